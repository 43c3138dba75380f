/*
 * Code 1 shows an indeterminate progress dialog with loadingMessage and code 2 dismisses it; other
 * codes are ignored.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * VTC 충전 화면의 진행 표시 메시지를 구독한다.
 * 
 */
final class PayVtcHandler extends Handler {

	private TTPActPayVtc activity;

	PayVtcHandler(TTPActPayVtc activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
		} else if (msg.what == 2) {
			// Needs a prior code 1, or progressDialog is null.
			activity.progressDialog.dismiss();
		}
	}
}
