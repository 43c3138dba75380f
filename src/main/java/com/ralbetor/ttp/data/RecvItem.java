/*
 * Pairs a receive option's sequence with an int ui value.
 */
package com.ralbetor.ttp.data;

/**
 * A receive option of the user's account.
 */
public class RecvItem {
	public String recvSeq;
	public int ui;
}
