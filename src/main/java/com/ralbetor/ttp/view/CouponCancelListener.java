/*
 * Cancel button of the coupon dialog: dismisses the dialog, then finishes the activity held by the
 * owning CouponDialogThread.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

// 쿠폰 등록을 하지 않고 종료 처리
final class CouponCancelListener implements DialogInterface.OnClickListener {

	private CouponDialogThread parent;

	CouponCancelListener(CouponDialogThread parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.activity.finish();
	}
}
