/*
 * Confirm button of the coupon dialog: it cleans the typed coupon number and rejects it with a
 * toast when it is empty or longer than 16 characters. Otherwise it closes the dialog, sends
 * message 1 and submits the number through consumeCoupon.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

// 쿠폰 확인
final class CouponConfirmListener implements DialogInterface.OnClickListener {

	CouponDialogThread parent;

	private final EditText couponInput;

	CouponConfirmListener(CouponDialogThread parent, EditText couponInput) {
		this.parent = parent;
		this.couponInput = couponInput;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Removes whitespace, ASCII punctuation and Hangul jamo and syllables, so "AB-12 34"
		// becomes "AB1234" before the length check.
		String couponNum = couponInput.getText().toString().replaceAll("\\p{Space}|\\p{Punct}|[\u3131-\u3163]|[\uac00-\ud788]", "");

		if (couponNum.length() == 0 || couponNum.length() > 16) {
			Toast.makeText(parent.activity.getApplicationContext(), parent.activity.cTTPView.getStringId("ttp_msg_coupon_inputerr"), Toast.LENGTH_SHORT).show();
		} else {
			dialog.dismiss();

			parent.activity.loadingMessage = parent.activity.cTTPView.getString("ttp_msg_loading_coupon");
			parent.activity.handler.sendEmptyMessage(1);

			// 결제 경로(PayFrom) 정보 저장
			parent.activity.payFrom = parent.activity.utils.getPref("PayFrom");

			parent.activity.utils.consumeCoupon(couponNum, parent.activity.utils.getApp(),
					parent.activity.utils.getCp(), parent.activity.payParam,
					new ServerResponseHandler(this));
		}
	}
}
