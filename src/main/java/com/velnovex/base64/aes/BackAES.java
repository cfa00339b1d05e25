/*
 * decrypt checks the type, hands the text to decodeBase64 and feeds the resulting bytes to a
 * single doFinal. decodeBase64 drops whitespace and requires a positive multiple of four
 * characters. It counts up to two trailing pad characters, then turns each group of four
 * characters into 24 bits written out as up to three bytes.
 */
package com.velnovex.base64.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端返回数据解密：Base64（Shared 中的标准字母表，'=' 补齐）解码后
 * AES/ECB/PKCS5Padding 解密，密钥为 key 的 UTF-8 字节，返回 UTF-8 明文。
 */
public class BackAES {

	/**
	 * @param text Base64 密文
	 * @param key  密钥（16 字节）
	 * @param type 1 = Base64 + AES/ECB/PKCS5Padding
	 */
	public static String decrypt(String text, String key, int type) throws Exception {
		if (type != 1) {
			throw new IllegalArgumentException("unsupported type " + type);
		}
		byte[] data = decodeBase64(text);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// AES accepts only keys of 16, 24 or 32 bytes, so a key whose UTF-8 form has another
		// length makes init throw.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(data), "UTF-8");
	}

	/** Base64 解码（忽略空白） */
	private static byte[] decodeBase64(String text) throws Exception {
		if (text == null) {
			throw new IllegalArgumentException("null text");
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (!Character.isWhitespace(ch)) {
				sb.append(ch);
			}
		}
		String s = sb.toString();
		if (s.length() == 0 || s.length() % 4 != 0) {
			throw new IllegalArgumentException("bad base64 length");
		}
		int padCount = 0;
		while (padCount < 2 && s.length() > padCount
				&& s.charAt(s.length() - 1 - padCount) == Shared.pad) {
			padCount++;
		}
		// E.g. 8 characters ending in two pad characters give 8 / 4 * 3 - 2 = 4 bytes.
		byte[] out = new byte[s.length() / 4 * 3 - padCount];
		int o = 0;
		for (int i = 0; i < s.length(); i += 4) {
			int v = 0;
			for (int j = 0; j < 4; j++) {
				char ch = s.charAt(i + j);
				int d;
				if (ch == Shared.pad && i + 4 == s.length() && j >= 4 - padCount) {
					d = 0;
				} else {
					d = Shared.chars.indexOf(ch);
					if (d < 0) {
						throw new IllegalArgumentException("bad base64 char " + ch);
					}
				}
				v = (v << 6) | d;
			}
			// The o < out.length bound drops the zero bytes that the padded positions add to the
			// last group.
			for (int j = 0; j < 3 && o < out.length; j++) {
				out[o++] = (byte) (v >> (16 - 8 * j));
			}
		}
		return out;
	}
}
