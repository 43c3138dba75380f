/*
 * Holds the four standard fields of a billing server reply, filled by setFields from a map such as
 * ApiClient.toMap builds.
 */
package com.ralbetor.ttp.data;

import java.util.HashMap;

/**
 * The basic answer of a billing server: result code, message, value and data.
 */
public class ApiResult {
	public String resultCode;
	public String resultMessage;
	public String resultValue;
	public String resultData;

	public void setFields(HashMap<String, String> values) {
		// A key absent from the map leaves its field null.
		resultCode = values.get("RCode");
		resultMessage = values.get("RMsg");
		resultValue = values.get("RValue");
		resultData = values.get("RData");
	}
}
