/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.solterix.updatechecker;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32位小写十六进制的MD5 */
	public static String encryptString(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Signum 1 reads the digest as a positive number; toString(16) drops leading zeros, so
			// the result can be shorter than 32 digits.
			String hex = new BigInteger(1, md.digest(str.getBytes(StandardCharsets.UTF_8))).toString(16);
			// Left-pads to 32 characters with spaces and then turns them into zeros; a 30-digit
			// result gains two leading zeros.
			return String.format("%32s", hex).replace(' ', '0');
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
