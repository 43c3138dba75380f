/*
 * Dialog button that returns a result to the calling app. The intent reuses the launching intent's
 * action and carries the pay result, gift pin and app param prefs. The activity result is OK or
 * CANCELED by the success flag, then reuse-gift state is cleared and the activity finishes.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 결과를 호출한 앱으로 돌려주는 다이얼로그 버튼 이벤트
 * 
 */
final class ResultConfirmListener implements DialogInterface.OnClickListener {

	private TTPActDigitalMain activity;
	private final boolean success;

	ResultConfirmListener(TTPActDigitalMain activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(activity.getIntent().getAction());
		intent.putExtra("RESULT_CODE", activity.utils.getPref("PayResult"));
		intent.putExtra("GIFT_PIN_NUM", activity.utils.getPref("PrefReuseGiftPinNum"));
		intent.putExtra("APP_PARAM", activity.utils.getPref("AppParam"));

		if (success) {
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.setResult(Activity.RESULT_CANCELED, intent);
		}

		activity.utils.clearReuseGiftState();
		activity.finish();
	}
}
