/*
 * Finishes the payment flow after a payment has been made. onCreate builds the view helper, the
 * preference-backed CoreLogic and a ResultHandler, then sends message 61 to that handler.
 * processResult copies the saved PayResult, PayOrderNo and AppParam preferences into this
 * activity's result intent, then sends message 126.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralbetor.ttp.core.CoreLogic;

/**
 * Completes a verified phone payment and returns its result to the caller.
 */
public class TTPActPaymentResult extends Activity {

	ProgressDialog progressDialog;
	String loadingMessage;
	Handler handler;
	CoreLogic utils;
	TTPView cTTPView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cTTPView = new TTPView(this);
		utils = new CoreLogic(this);
		handler = new ResultHandler(this);
		handler.sendEmptyMessage(61);
	}

	/**
	 * Sets the saved payment result as this screen's result, then asks for the result dialog.
	 */
	final void processResult() {
		Intent intent = new Intent();
		intent.putExtra("RESULT_CODE", utils.getPref("PayResult"));
		intent.putExtra("ORDER_NO", utils.getPref("PayOrderNo"));
		intent.putExtra("APP_PARAM", utils.getPref("AppParam"));
		// Only a saved PayResult of exactly "100" gives RESULT_OK. Any other code gives
		// RESULT_CANCELED, but the intent carries the same three extras either way.
		setResult("100".equals(utils.getPref("PayResult")) ? RESULT_OK : RESULT_CANCELED, intent);
		handler.sendEmptyMessage(126);
	}
}
