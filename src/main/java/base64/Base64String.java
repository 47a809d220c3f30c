package base64;

import java.io.Serializable;
import java.nio.charset.Charset;

import json.JsonValue;
import json.StringEscaper;

/**
 * Wrap a base64 encoded string, to ensure that it is always encoded as a 
 * string, rather than a number or an identifier.  
 */

public class Base64String implements JsonValue, Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final Charset UTF8 = Charset.forName("UTF-8");
	
	//  Our reference wrapped serialized data
	public final String value;
	
	//  We manage the data as an opaque dataset
	public Base64String(String value) {
		if (value == null) { 
			throw new IllegalArgumentException("The Base64 value must not be null"); 
		}
		this.value = value;
	}
	
	//  Decode either alphabet; returns an empty array for empty or malformed input
	public final byte[] decode() {
		String str = value;
		if (str == null || str.isEmpty()) {
			return new byte[0];
		}
		
		//  Pad to a multiple of four valid characters, and map the URL alphabet onto the standard one
		int length = str.length();
		int rem = (length - Base64Tables.countInvalidChars(str)) % 4;
		int padding = (rem == 0) ? 0 : 4 - rem;
		char[] chars = new char[length + padding];
		str.getChars(0, length, chars, 0);
		for (int ct = 0; ct < padding; ct++) {
			chars[length + ct] = '=';
		}
		for (int ct = 0; ct < length; ct++) {
			char ch = chars[ct];
			if (ch == '_') {
				chars[ct] = '/';
			} else if (ch == '-') {
				chars[ct] = '+';
			}
		}
		String padded = new String(chars);
		
		int end = padded.length();
		int numValid = end - Base64Tables.countInvalidChars(padded);
		if (numValid % 4 != 0) {
			return new byte[0];
		}
		
		//  Count the trailing padding characters
		int numPad = 0;
		while (end > 1) {
			end--;
			if (padded.charAt(end) < Base64Tables.DECODE_STANDARD.length && Base64Tables.DECODE_STANDARD[padded.charAt(end)] > 0) {
				break;
			}
			if (padded.charAt(end) == '=') {
				numPad++;
			}
		}
		
		int outLength = (numValid * 6 >> 3) - numPad;
		byte[] out = new byte[outLength];
		int pos = 0;
		int outIndex = 0;
		while (outIndex < outLength) {
			//  Gather four valid characters into 24 bits, skipping invalid ones
			int group = 0;
			int count = 0;
			while (count < 4) {
				char ch = padded.charAt(pos++);
				int v = ch < Base64Tables.DECODE_STANDARD.length ? Base64Tables.DECODE_STANDARD[ch] : -1;
				if (v >= 0) {
					group |= v << (18 - count * 6);
					count++;
				}
			}
			out[outIndex++] = (byte)(group >> 16);
			if (outIndex < outLength) {
				out[outIndex++] = (byte)(group >> 8);
				if (outIndex < outLength) {
					out[outIndex++] = (byte)group;
				}
			}
		}
		return out;
	}

	@Override
	public final String toJson() {
		return "\"" + StringEscaper.escape(value) + "\"";
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && this.value.equals(o.toString());
	}
	
	@Override
	public final int hashCode() {
		return value.hashCode();
	}

	@Override
	public final String toString() {
		return value;
	}
}
