/*
 * Entry activity for a purchase. onCreate reads the caller's intent extras, binds the phone and
 * VTC buttons, then starts one background thread for the coupon, gift code or normal item flow.
 * Worker threads report back through handler with message codes and share state through the
 * activity's fields. stopped and dialogLooper let the workers and the dialog thread wind down with
 * the activity.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.data.ItemDetail;
import com.ralbetor.ttp.data.PayMethod;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The purchase screen a host app opens (screen 120): loads the item named by PARAM_VALUE and its
 * pay methods, or with ACTION_COUPON / ACTION_REUSE_GIFT asks for a coupon or a gift code.
 */
public class TTPActDigitalMain extends Activity {

	public static final String ACTION_COUPON = "com.ralbetor.ttp.COUPON";
	public static final String ACTION_REUSE_GIFT = "com.ralbetor.ttp.REUSE_GIFT";

	/**
	 * Static so later screens such as TTPActPayVtc, and the pay button listener, can read the
	 * loaded item without it being passed along.
	 */
	static ItemDetail itemDetail;
	static ArrayList<PayMethod> payMethodList;

	CoreLogic utils;
	TTPView cTTPView;
	Handler handler;
	ProgressDialog progressDialog;
	/**
	 * Volatile because onStop writes it on the main thread while worker threads read it.
	 */
	volatile boolean stopped;
	/** The looper of the coupon or gift code dialog thread. */
	volatile Looper dialogLooper;

	/**
	 * Set by worker threads just before they send code 1 or 94; the handler reads them.
	 */
	String loadingMessage;
	String alertMessage;

	String itemCode;
	String payParam;
	String countryCode;
	String payFrom;
	String phoneAuthYn;
	String idAuthYn;
	String allowPayMthd1Yn;
	String allowPayMthdGroupYn;
	String allowPayMthd21Yn;

	String payMthd1Yn, payMthdGroupYn, payMthd3Yn, payMthd4Yn, payMthd5Yn, payMthd6Yn, payMthd7Yn, payMthd8Yn,
			payMthd9Yn, payMthd11Yn, payMthd15Yn, payMthd21Yn, payMthd22Yn, payMthd31Yn, payMthd32Yn, payMthd34Yn,
			payMthd36Yn, payMthd37Yn, payMthd38Yn, payMthd39Yn, payMthd40Yn, payMthd43Yn;

	EditText authNumberInput;
	String authNumber;
	String authResultData;
	/**
	 * Counted up by verifyInput before each verification thread starts.
	 */
	int authRetryCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// cTTPView, handler and utils are created before any thread starts, as the threads use all
		// three.
		cTTPView = new TTPView(this);
		handler = new DigitalMainHandler(this);
		utils = new CoreLogic(this);
		utils.SetCp(getIntent().getStringExtra("CP_SEQ"));
		utils.SetApp(getIntent().getStringExtra("APP_SEQ"));

		itemCode = getIntent().getStringExtra("PARAM_VALUE");
		payParam = getIntent().getStringExtra("APP_PARAM");
		countryCode = getIntent().getStringExtra("COUNTRY_CODE");
		phoneAuthYn = getIntent().getStringExtra("PHONE_AUTH_YN");
		idAuthYn = getIntent().getStringExtra("ID_AUTH_YN");
		allowPayMthd1Yn = getIntent().getStringExtra("ALLOW_PAY_MTHD_1_YN");
		allowPayMthdGroupYn = getIntent().getStringExtra("ALLOW_PAY_MTHD_GROUP_YN");
		allowPayMthd21Yn = getIntent().getStringExtra("ALLOW_PAY_MTHD_21_YN");

		setContentView(cTTPView.inflate("ttp_act_digital_main"));
		// Method codes 1 and 43 are fixed here; DigitalMainHandler code 124 shows each button when
		// its flag is Y.
		findViewById(cTTPView.getId("ttp_btn_pay_phone")).setOnClickListener(new PayButtonClickListener(this, "1"));
		findViewById(cTTPView.getId("ttp_btn_pay_vtc")).setOnClickListener(new PayButtonClickListener(this, "43"));

		// Exactly one flow starts; an action other than the two constants, or no action, runs the
		// normal item flow.
		if (ACTION_COUPON.equals(getIntent().getAction())) {
			new CouponDialogThread(this).start();
		} else if (ACTION_REUSE_GIFT.equals(getIntent().getAction())) {
			new GiftCodeDialogThread(this).start();
		} else {
			new LocaleInitThread(this).start();
		}
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (dialogLooper != null) {
			// Ends the coupon or gift code dialog thread's loop; quitSafely first delivers
			// messages already due.
			dialogLooper.quitSafely();
		}
		super.onDestroy();
	}

	final void setLocale(String lang) {
		Locale locale = new Locale(lang);
		// Locale.setDefault changes the default for the whole process, not just this screen.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		config.setLocale(locale);
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	final void verifyInput() {
		authRetryCount++;
		new AuthVerifyThread(this).start();
	}

	/**
	 * Shows the coupon result; its OK returns the result to the caller.
	 */
	final void notifyResult(boolean success, String msg) {
		DialogBuilder builder = new DialogBuilder(this, cTTPView);
		// On failure msg is shown as given, and a null msg hides the message line.
		builder.setMessage(success ? cTTPView.getString("ttp_msg_coupon_success") : msg)
				.setPositiveButton(cTTPView.getStringId("ttp_btn_ok"), new OrderResultListener(this, success));
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
