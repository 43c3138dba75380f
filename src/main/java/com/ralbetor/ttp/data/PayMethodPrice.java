/*
 * TTPActPayVtc keeps only the entries whose payMethod matches the chosen method.
 */
package com.ralbetor.ttp.data;

/**
 * An app currency's rate for one pay method and currency.
 */
public class PayMethodPrice {
	public String payMethod;
	public String payCurrency;
	public String price;
}
