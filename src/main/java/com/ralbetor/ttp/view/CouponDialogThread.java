package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

/**
 * 쿠폰 등록 메시지 처리 스레드
 * 
 */
final class CouponDialogThread extends Thread {

	TTPActDigitalMain activity;

	public CouponDialogThread(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	/**
	 * Looper.prepare must run before the dialog is built so it has a looper; Looper.loop keeps it
	 * handling events until the activity is destroyed.
	 */
	public final void run() {
		Looper.prepare();
		activity.dialogLooper = Looper.myLooper();

		try {
			View couponLayout = activity.cTTPView.createCouponView();

			DialogBuilder couponDialog = new DialogBuilder(activity, activity.cTTPView);
			EditText couponInput = (EditText) couponLayout.findViewById(activity.cTTPView.getId("ttp_et_coupon"));

			couponDialog.setTitle(activity.cTTPView.getStringId("ttp_msg_coupon_title"));

			couponDialog.setView(couponLayout).setNegativeButton(
					activity.cTTPView.getStringId("ttp_btn_cancel"),
					new CouponCancelListener(this)
			);

			couponDialog.setView(couponLayout).setPositiveButton(
					activity.cTTPView.getStringId("ttp_btn_ok"),
					new CouponConfirmListener(this, couponInput)
			);

			Dialog alertDialog = couponDialog.create();
			// Outside taps are ignored, so only the buttons or the back key close the dialog.
			alertDialog.setCanceledOnTouchOutside(false);

			alertDialog.show();
			alertDialog.setOnKeyListener(new CouponBackKeyListener(this, alertDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Looper.loop();
	}
}
