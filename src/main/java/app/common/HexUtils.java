package app.common;

public final class HexUtils {
	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHex(byte[] buf) {
		// Null input gives the four-letter text "null" instead of throwing.
		if (buf == null) {
			return "null";
		} else {
			char[] c = new char[buf.length * 2];

			int v;
			for(int j = 0; j < buf.length; ++j) {
				// Masking with 255 stops sign extension, so byte -1 becomes "FF", not a negative
				// index.
				v = buf[j] & 255;
				c[j * 2] = HEX_DIGITS[v >>> 4];
				// The low nibble comes second, so 0x0A prints as "0A"; the output is always
				// uppercase and twice the input length.
				c[j * 2 + 1] = HEX_DIGITS[v & 15];
			}

			return new String(c);
		}
	}

}
