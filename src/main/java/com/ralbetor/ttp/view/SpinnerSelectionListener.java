/*
 * Keeps TTPActPayVtc.currencyPosition in step with the currency spinner; AmountCalcClickListener
 * uses that position to pick the rate from currencyRates.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner에서 통화 선택 시 이벤트
 * 
 */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	private TTPActPayVtc activity;

	SpinnerSelectionListener(TTPActPayVtc activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		activity.currencyPosition = activity.currencyAdapter.getPosition(activity.currencyAdapter.getItem(position));
	}

	/**
	 * An empty selection keeps the previous position.
	 */
	public final void onNothingSelected(AdapterView parent) {

	}
}
