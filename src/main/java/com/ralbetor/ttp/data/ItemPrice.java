/*
 * Pairs a currency code with its price, both as strings.
 */
package com.ralbetor.ttp.data;

/**
 * An item's price in one currency.
 */
public class ItemPrice {
	public String payCurrency;
	public String price;
}
