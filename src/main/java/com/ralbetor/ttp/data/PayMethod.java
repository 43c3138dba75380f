/*
 * Identifies a pay method and its group; PayButtonClickListener matches on payMethod to find the
 * group.
 */
package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * A pay method offered for an item, with its currencies.
 */
public class PayMethod {
	public String payMethod;
	public String payMethodGroup;
	public ArrayList<PayCurrency> currencies;
}
