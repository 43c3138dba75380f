package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.core.CoreUtil;

final class LocaleInitThread extends Thread {

	private TTPActDigitalMain activity;

	public LocaleInitThread(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	/**
	 * Sets the country code and language, then sends 69 unless no auth is required and no item
	 * code is given.
	 */
	public final void run() {
		boolean phoneYn = false;
		boolean idYn = false;

		Looper.prepare();

		try {
			// 국가 코드가 없으면 기기 로케일을 쓰고, 그것도 없으면 "ZZ"
			if (CoreUtil.isNull(activity.countryCode)) {
				activity.countryCode = CoreUtil.getLocale(activity.getApplicationContext());
				if (CoreUtil.isNull(activity.countryCode)) {
					activity.countryCode = "ZZ";
				}
			}

			// 국가 코드에 따른 언어 설정
			if ("kr".equalsIgnoreCase(activity.countryCode) || activity.countryCode.equalsIgnoreCase("Z1") ||
					activity.countryCode.equalsIgnoreCase("Z2") || activity.countryCode.equalsIgnoreCase("Z3")) {
				// kr and Z1 to Z3 get Korean, in any case; every other code, ZZ included, gets
				// English.
				activity.setLocale("ko");
			} else {
				activity.setLocale("en");
			}

			// Each flag is true when that auth is not required.
			phoneYn = !"Y".equals(activity.phoneAuthYn);
			idYn = !"Y".equals(activity.idAuthYn);

			// 핸드폰 인증, ID 인증이 모두 없을 때
			if (phoneYn & idYn) {
				// 상품 코드가 있으면 계속 진행, 없으면 종료
				if (activity.itemCode != null && !activity.itemCode.equals("")) {
					activity.handler.sendEmptyMessage(69);
				} else {
					activity.finish();
				}
			} else {
				activity.handler.sendEmptyMessage(69);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
