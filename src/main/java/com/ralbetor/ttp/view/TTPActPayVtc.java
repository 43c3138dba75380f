/*
 * Top-up screen for a pay method other than phone. onCreate restores the purchase state from
 * preferences, sorts the reward tiers of the shared TTPActDigitalMain.itemDetail and lists the
 * currencies priced for the chosen method in a spinner. Amount calculation, the pay button and the
 * switch to other methods are handled by listeners that read this activity's fields.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.TtpUtils;
import com.ralbetor.ttp.data.ItemDetail;
import com.ralbetor.ttp.data.PayMethodPrice;

import java.util.ArrayList;
import java.util.Collections;

/**
 * VTC top-up screen: currency, amount with bonus, then the web payment screen.
 */
public class TTPActPayVtc extends Activity {

	CoreLogic utils;
	TTPView cTTPView;
	Handler handler;
	ProgressDialog progressDialog;
	String loadingMessage;

	ItemDetail appInfo;
	ArrayAdapter<String> currencyAdapter;
	/**
	 * Parallel to currencyAdapter: the spinner entry at index i has its rate at currencyRates[i].
	 */
	String[] currencyRates;
	int currencyPosition;

	String cpSeq;
	String appSeq;
	String payMethod;
	String payMethodGroup;
	String countryCode;
	String appParam;
	String paramValue;

	EditText phoneNumberInput;
	String userPhoneNumber;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cTTPView = new TTPView(this);
		handler = new PayVtcHandler(this);
		utils = new CoreLogic(this);

		cpSeq = utils.getPref("PayCPSeq");
		appSeq = utils.getPref("PayAppSeq");
		payMethod = utils.getPref("PayMthd");
		payMethodGroup = utils.getPref("PayMthdGrp");
		countryCode = utils.getPref("CountryCode");
		appParam = utils.getPref("AppParam");
		paramValue = utils.getPref("ParamValue");

		// Needs itemDetail loaded with appRewards and appPayMethods lists; a null there throws
		// NullPointerException.
		appInfo = TTPActDigitalMain.itemDetail;
		// Sorts the shared list in place, so later readers see the new order too.
		Collections.sort(appInfo.appRewards, TtpUtils.createComparator());

		ArrayList<String> currencies = new ArrayList<String>();
		ArrayList<String> rates = new ArrayList<String>();
		for (PayMethodPrice price : appInfo.appPayMethods) {
			// Example: entries (43, A, r1), (1, B, r2), (43, C, r3) with payMethod 43 give
			// currencies A, C and rates r1, r3, in the server's order. payMethod must not be null
			// here.
			if (payMethod.equals(price.payMethod)) {
				currencies.add(price.payCurrency);
				rates.add(price.price);
			}
		}
		currencyRates = rates.toArray(new String[0]);
		currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencies);

		setTitle(cTTPView.getStringId("ttp_title_pay_vtc"));
		setContentView(cTTPView.inflate("ttp_act_pay_vtc"));

		Spinner spinner = (Spinner) findViewById(cTTPView.getId("ttp_sp_currency"));
		spinner.setAdapter(currencyAdapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

		EditText amountInput = (EditText) findViewById(cTTPView.getId("ttp_et_amount"));
		TextView amountView = (TextView) findViewById(cTTPView.getId("ttp_tv_amount"));
		findViewById(cTTPView.getId("ttp_btn_calc")).setOnClickListener(new AmountCalcClickListener(this, amountInput, amountView));

		phoneNumberInput = (EditText) findViewById(cTTPView.getId("ttp_et_phone"));
		phoneNumberInput.setText(utils.getRecentPhoneNumber());

		findViewById(cTTPView.getId("ttp_btn_pay")).setOnClickListener(new VtcPayClickListener(this));
		// Screen 120 gets back the item this screen was opened for, through PARAM_VALUE.
		findViewById(cTTPView.getId("ttp_btn_other")).setOnClickListener(new OtherPayMethodsClickListener(this));
	}
}
