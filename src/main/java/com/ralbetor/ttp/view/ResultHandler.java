/*
 * Dispatches TTPActPaymentResult's message codes on the handler's thread. Code 1 shows a progress
 * dialog with loadingMessage and 2 dismisses it. Codes 127, 61, 33 and 126 call processResult,
 * start a thread or finish, and any other code is ignored.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * 메시지 이벤트를 구독한다.
 * 
 */
final class ResultHandler extends Handler {

	private TTPActPaymentResult activity;
	
	ResultHandler(TTPActPaymentResult activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
				return;
			case 2:
				// Needs a prior message 1, which stored progressDialog.
				activity.progressDialog.dismiss();
				return;
			case 127:
				activity.processResult();
				return;
			case 61:
				new ProcessPaymentThread(activity).start();
				return;
			case 33:
				activity.finish();
				return;
			case 126:
				new DialogHandlerThread(activity).start();
				return;
			default:
				return;
		}
	}
}
