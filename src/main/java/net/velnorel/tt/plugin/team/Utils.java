/*
 * Hashes non-empty strings with MD5 into a hex string; null or empty input gives null.
 */
package net.velnorel.tt.plugin.team;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

public class Utils {

	private static final Logger log = Logger.getLogger(Utils.class.getName());

	public static String getMD5Hash(String input) {
		if (input != null && 0 < input.length()) {
			try {
				MessageDigest m = MessageDigest.getInstance("MD5");
				m.update(input.getBytes());
				// BigInteger drops leading zero digits, so a digest whose first byte is 0x0f
				// yields 31 hex characters instead of 32.
				return new BigInteger(1, m.digest()).toString(16);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
