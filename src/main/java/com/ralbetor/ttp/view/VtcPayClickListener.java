/*
 * On a tap, copies the typed phone number into the activity's userPhoneNumber before starting a
 * PaymentUrlThread on that activity, so the thread can read the number.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * VTC 결제 버튼 클릭 이벤트
 * 
 */
final class VtcPayClickListener implements View.OnClickListener {

	private TTPActPayVtc activity;

	VtcPayClickListener(TTPActPayVtc activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.userPhoneNumber = activity.phoneNumberInput.getText().toString();
		new PaymentUrlThread(activity).start();
	}
}
