/*
 * Links a saved value to its receive option by recvSeq.
 */
package com.ralbetor.ttp.data;

/**
 * A value saved for a receive option.
 */
public class RecvValue {
	public String recvSeq;
	public String recvValue;
}
