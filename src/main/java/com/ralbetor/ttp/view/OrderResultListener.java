/*
 * Dialog button that returns an order result to the calling app. It dismisses the dialog and
 * copies nine payment prefs into a new intent with the launching intent's action. It then sets
 * RESULT_OK or RESULT_CANCELED from the success flag given at construction, clears payment state
 * and finishes.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 주문 결과를 호출한 앱으로 돌려주는 다이얼로그 버튼 이벤트
 * 
 */
final class OrderResultListener implements DialogInterface.OnClickListener {

	private TTPActDigitalMain activity;
	private final boolean success;

	OrderResultListener(TTPActDigitalMain activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(activity.getIntent().getAction());
		intent.putExtra("RESULT_CODE", activity.utils.getPref("PayResult"));
		intent.putExtra("ORDER_NO", activity.utils.getPref("PayOrderNo"));
		intent.putExtra("APP_PARAM", activity.utils.getPref("AppParam"));
		intent.putExtra("COUPON_SEQ", activity.utils.getPref("CouponSeq"));
		intent.putExtra("ITEM_SEQ_ENC", activity.utils.getPref("ItemSeqEnc"));
		intent.putExtra("ITEM_NAME", activity.utils.getPref("ItemName"));
		intent.putExtra("APP_SEQ_ENC", activity.utils.getPref("AppSeqEnc"));
		intent.putExtra("APP_IN_CRCY_PRC", activity.utils.getPref("AppInCrcyPrc"));
		intent.putExtra("COUPON_HASH_DATA", activity.utils.getPref("CouponHashData"));

		if (success) {
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.setResult(Activity.RESULT_CANCELED, intent);
		}

		// Runs only after every pref has been read into the intent, so the extras carry the values
		// from before the clear.
		activity.utils.clearPaymentState();
		activity.finish();
	}
}
