/*
 * A six-cell password entry: a full-size EditText with no background, cursor or visible text sits
 * under a row of cells in a FrameLayout, so input goes to the EditText while the cells show its
 * content. Every text change runs refreshCells, which fills each cell with a dot or the real
 * character depending on the visible flag, and then notifies the listener. setPasswordType picks
 * the keyboard input type and also resets visibility, so a later type change overrides an earlier
 * setPasswordVisibility. The constructor ends by applying NUMBER, so the default is a hidden
 * numeric password.
 */
package com.dialog.pwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码框（默认 6 位数字）：
 * 一个透明、无光标的 EditText 接收输入，上面盖一排 6 个格子显示圆点（可见时显示字符）。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	/** 密码长度 */
	private static final int PASSWORD_LENGTH = 6;
	/**
	 * Shown in each filled cell while characters are hidden.
	 */
	private static final String DOT = "●";
	private static final int LINE_COLOR = 0xffcccccc;

	private EditText inputView;
	private TextView[] cells;
	/**
	 * When true, cells show the typed characters. It is changed only through
	 * setPasswordVisibility, which also redraws the cells.
	 */
	private boolean visible = false;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Border and divider width in pixels, never below 1. For example, density 0.75 truncates
		// to 0 and becomes 1, and density 2.75 truncates to 2.
		int line = Math.max(1, (int) density);

		FrameLayout frame = new FrameLayout(context);
		// Width 0 with weight 1 lets the frame take the whole row. Height is 48 dp, for example
		// 144 px at density 3.
		addView(frame, new LayoutParams(0, (int) (48 * density), 1f));

		// 接收输入的 EditText：铺满，文字透明，无光标、无背景
		inputView = new EditText(context);
		inputView.setBackgroundDrawable(null);
		inputView.setCursorVisible(false);
		// Transparent text keeps the typed characters out of sight, so only the cells above show
		// the input.
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setLongClickable(false);
		inputView.setSingleLine(true);
		// Caps typing and setText at the cell count, so no character ever lacks a cell.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		frame.addView(inputView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// 显示用的格子（不可点击，触摸落到下面的 EditText）
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(HORIZONTAL);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(line, LINE_COLOR);
		grid.setBackgroundDrawable(border);
		cells = new TextView[PASSWORD_LENGTH];
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// Adds a divider before every cell but the first, which gives 5 dividers between 6
			// cells; the outer edges come from the border stroke.
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(LINE_COLOR);
				grid.addView(divider, new LayoutParams(line, LayoutParams.MATCH_PARENT));
			}
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			grid.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			cells[i] = cell;
		}
		// Added after the EditText so the grid is drawn on top of it.
		frame.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				// Cells are redrawn before the listener runs, so a callback that reads the view
				// sees up-to-date cells.
				refreshCells();
				if (listener != null) {
					listener.onChanged(psw);
					// Fires on every change that leaves exactly 6 characters, after onChanged. A
					// setPassword call with 6 or more characters also triggers it, because setText
					// goes through this watcher.
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
		// Must run last: it calls refreshCells, which needs both cells and inputView to exist
		// already.
		setPasswordType(PasswordType.NUMBER);
	}

	/** 按当前输入刷新格子显示 */
	private void refreshCells() {
		String psw = inputView.getText().toString();
		for (int i = 0; i < cells.length; i++) {
			// Cells past the text length are cleared, so deleting a character empties its cell.
			if (i < psw.length()) {
				cells[i].setText(visible ? String.valueOf(psw.charAt(i)) : DOT);
			} else {
				cells[i].setText("");
			}
		}
	}

	@Override
	public void setPassword(String password) {
		// Null becomes empty and longer input is cut to the first 6 characters, so "12345678" is
		// stored as "123456".
		if (password == null) {
			password = "";
		}
		if (password.length() > PASSWORD_LENGTH) {
			password = password.substring(0, PASSWORD_LENGTH);
		}
		// setText goes through the watcher, so the listener sees the new value.
		inputView.setText(password);
		// Puts the caret at the end so further typing appends.
		inputView.setSelection(inputView.getText().length());
	}

	@Override
	public String getPassWord() {
		// Returns the real text even while the cells show dots.
		return inputView.getText().toString();
	}

	@Override
	public void setPasswordType(PasswordType type) {
		// Null falls back to the default NUMBER type.
		if (type == null) {
			type = PasswordType.NUMBER;
		}
		int inputType;
		switch (type) {
		case TEXT:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case TEXTVISIBLE:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case TEXTWEB:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		case NUMBER:
		default:
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		}
		inputView.setInputType(inputType);
		// 可见文本类型直接显示字符
		setPasswordVisibility(type == PasswordType.TEXTVISIBLE);
	}

	@Override
	public void setPasswordVisibility(boolean visibility) {
		visible = visibility;
		refreshCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!visible);
	}

	@Override
	public void clearPassword() {
		// Goes through the watcher, so onChanged receives "" and onMaxLength is not called.
		inputView.setText("");
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		// Holds a single listener; a new one replaces the old, and null stops all callbacks.
		this.listener = onPasswordChangedListener;
	}

	/** 密码变化监听 */
	public interface OnPasswordChangedListener {
		/** 每次输入变化 */
		void onChanged(String psw);

		/** 输入满 6 位 */
		void onMaxLength(String psw);
	}
}
