package com.solvafen.ThreeShortCode;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encodes the number that the iChat URL carries: a password-based encryption, then Base64, then
 * URL encoding. Only the encoding side is here.
 */
public class Coding {
	static final String tag = "Coding";
	private static final String PBE_ALGORITHM = "PBEWithMD5AndDES";
	private static final byte[] PBE_SALT = { 0x3a, 0x51, 0x0c, 0x7e, 0x12, 0x6b, 0x29, 0x44 };
	private static final int PBE_ITERATIONS = 20;

	/** Returns null when the encryption fails. */
	public static byte[] PBEncryption(String text, String password) {
		byte[] res = null;
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
			Cipher cipher = Cipher.getInstance(PBE_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new PBEKeySpec(password.toCharArray())),
					new PBEParameterSpec(PBE_SALT, PBE_ITERATIONS));
			res = cipher.doFinal(text.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(tag, "PBEncryption: Exception: " + e);
		}
		return res;
	}

	public static byte[] b64Encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}

	public static String URLEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
