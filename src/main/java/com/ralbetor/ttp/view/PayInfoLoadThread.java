/*
 * Fetches the item or app detail for the activity's item code on a worker thread and stores the
 * parsed result in the static TTPActDigitalMain.itemDetail. It also refreshes the session when an
 * app key exists and saves the pay-method guide for the Korean or global market. Message 1 is sent
 * after loadingMessage is set, and message 2 comes from the finally block. After that, a missing
 * or non-100 result sends 90 with an alert text, and success sends 125.
 */
package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.core.TtpUtils;

import org.w3c.dom.Document;

/**
 * 상품 정보 조회 요청 스레드
 * 
 */
final class PayInfoLoadThread extends Thread {

	public PayInfoLoadThread(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	private TTPActDigitalMain activity;

	public final void run() {
		Document document;

		Looper.prepare();

		// Returning here, before the try, sends no message 2 and skips Looper.loop. The returns
		// inside the try still send 2 from the finally but skip the result check.
		if (activity.stopped) {
			return;
		}

		activity.loadingMessage = activity.cTTPView.getString("ttp_msg_loading_pay_info");
		activity.handler.sendEmptyMessage(1);
		try {
			if (activity.stopped) {
				return;
			}

			if (activity.itemCode.substring(0, 2).equals("90")) {
				activity.utils.getCommKey();

				StringBuffer payInfoUrl = new StringBuffer("https://billing.paygate.example:7443").append("/DigitalItem/ItemPayment/Step2GetItem.aspx?A=")
						.append(activity.utils.getAppKey()).append("&I=").append(activity.itemCode);

				document = ApiClient.requestDocument(payInfoUrl.toString());
				TTPActDigitalMain.itemDetail = (document != null) ? TtpUtils.parseItemDetail(document) : null;
			}
			else if (activity.itemCode.substring(0, 2).equals("92"))
			{
				activity.utils.getCommKey();

				StringBuffer payInfoUrl = new StringBuffer("https://billing.paygate.example:7443").append("/DigitalItem/AppPayment/Step2GetApp.aspx?A=").append(activity.utils.getAppKey())
						.append("&I=").append(activity.itemCode);

				document = ApiClient.requestDocument(payInfoUrl.toString());
				TTPActDigitalMain.itemDetail = (document != null) ? TtpUtils.parseItemDetail(document) : null;
			}

			if (activity.stopped) {
				return;
			}

			// 로그인 상태이면 세션 재설정
			if (activity.utils.hasAppKey()) {
				activity.utils.checkIn();
			}

			if (activity.stopped) {
				return;
			}

			// 국가 코드에 따른 결제 수단 정보 설정
			if (activity.countryCode.equals("kr")) {
				activity.utils.saveItemGuideService(TTPActDigitalMain.itemDetail.krPayMethodInfo);
			} else {
				activity.utils.saveItemGuideService(TTPActDigitalMain.itemDetail.globalPayMethodInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(2);
		}

		// 요청 결과가 이상할 경우 메시지 출력
		if ((TTPActDigitalMain.itemDetail == null) || (TTPActDigitalMain.itemDetail.resultCode == null)
				|| (!TTPActDigitalMain.itemDetail.resultCode.equals("100"))) {
			activity.alertMessage = activity.cTTPView.getString("ttp_msg_error_no_item");
			activity.handler.sendEmptyMessage(90);
		} else {
			activity.handler.sendEmptyMessage(125);
		}

		Looper.loop();
	}
}
