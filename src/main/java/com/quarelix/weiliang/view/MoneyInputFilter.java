/*
 * Input filter for money fields: it rebuilds the text the edit would produce and lets the edit
 * through only if that whole text matches MONEY.
 */
package com.quarelix.weiliang.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字，最多一个小数点，小数点后最多两位
 */
public class MoneyInputFilter implements InputFilter {

	/** 空串，或 整数部分 + 可选的（小数点 + 0~2 位小数） */
	private static final Pattern MONEY = Pattern.compile("^(\\d+(\\.\\d{0,2})?)?$");

	public MoneyInputFilter() {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// 计算输入后的完整文本
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length()).toString();
		// E.g. typing 5 into "12.3" gives "12.35" and passes, while a third decimal or a leading
		// "." is refused.
		if (MONEY.matcher(result).matches()) {
			return null; // 接受原输入
		}
		return ""; // 拒绝
	}
}
