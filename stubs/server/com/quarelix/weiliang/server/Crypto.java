// 后台替身 (stubs/server)：代替无法获得的微靓真实后台 http://api.example/，见 README。
package com.quarelix.weiliang.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 后台替身的加密工具：回复加密 (与客户端 AppStatic.AES_KEY / BackAES 一致) 和密码摘要 (与 AppTools.encryption 一致)。
 */
final class Crypto {

	/** 与 AppStatic.AES_KEY 相同的 16 字节密钥 */
	static final String AES_KEY = "WeiLiangAesKey16";

	private Crypto() {
	}

	/** Base64(AES/ECB/PKCS5Padding(UTF-8 text))，标准字母表，无换行 */
	static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 小写十六进制 MD5 (UTF-8)，同 AppTools.encryption */
	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
