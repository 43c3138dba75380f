/*
 * Holds one reward tier as strings; ItemComparator parses minAmount as an int.
 */
package com.ralbetor.ttp.data;

/**
 * A reward tier: the bonus percent from an in-app amount on.
 */
public class AppCurrencyRate {
	public String minAmount;
	public String bonusRate;
}
