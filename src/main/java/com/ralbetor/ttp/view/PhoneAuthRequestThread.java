/*
 * Asks the server to send an auth number SMS for phone payment, using the recent phone number, a
 * decrypted pref and the carrier name. On result code 100 it stores the returned value as
 * ServerInfo and asks the handler for the auth dialog; otherwise it raises an alert.
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralbetor.ttp.core.TtpUtils;
import com.ralbetor.ttp.data.ApiResult;

/**
 * 인증번호 SMS 요청 스레드
 * 
 */
final class PhoneAuthRequestThread extends Thread {

	private TTPActDigitalMain activity;
	private final String cpSeq;
	private final String price;

	PhoneAuthRequestThread(TTPActDigitalMain activity, String cpSeq, String price) {
		this.activity = activity;
		this.cpSeq = cpSeq;
		this.price = price;
	}

	public final void run() {
		ApiResult apiResult = null;

		Looper.prepare();

		// A stopped activity skips the request and shows no spinner.
		if (activity.stopped) {
			return;
		}

		activity.loadingMessage = activity.cTTPView.getString("ttp_msg_loading_auth");
		activity.handler.sendEmptyMessage(1);

		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			apiResult = TtpUtils.requestPhoneAuthSms("RWT0GCN17FT0X4NQ", activity.utils.getRecentPhoneNumber(),
					activity.utils.getDecryptedPref("Jumin2"), tm.getNetworkOperatorName(), cpSeq, price);

			if (apiResult != null && "100".equals(apiResult.resultCode)) {
				activity.utils.putPref("ServerInfo", apiResult.resultValue);
				activity.handler.sendEmptyMessage(DigitalMainHandler.SHOW_AUTH_DIALOG);
				// Returning still runs finally, so the handler gets code 70 and then code 2.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The spinner is dismissed on every path after code 1, including exceptions.
			activity.handler.sendEmptyMessage(2);
		}

		if (apiResult != null && apiResult.resultMessage != null && !apiResult.resultMessage.equals("")) {
			// alertMessage is set before code 94, whose handler uses it when msg.obj is null.
			activity.alertMessage = apiResult.resultMessage;
		} else {
			activity.alertMessage = activity.cTTPView.getString("ttp_msg_error_data");
		}
		activity.handler.sendEmptyMessage(94);
	}
}
