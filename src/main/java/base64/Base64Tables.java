/*
 * Builds lookup tables from the characters of the standard and URL-safe Base64 alphabets to
 * six-bit values, with -1 for all other characters, and counts the characters that neither table
 * accepts.
 */
package base64;

import java.util.Arrays;

/**
 * Base64 Lookup Tables
 */

public final class Base64Tables {
	//  Base64 encoding table
	public static final char[] STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	//  Base64 URL encoding table
	public static final char[] URL_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

	//  Base64 decoding Tables
	public static final int[] DECODE_STANDARD;
	public static final int[] DECODE_URL;
	static {
		DECODE_STANDARD = new int[256];
		Arrays.fill(DECODE_STANDARD, -1);
		for (int c = 0, j = STANDARD_ALPHABET.length; c < j; c++) {
			DECODE_STANDARD[STANDARD_ALPHABET[c]] = c;
		}
		// Padding maps to zero, not -1, so countInvalidChars counts '=' as valid.
		DECODE_STANDARD[ '=' ] = (byte)0;
		
		DECODE_URL = new int[256];
		Arrays.fill(DECODE_URL, -1);
		for (int c = 0, j = URL_ALPHABET.length; c < j; c++) {
			DECODE_URL[URL_ALPHABET[c]] = c;
		}
		DECODE_URL[ '=' ] = (byte)0;
	}

	/**
	 * A char is invalid if its code is 256 or above, or if both tables hold -1 for it; "ab-_="
	 * gives 0 and "a b" gives 1.
	 */
	public static int countInvalidChars(String str) {
		int numInvalid = 0;
		for (int ct = 0; ct < str.length(); ct++) {
			char ch = str.charAt(ct);
			if(ch >= DECODE_STANDARD.length || (DECODE_STANDARD[ch] == -1 && DECODE_URL[ch] == -1)) {
				++numInvalid;
			}
		}
		return numInvalid;
	}
}
