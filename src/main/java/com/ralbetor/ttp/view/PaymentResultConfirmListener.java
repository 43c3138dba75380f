/*
 * Closes the payment result dialog and sends code 33 to the activity's handler.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

// 결제 결과 확인 후 화면 종료
final class PaymentResultConfirmListener implements DialogInterface.OnClickListener {

	private DialogHandlerThread parent;

	PaymentResultConfirmListener(DialogHandlerThread parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.activity.handler.sendEmptyMessage(33);
	}
}
