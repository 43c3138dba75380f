/*
 * Wraps a single currency code taken by a pay method.
 */
package com.ralbetor.ttp.data;

/**
 * A currency a pay method takes.
 */
public class PayCurrency {
	public String currency;
}
