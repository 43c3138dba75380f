package com.ralbetor.ttp.data;

/**
 * The answer to a receive-list request.
 */
public class RecvListResult {
	public String rCode;
	public String rMsg;
}
