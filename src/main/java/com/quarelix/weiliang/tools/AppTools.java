/*
 * Static helpers shared by the screens: short toasts, a connectivity check, debug logging,
 * phone-number validation, an MD5 hex digest that the pay screen applies to passwords, six-digit
 * random codes, and null-tolerant checks for JSON keys and parameter values.
 */
package com.quarelix.weiliang.tools;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * 通用工具：提示、网络判断、日志、手机号校验、MD5、验证码
 */
public class AppTools {

	/** 大陆手机号 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * One SecureRandom instance is shared by every getRandomSMS call.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 短提示 */
	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 是否有可用网络 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and a missing active network count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 调试日志 */
	public static void debug(String tag, String msg) {
		// String.valueOf turns a null message into "null", so Log.d always receives text.
		Log.d(tag, String.valueOf(msg));
	}

	/** 手机号校验 */
	public static boolean chekPhone(String phone) {
		// Eleven digits, a leading 1 and then 3-9: "13800138000" passes, while "12345" and
		// "12800138000" fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** MD5 加密（小写十六进制，UTF-8） */
	public static String encryption(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Null is hashed as an empty string; each byte is masked to 0-255 and printed as two
			// lowercase hex digits, for 32 characters in all.
			byte[] digest = md.digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the MD5 lookup or the UTF-8 encoding are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/** 6 位随机验证码 */
	public static String getRandomSMS() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Each digit is drawn on its own, so leading zeros are kept, e.g. "007193".
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/** JSON 中是否含有该键 */
	public static boolean checkJson(JSONObject json, String key) {
		return json != null && json.has(key);
	}

	/** 请求参数值（原样返回，null 为 ""） */
	public static String httpPermission(String value) {
		return value == null ? "" : value;
	}
}
