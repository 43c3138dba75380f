/*
 * Converts an amount typed in local currency into a bonus-adjusted value on each click. The amount
 * is divided by the selected currency rate and rounded up, then raised by the bonus percent of the
 * last reward tier it reaches, rounded up again, and shown in resultView. Empty input or an
 * unparsable number shows a toast instead.
 */
package com.ralbetor.ttp.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.AppCurrencyRate;

import java.util.Iterator;

/**
 * 충전 금액 계산 이벤트
 * 
 */
final class AmountCalcClickListener implements View.OnClickListener {

	private TTPActPayVtc activity;

	private final EditText amountInput;

	private final TextView resultView;

	AmountCalcClickListener(TTPActPayVtc activity, EditText amountInput, TextView resultView) {
		this.activity = activity;
		this.amountInput = amountInput;
		this.resultView = resultView;
	}

	public final void onClick(View v) {
		try {
			int errorCode = 0;

			String amount = amountInput.getText().toString();

			if (CoreUtil.isNull(amount)) {
				errorCode = activity.cTTPView.getStringId("ttp_msg_valid_empty_amount");
			}

			if (errorCode == 0) {
				// A NumberFormatException here goes to the exceed-amount toast and leaves
				// resultView unchanged. It comes from text past the long range or from non-digit
				// text, and the rate and tier strings below can raise it too.
				long longAmount = Long.parseLong(amount);
				double rate = Double.parseDouble(activity.currencyRates[activity.currencyPosition]);
				long realAmount = (long) Math.ceil(longAmount / rate);
				long sValue = 0;

				Iterator<AppCurrencyRate> iter = activity.appInfo.appRewards.iterator();
				AppCurrencyRate appCurrencyRate;

				while (iter.hasNext()) {
					appCurrencyRate = iter.next();

					// Each matching tier overwrites sValue, so the last match wins and appRewards
					// must be in ascending minAmount order.
					if (Integer.parseInt(appCurrencyRate.minAmount) <= realAmount) {
						sValue = Integer.parseInt(appCurrencyRate.bonusRate);
					}
				}

				// Example: amount 10000 at rate 23.5 gives realAmount ceil(425.53) = 426. A 10
				// percent tier makes sRate 1.1 and sAmount ceil(468.6) = 469. With no tier
				// reached, sValue stays 0 and sAmount equals realAmount.
				double sRate = (100 + sValue) / 100.0;
				long sAmount = (long) Math.ceil(sRate * realAmount);

				resultView.setText(String.valueOf(sAmount));
			} else {
				Toast.makeText(activity.getApplicationContext(), errorCode, Toast.LENGTH_SHORT).show();
				resultView.setText("");
			}
		} catch (NumberFormatException e) {
			Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringId("ttp_msg_exceed_amount"), Toast.LENGTH_SHORT)
					.show();
		} catch (Resources.NotFoundException e) {
			Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
