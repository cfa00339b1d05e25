/*
 * Shows a per-second countdown on a TextView through a main-thread Handler. The constructor saves
 * the text, shows the start value and schedules tick. Each tick decrements, then either redraws
 * and reschedules, or restores the saved text and makes the view clickable. A static weak map
 * keeps one countdown per view, so starting another cancels the old one and inherits its saved
 * text instead of the digits on screen.
 */
package com.quarelix.weiliang.tools;

import java.util.WeakHashMap;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 按钮倒计时：构造即开始，每秒显示 "剩余秒数+单位"，结束后恢复原文字；
 * seconds 为 0 时停止该按钮的倒计时并立即恢复原文字。
 */
public class Countdown {

	/** 每个按钮正在进行的倒计时 */
	private static final WeakHashMap<TextView, Countdown> RUNNING = new WeakHashMap<TextView, Countdown>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView btn;
	private final String unitSuffix;
	private final CharSequence originalText;
	private int remain;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remain--;
			if (remain <= 0) {
				finish();
				btn.setClickable(true);
			} else {
				show();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Countdown(TextView btn, int seconds, String unitSuffix, boolean b) {
		this.btn = btn;
		this.unitSuffix = unitSuffix == null ? "" : unitSuffix;
		this.remain = seconds;
		Countdown old = RUNNING.get(btn);
		if (old != null) {
			old.handler.removeCallbacks(old.tick);
			RUNNING.remove(btn);
			this.originalText = old.originalText;
		} else {
			this.originalText = btn.getText();
		}
		// Zero or less only restores the saved text, so new Countdown(btn, 0, ...) stops a running
		// countdown on that view.
		if (seconds <= 0) {
			btn.setText(originalText);
			return;
		}
		RUNNING.put(btn, this);
		show();
		handler.postDelayed(tick, 1000);
	}

	private void show() {
		btn.setText(remain + unitSuffix);
	}

	private void finish() {
		handler.removeCallbacks(tick);
		if (RUNNING.get(btn) == this) {
			RUNNING.remove(btn);
		}
		btn.setText(originalText);
	}
}
