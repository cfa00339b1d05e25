/*
 * Loading dialog: createDialog applies the dialog style and inflates the progress layout, and
 * setMessage then writes into that layout's message view and returns the dialog for chaining.
 */
package com.quarelix.weiliang.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quarelix.weiliang.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_custom_progress);
		return dialog;
	}

	/** 设置提示文字 */
	public CustomProgressDialog setMessage(String msg) {
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// Null when no content view holds this id, as with a dialog built by the public
		// constructor alone.
		if (tv != null) {
			tv.setText(msg);
		}
		return this;
	}
}
