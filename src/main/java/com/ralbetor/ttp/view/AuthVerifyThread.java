package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.core.TtpUtils;
import com.ralbetor.ttp.data.ApiResult;

/**
 * 인증번호 체크 요청 스레드
 * 
 */
final class AuthVerifyThread extends Thread {

	private TTPActDigitalMain activity;

	public AuthVerifyThread(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	public final void run() {
		ApiResult apiResult = null;

		// Lets this worker thread create handlers and toasts; the looper is quit before Looper.loop
		// at the end, so the loop runs what is queued and the thread ends.
		Looper.prepare();

		// stopped is checked between steps so a stopped activity gets no further messages.
		if (activity.stopped) {
			return;
		}

		activity.loadingMessage = activity.cTTPView.getString("ttp_msg_loading_auth_verify");
		activity.handler.sendEmptyMessage(1);

		if (activity.stopped) {
			return;
		}

		try {
			String serverInfo = activity.utils.getPref("ServerInfo");

			apiResult = TtpUtils.verifyPhoneAuthSms("RWT0GCN17FT0X4NQ", serverInfo, activity.authNumber);

			if (activity.stopped) {
				return;
			}

			// Only result code 100 is success; the early return skips the error alert, but finally
			// still sends 2.
			if (apiResult != null && apiResult.resultCode.equals("100")) {
				activity.authResultData = apiResult.resultData;
				activity.handler.sendEmptyMessage(50);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(2);
		}

		// 에러 발생 시 메시지 출력해 줌
		if (apiResult != null && apiResult.resultMessage != null && !apiResult.resultMessage.equals("")) {
			activity.alertMessage = apiResult.resultMessage;
			activity.handler.obtainMessage(94, activity.alertMessage).sendToTarget();
		} else {
			activity.alertMessage = activity.cTTPView.getString("ttp_msg_error_data");
			activity.handler.obtainMessage(94, activity.alertMessage).sendToTarget();
		}

		// Once authRetryCount reaches 3, the saved Jumin2 and phone number are cleared and the
		// activity closes.
		if (activity.authRetryCount >= 3) {
			activity.utils.putPref("Jumin2", "");
			activity.utils.putPref("RecentlyPhoneNumber", "");
			activity.alertMessage = activity.cTTPView.getString("ttp_msg_pay_re_try");
			activity.handler.obtainMessage(94, activity.alertMessage).sendToTarget();
			activity.finish();
		}

		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
