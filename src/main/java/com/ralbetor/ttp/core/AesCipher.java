/*
 * Encrypts by delegating to TtpUtils and decrypts the same format here: the text is URL-decoded,
 * Base64-decoded and run through AES/CBC/PKCS5Padding.
 */
package com.ralbetor.ttp.core;

import android.util.Base64;

import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of request parameters and stored preferences, in the form TtpUtils writes.
 */
public final class AesCipher {

	private AesCipher() {
	}

	public static String encrypt(String key, String text) {
		return new TtpUtils(key).encrypt(text);
	}

	public static String decrypt(String key, String text) throws Exception {
		// The key's UTF-8 bytes are cut or zero-padded to 16, giving an AES-128 key. The IV is the
		// key's first 16 characters, so the key needs at least 16 characters or substring throws.
		byte[] keyBytes = new byte[16];
		byte[] b = key.getBytes("UTF-8");
		System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, keyBytes.length));

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(key.substring(0, 16).getBytes()));

		byte[] encrypted = Base64.decode(URLDecoder.decode(text, "UTF-8"), Base64.NO_WRAP);
		return new String(cipher.doFinal(encrypted), "UTF-8");
	}
}
