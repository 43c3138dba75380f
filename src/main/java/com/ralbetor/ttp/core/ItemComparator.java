/*
 * Sorts reward tiers numerically by minAmount, so 500 comes before 1000. A null or non-numeric
 * minAmount throws NumberFormatException.
 */
package com.ralbetor.ttp.core;

import com.ralbetor.ttp.data.AppCurrencyRate;

import java.util.Comparator;

/**
 * Orders reward tiers by minAmount, lowest first.
 */
final class ItemComparator implements Comparator<AppCurrencyRate> {

	@Override
	public final int compare(AppCurrencyRate a, AppCurrencyRate b) {
		return Integer.compare(Integer.parseInt(a.minAmount), Integer.parseInt(b.minAmount));
	}
}
