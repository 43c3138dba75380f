/*
 * Sends the final payment approval with the stored purchase state, the ENCODED_TID intent extra
 * and the recent phone number, then saves the outcome.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.TtpUtils;
import com.ralbetor.ttp.data.ApiResult;

/**
 * 결제 승인 요청 스레드
 * 
 */
final class ProcessPaymentThread extends Thread {

	private TTPActPaymentResult activity;

	ProcessPaymentThread(TTPActPaymentResult activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.loadingMessage = activity.cTTPView.getString("ttp_msg_loading_pay");
		activity.handler.sendEmptyMessage(1);

		try {
			ApiResult result = TtpUtils.requestStep3Payment(activity.utils.getCommKey(), activity.utils.getAppKey(),
					activity.utils.getPref("PayCPSeq"), activity.utils.getPref("PayItemSeq"), activity.utils.getPref("PayPrice"),
					activity.utils.getPref("PayCurrency"), activity.utils.getPref("CountryCode"), activity.utils.getPref("AppParam"),
					activity.utils.getPref("PayMthd"), activity.utils.getPref("PayMthdGrp"), activity.utils.getPref("ServerInfo"),
					activity.getIntent().getStringExtra("ENCODED_TID"), activity.utils.getRecentPhoneNumber());

			// A null result is saved with empty code and value.
			activity.utils.savePaymentResult(result == null ? "" : result.resultCode, result == null ? "" : result.resultValue,
					activity.utils.getPref("AppParam"), activity.utils.getPref("PayPrice"));
		} finally {
			// There is no catch: even if the request throws, progress is dismissed and code 127 is
			// sent before the exception leaves run.
			activity.handler.sendEmptyMessage(2);
			activity.handler.sendEmptyMessage(127);
		}
	}
}
