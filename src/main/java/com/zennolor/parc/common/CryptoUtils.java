/*
 * Derives 16-byte identifiers from the clock and random bytes, XOR-masks byte ranges with them,
 * and encrypts data with AES-CBC under a key and IV derived from a password and a fresh salt.
 * encrypt calls generateSalt, then generateKeyIvPair, and both fill the shared static salt, key
 * and iv arrays that the cipher then reads, so that order matters.
 */
package com.zennolor.parc.common;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	public static int SectionLength = 4;
	public static int IVLength = SectionLength * 4;
	/**
	 * Only the first 8 identifier bytes come from clock and random data; computeIdBytes derives
	 * the other 8.
	 */
	public static int IdLength = SectionLength * 2;
	public static byte[] key = new byte[16];
	public static byte[] iv = new byte[IVLength];

	// Header written in front of the salt in the encrypted output
	public static String MagicSalt = "Salted__";
	public static byte[] salt = new byte[8];
	public static Random random = new SecureRandom();

	public static byte[] generateId() {
		byte[] cryptoData = new byte[IVLength];

		// Bytes 0-7 take the clock's low 8 bytes, least significant first; bytes 4-7 are then
		// XORed with 4 random bytes, so bytes 0-3 keep the raw clock value.
		long time = Calendar.getInstance().getTimeInMillis();
		for (int i = 0; i < IdLength; i++) {
			cryptoData[i] = (byte) (time & 0xFF);
			time >>= 8;
		}
		byte[] radomHeader = new byte[SectionLength];
		Random randomno = new SecureRandom();
		randomno.nextBytes(radomHeader);

		for (int i = SectionLength; i < IdLength; i++) {
			cryptoData[i] ^= radomHeader[i - SectionLength];
		}

		computeIdBytes(cryptoData);

		return cryptoData;
	}

	private static void computeIdBytes(byte[] cryptoData) {
		int offsetDes = 0;
		int offsetSrc1 = 0;
		int offsetSrc2 = 0;
		int k = 0;
		int m = 0;
		int n = 0;

		// Pass one sets byte [8+k] to [k] ^ [7-k]; pass two sets [12+k] to [4+k] ^ [11-k], reading
		// bytes that pass one wrote, e.g. byte 12 = byte 4 ^ byte 11, so the passes must run in
		// this order.
		for (int i = 0; i < 2; i++) {
			offsetSrc1 = i * SectionLength;
			offsetSrc2 = offsetSrc1 + SectionLength;
			offsetDes = offsetSrc2 + SectionLength;
			for (k = 0; k < SectionLength; k++) {
				m = offsetSrc1 + k;
				n = offsetSrc2 + (SectionLength - k - 1);
				cryptoData[offsetDes + k] = (byte) (cryptoData[m] ^ cryptoData[n]);
			}
		}
	}

	private static void generateSalt() {
		random.nextBytes(salt);
	}

	private static void generateKeyIvPair(String password) {
		MessageDigest hash = null;
		try {
			hash = MessageDigest.getInstance("SHA-256");

			// Setup hash parameter
			ByteArrayOutputStream hashParam = new ByteArrayOutputStream();
			hashParam.write(password.getBytes(), 0, password.getBytes().length);
			hashParam.write(salt, 0, salt.length);

			ByteArrayOutputStream hashResult = new ByteArrayOutputStream();
			byte[] lastResult = new byte[0];
			// Each round hashes the previous digest, password and salt and appends the result; one
			// 32-byte SHA-256 digest already covers key plus iv (16 + 16), so one round is enough
			// with these sizes.
			do {
				ByteArrayOutputStream hashTarget = new ByteArrayOutputStream();
				hashTarget.write(lastResult, 0, lastResult.length);
				hashTarget.write(hashParam.toByteArray(), 0, hashParam.size());
				hash.update(hashTarget.toByteArray());
				lastResult = hash.digest();
				hashResult.write(lastResult, 0, lastResult.length);

			} while (hashResult.toByteArray().length < (key.length + iv.length));

			System.arraycopy(hashResult.toByteArray(), 0, key, 0, key.length);
			System.arraycopy(hashResult.toByteArray(), key.length, iv, 0, iv.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * XORs srcData in place from start with cryptoData repeated cyclically; running the same call
	 * again on the same range undoes it.
	 */
	public static void encryptDataById(byte[] srcData, int start, int end, byte[] cryptoData) {
		int k = 0;
		for (int i = start; i < end;) {
			for (k = 0; k < cryptoData.length && i <= end; k++, i++) {
				srcData[i] ^= cryptoData[k];
			}
		}
	}

	// synchronized: salt, key and iv are shared by every caller
	public static synchronized ByteArrayOutputStream encrypt(byte[] data, ByteArrayOutputStream bs, String password)
			throws Exception {
		try {
			generateSalt();

			generateKeyIvPair(password);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] saltHeader = MagicSalt.getBytes("UTF-8");
			// Writing the header and salt before the ciphertext lets a reader recover the salt and
			// derive the same key and iv.
			bs.write(saltHeader, 0, saltHeader.length);
			bs.write(salt, 0, salt.length);
			SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			byte[] encrypted = cipher.doFinal(data);
			bs.write(encrypted, 0, encrypted.length);

			return bs;
		} catch (Exception e) {
			// On any failure the caller gets null instead of the stream.
			e.printStackTrace();
			return null;
		}
	}

}
