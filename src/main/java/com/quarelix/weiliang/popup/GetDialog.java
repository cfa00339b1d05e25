/*
 * Builds the app's dialogs. getLoginDialog creates one progress dialog lazily and reuses it,
 * changing only its message on each call. getHintDialog and getOverdueDialog create a new Dialog
 * on every call from the dialog_hint layout and keep it in a field. Their views are inflated and
 * wired inside the dialog's onCreate, so that work happens when the dialog is first shown, not
 * when the method returns. The cancel handlers dismiss whichever dialog the field holds at the
 * moment of the click.
 */
package com.quarelix.weiliang.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelix.weiliang.R;

/**
 * 普通提示对话框：此类中只包含需要用到的
 * */
public class GetDialog {
	private CustomProgressDialog progressDialog = null;
	private Dialog hintDialog = null;
	private Dialog overdueDialog = null;
	/**
	 * 获取进度对话框
	 * @param paramActivity
	 *            应用环境
	 * @param paramMess
	 *            提示信息
	 * @return 进度对话框
	*/
	public CustomProgressDialog getLoginDialog(Context paramActivity,String paramMess){
		// The dialog is created with the first caller's context. Later calls reuse it even when a
		// different context is passed, and they only replace the message and set it cancelable.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(paramActivity);
		}
		progressDialog.setMessage(paramMess);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
	/**
	 * 输出提示信息的对话框，一个对话窗，提示信息可为任意值
	 * @param context
	 *            应用环境
	 * @param ensureListener
	 *            确定按钮的点击事件
	 * @param hint
	 *            输出信息
	 * @param isCancel
	 *            是否增加 “否”按钮
	 */
	public Dialog getHintDialog(final Context context, final View.OnClickListener ensureListener,  final CharSequence hint, final boolean isCancel) {
		// A fresh Dialog is made on each call, and it replaces the one held in hintDialog.
		hintDialog = new Dialog(context, R.style.dialog_style) {
			LinearLayout layout;

			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (LinearLayout) ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_hint, null);
				// isCancel controls two things: the cancel button here and the title below. For
				// example, isCancel=false shows the hint with a single ensure button and no title.
				if (isCancel) {
					layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.VISIBLE);
				}else{
					layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
				}
				
				layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
					}
				});
				// The caller's listener is the only handler on the ensure button, so the dialog
				// stays open unless that listener dismisses it.
				layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(ensureListener);
				TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_title);
				if (!isCancel) {
					tv_title.setVisibility(View.GONE);
				}
				TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
				tv_hint.setText(hint);
				setContentView(layout);
			}
		};
		return hintDialog;
	}
	public Dialog getOverdueDialog(final Context context) {
		overdueDialog = new Dialog(context, R.style.dialog_style) {
			LinearLayout layout;

			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (LinearLayout) ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_hint, null);
					// Only the ensure button is visible, and it dismisses the dialog itself.
					layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						overdueDialog.dismiss();
					}
				});
				layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						overdueDialog.dismiss();
					}
				});
				TextView tv_title = (TextView) layout.findViewById(R.id.dialog_tv_title);
				tv_title.setVisibility(View.GONE);
				TextView tv_hint = (TextView) layout.findViewById(R.id.dialog_tv_hint);
				// The message always comes from the login_overdue string resource, read through
				// the context that was passed in.
				tv_hint.setText(context.getString(R.string.login_overdue));
				setContentView(layout);
			}
		};
		return overdueDialog;
	}

}
