package base64;

import java.nio.charset.Charset;

/**
 * Shared character encodings
 */
public final class Charsets {
	//  Unicode
	public static final Charset UTF8 = Charset.forName("UTF-8");
}
