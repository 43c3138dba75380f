/*
 * Shows the payment result dialog on its own looper thread. Pref PayResult "100" selects the
 * success text; anything else, including null, selects the failure text. OK hands off to
 * PaymentResultConfirmListener.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Looper;

/**
 * 결제 결과 메시지 처리 스레드
 * 
 */
final class DialogHandlerThread extends Thread {

	TTPActPaymentResult activity;

	DialogHandlerThread(TTPActPaymentResult activity) {
		this.activity = activity;
	}

	public final void run() {
		// The dialog needs a looper on this thread; loop() at the end then blocks to deliver its
		// events.
		Looper.prepare();

		String message = "100".equals(activity.utils.getPref("PayResult")) ? "ttp_msg_pay_success" : "ttp_msg_pay_fail";

		DialogBuilder resultDialog = new DialogBuilder(activity, activity.cTTPView);
		resultDialog.setMessage(activity.cTTPView.getString(message))
				.setPositiveButton(activity.cTTPView.getStringId("ttp_btn_ok"), new PaymentResultConfirmListener(this));

		Dialog dialog = resultDialog.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Looper.loop();
	}
}
