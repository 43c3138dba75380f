/*
 * Builds the payment page request on a worker thread and hands it to a web activity. It saves the
 * phone number field as RecentlyPhoneNumber, joins the order fields into a query string and puts
 * that string into the URL encrypted with the comm key. The intent from GetIntent(17) is then
 * started and this activity finishes. Message 1 precedes the work and message 2 always follows it
 * from the finally block.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.AesCipher;

/**
 * 결제 URL 요청 스레드
 * 
 */
final class PaymentUrlThread extends Thread {
	private TTPActPayVtc activity;

	public PaymentUrlThread(TTPActPayVtc activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.loadingMessage = activity.cTTPView.getString("ttp_msg_loading_pay");

		activity.handler.sendEmptyMessage(1);

		try {
			activity.utils.putPref("RecentlyPhoneNumber", activity.phoneNumberInput.getText().toString());

			String commKey = activity.utils.getCommKey();

			StringBuffer param = new StringBuffer("CP_SEQ=").append(activity.cpSeq).append("&APP_SEQ=").append(activity.appSeq)
					.append("&CTRY_CD=").append(activity.countryCode).append("&APP_PARAM=").append(activity.appParam).append("&PAY_MTHD=")
					.append(activity.payMethod).append("&PAY_MTHD_GRP=").append(activity.payMethodGroup).append("&USER_PHONNUM=").append(activity.userPhoneNumber);

			String directUrlParam = "DIRECT_URL_YN=Y";

			// P and PP are both encrypted with the one CommKey read above.
			StringBuffer payUrl = new StringBuffer("https://billing.paygate.example:7443").append("/DigitalItem/AppPayment/Step3Payment.aspx?A=")
					.append(activity.utils.getAppKey()).append("&P=")
					.append(AesCipher.encrypt(commKey, param.toString()))
					.append("&PP=").append(AesCipher.encrypt(commKey, directUrlParam));

			// The full URL, encrypted parts included, is printed only when isDebuggable returns
			// true.
			if (activity.utils.isDebuggable()) {
				System.out.println(" URL - " + payUrl);
			}

			Intent intent = activity.cTTPView.GetIntent(17);
			intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringId("ttp_title_pay_vtc")));
			intent.putExtra("WebUrl", payUrl.toString());
			intent.putExtra("APP_BILLING","Y");
			activity.startActivity(intent);
			// Any exception before this line leaves the activity open, with only message 2 sent.
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
