/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as 64 uppercase hex
 * characters, or an empty string if hashing fails.
 */
package com.zennolor.parc.common;

import java.security.MessageDigest;

import javax.xml.bind.DatatypeConverter;

public class DigestUtil {
	/**
	 * SHA-256を行う
	 *
	 * @param target ハッシュ化対象デートの文字列表現
	 * @return sha256ハッシュの文字列表現
	 */
	public static String digestBySha256(String target) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(target.getBytes("UTF-8"));
			byte[] digest = md.digest();
			result = DatatypeConverter.printHexBinary(digest);

		} catch (Exception ie) {
			ie.printStackTrace();
		}

		return result;

	}

}
