/*
 * Gathers everything the purchase screens show for one item or app currency, with every value kept
 * as the string or list it was parsed into.
 */
package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * An item or app currency with its pay methods, prices, rates and reward tiers.
 */
public class ItemDetail {
	public String resultCode;
	public String itemSeq;
	public String itemName;
	public String cpSeq;
	public String cpName;
	public String appSeq;
	public String appInCrcyName;
	public String krPayMethodInfo;
	public String globalPayMethodInfo;
	/**
	 * PayButtonClickListener reads itemPrices.get(0) for phone payment, so that list needs at
	 * least one entry there.
	 */
	public ArrayList<PayMethod> payMethods;
	public ArrayList<ItemPrice> itemPrices;
	public ArrayList<PayMethodPrice> appPayMethods;
	public ArrayList<AppCurrencyRate> appRewards;
}
