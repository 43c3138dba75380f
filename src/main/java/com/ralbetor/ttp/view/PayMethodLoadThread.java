/*
 * Runs on a worker thread to fetch the pay methods offered for the activity's item and country,
 * parse them into the static TTPActDigitalMain.itemDetail and turn the list into the activity's
 * payMthdNYn flags. A failed or non-100 result sends message 90 with an alert text. Otherwise the
 * caller's allow flags override the server's, payMethodList is set, and saveAppSettings receives
 * every flag before message 124 goes out. The stopped checks return without reaching Looper.loop;
 * other paths, caught exceptions included, end in it.
 */
package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.core.TtpUtils;
import com.ralbetor.ttp.data.PayMethod;

import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * 결제 수단 정보 조회 요청 스레드
 * 
 */
final class PayMethodLoadThread extends Thread {

	private TTPActDigitalMain activity;

	public PayMethodLoadThread(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	/**
	 * Fetches the pay methods for the item and country, sets one Y flag per offered method,
	 * applies the caller's allow flags, then passes everything to saveAppSettings.
	 */
	public final void run() {
		Document document;

		Looper.prepare();

		try {
			if (activity.stopped) {
				return;
			}

			// The first two characters of itemCode choose the endpoint. A code shorter than two
			// characters throws into the catch, and any prefix other than 90 or 92 leaves
			// itemDetail as an earlier request set it.
			if (activity.itemCode.substring(0, 2).equals("90")) {
				activity.utils.getCommKey();

				StringBuffer payInfoUrl = new StringBuffer("https://billing.paygate.example:7443").append("/DigitalItem/ItemPayment/Step1GetPayMthd.aspx?A=")
						.append(activity.utils.getAppKey()).append("&I=").append(activity.itemCode).append("&C=").append(activity.countryCode);

				document = ApiClient.requestDocument(payInfoUrl.toString());
				// itemDetail is static, so this result is shared with PayInfoLoadThread, which
				// writes the same field.
				TTPActDigitalMain.itemDetail = (document == null) ? null : TtpUtils.parseItemDetail(document);
			}
			else if (activity.itemCode.substring(0, 2).equals("92"))
			{
				activity.utils.getCommKey();

				StringBuffer payInfoUrl = new StringBuffer("https://billing.paygate.example:7443").append("/DigitalItem/AppPayment/Step1GetPayMthd.aspx?A=")
						.append(activity.utils.getAppKey()).append("&I=").append(activity.itemCode).append("&C=").append(activity.countryCode);

				document = ApiClient.requestDocument(payInfoUrl.toString());
				TTPActDigitalMain.itemDetail = (document == null) ? null : TtpUtils.parseItemDetail(document);
			}

			if (activity.stopped) {
				return;
			}

			// A null response, a missing resultCode and any code other than "100" all take the
			// error branch.
			if ((TTPActDigitalMain.itemDetail == null) || (TTPActDigitalMain.itemDetail.resultCode == null) || (!TTPActDigitalMain.itemDetail.resultCode.equals("100"))) {
				activity.alertMessage = activity.cTTPView.getString("ttp_msg_error_no_item");
				activity.handler.sendEmptyMessage(90);
			} else {
				Iterator<PayMethod> iter = TTPActDigitalMain.itemDetail.payMethods.iterator();

				while (iter.hasNext()) {
					PayMethod payMethod = iter.next();

					// Unlisted codes are ignored; a non-numeric code throws, which skips
					// saveAppSettings and message 124.
					switch (Integer.parseInt(payMethod.payMethod)) {
						case 1:
							activity.payMthd1Yn = "Y";
							break;

						case 3:
							activity.payMthd3Yn = "Y";
							break;

						case 4:
							activity.payMthd4Yn = "Y";
						case 5:
							// 4, 5번 수단은 5번 플래그도 함께 설정
							activity.payMthd5Yn = "Y";
							break;

						case 6:
							activity.payMthd6Yn = "Y";
							break;

						case 7:
							activity.payMthd7Yn = "Y";
							break;

						case 8:
							activity.payMthd8Yn = "Y";
							break;

						case 9:
							activity.payMthd9Yn = "Y";
							break;

						case 11:
							activity.payMthd11Yn = "Y";
							break;

						case 15:
							activity.payMthd15Yn = "Y";
							break;

						case 21:
							activity.payMthd21Yn = "Y";
							break;

						case 22:
							activity.payMthd22Yn = "Y";
							break;

						case 31:
							activity.payMthd31Yn = "Y";
							break;

						case 32:
							activity.payMthd32Yn = "Y";
							break;

						case 34:
							activity.payMthd34Yn = "Y";
							break;

						case 36:
							activity.payMthd36Yn = "Y";
							break;

						case 37:
							activity.payMthd37Yn = "Y";
							break;

						case 38:
							activity.payMthd38Yn = "Y";
							break;

						case 39:
							activity.payMthd39Yn = "Y";
							break;

						case 40:
							activity.payMthd40Yn = "Y";
							break;

						case 43:
							activity.payMthd43Yn = "Y";
							break;
					}
				}

				// payMthdGroupYn becomes Y when any of the flags for methods 3 through 9 is
				// non-empty. For example, a list holding 1 and 7 sets payMthd1Yn and payMthd7Yn
				// and so the group flag. The flags are not reset at the start, so values already
				// on the activity count too.
				if (CoreUtil.isNull(activity.payMthd3Yn) && CoreUtil.isNull(activity.payMthd4Yn) && CoreUtil.isNull(activity.payMthd5Yn) &&
						CoreUtil.isNull(activity.payMthd6Yn) && CoreUtil.isNull(activity.payMthd7Yn) && CoreUtil.isNull(activity.payMthd8Yn) &&
						CoreUtil.isNull(activity.payMthd9Yn)) {
					// do nothing....
				} else {
					activity.payMthdGroupYn = "Y";
				}

				// These caller overrides run after the server flags and the group check, so an N
				// from the caller wins. N is matched in any case, and turning off method 1 also
				// turns off 15.
				if (!(CoreUtil.isNull(activity.allowPayMthd1Yn)) && "N".equalsIgnoreCase(activity.allowPayMthd1Yn)) {
					activity.payMthd1Yn = "N";
					activity.payMthd15Yn = "N";
				}

				if (!(CoreUtil.isNull(activity.allowPayMthdGroupYn)) && "N".equalsIgnoreCase(activity.allowPayMthdGroupYn)) {
					activity.payMthdGroupYn = "N";
				}

				if (!(CoreUtil.isNull(activity.allowPayMthd21Yn)) && "N".equalsIgnoreCase(activity.allowPayMthd21Yn)) {
					activity.payMthd21Yn = "N";
				}

				// 결제 수단 리스트 설정
				TTPActDigitalMain.payMethodList = TTPActDigitalMain.itemDetail.payMethods;

				// 결제 수단 정보 전달
				activity.utils.saveAppSettings("BS", activity.payMthd1Yn, activity.payMthdGroupYn, activity.payMthd3Yn, activity.payMthd4Yn, activity.payMthd5Yn,
						activity.payMthd6Yn, activity.payMthd7Yn, activity.payMthd8Yn, activity.payMthd9Yn,
						activity.payMthd11Yn, activity.payMthd21Yn, activity.payMthd22Yn,
						activity.payMthd31Yn, activity.payMthd32Yn, activity.payMthd34Yn, activity.payMthd37Yn,
						activity.payMthd36Yn, activity.payMthd38Yn, activity.payMthd39Yn, activity.payMthd40Yn,
						activity.payParam, activity.countryCode, activity.itemCode, activity.payMthd15Yn, activity.payMthd43Yn);

				// Sent only if saveAppSettings returns normally. Its flag arguments are not in
				// numeric order: 37 comes before 36, and 15 and 43 come after the item code.
				activity.handler.sendEmptyMessage(124);
			}
		} catch (Exception e) {
			// Exceptions from the request, the parse or saveAppSettings end here, so neither 90
			// nor 124 is sent and the thread falls through to Looper.loop.
			e.printStackTrace();
		}

		Looper.loop();
	}
}
