/*
 * Leaves the VTC screen for screen 120 so another pay method can be chosen.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * 결과 전달 플래그를 붙여 다른 화면으로 이동하는 클릭 이벤트
 * 
 */
final class OtherPayMethodsClickListener implements View.OnClickListener {

	private TTPActPayVtc activity;

	OtherPayMethodsClickListener(TTPActPayVtc activity) {
		this.activity = activity;
	}

	/**
	 * Opens screen 120 with FLAG_ACTIVITY_FORWARD_RESULT so its result goes to this activity's
	 * caller, then closes this one.
	 */
	public final void onClick(View v) {
		Intent intent = activity.cTTPView.GetIntent(120);
		// TTPActDigitalMain reads PARAM_VALUE as its item code, so the same item is loaded again
		// from the ParamValue pref.
		intent.putExtra("PARAM_VALUE", activity.paramValue);
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		activity.startActivity(intent);
		activity.finish();
	}
}
