/*
 * Bundles the result code and message with the receive options and their saved values.
 */
package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * The answer to a receive-list request.
 */
public class RecvListResult {
	public String rCode;
	public String rMsg;
	public ArrayList<RecvItem> recvItems;
	public ArrayList<RecvValue> recvValues;
}
