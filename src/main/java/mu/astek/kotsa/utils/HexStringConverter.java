package mu.astek.kotsa.utils;

import java.nio.charset.Charset;

/**
 * Converts text to and from its UTF-8 bytes written as hex digits, two per byte (e.g. "é" is
 * "c3a9").
 */
public class HexStringConverter {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	private static HexStringConverter hexStringConverter = null;

	private HexStringConverter() {
	}

	public static synchronized HexStringConverter getHexStringConverterInstance() {
		if (hexStringConverter == null) {
			hexStringConverter = new HexStringConverter();
		}
		return hexStringConverter;
	}

	public String stringToHex(String input) {
		byte[] bytes = input.getBytes(UTF8);
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(hex);
	}

	/**
	 * Null, "null" and text that is not hex (odd length or other characters) come back unchanged.
	 */
	public String hexToString(String hex) {
		if (hex == null || hex.equals("null") || hex.length() % 2 != 0) {
			return hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return hex;
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return new String(bytes, UTF8);
	}
}
