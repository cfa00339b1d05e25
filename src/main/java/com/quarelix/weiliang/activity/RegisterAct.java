/*
 * Registers a phone-number account in two steps: the user asks for a verification code, then
 * submits the code with a password entered twice. MyListener validates the form and calls
 * requestPhoneCode or requestRegister. Both send their fields through HttpApi and decrypt the
 * response with BackAES before mapping it onto CommonParam. A successful code request locks the
 * send button behind a countdown, and a successful registration closes the screen.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.Countdown;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CommonParam;

/**
 * 注册界面
 * 
 */
public class RegisterAct extends MyActivity {

	private EditText et_phone, et_code;
	private TextView btn_send_code;

	private EditText et_password;

	private EditText et_password_again;
	private TextView btn_register;
	private TextView tv_back_login;

	/**
	 * Filled from the form in MyListener just before a request; the request methods read these
	 * fields rather than the views.
	 */
	private String phone;
	private String phoneCode;

	private String password;
	private String password_again;
	private String imei;

	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		
		prepareView();

		ceshi();
		
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTm.getDeviceId();
	}
	
	private void ceshi() {
	}

	/**
	 * 界面布局
	 */
	private void prepareView() {
		et_phone = findViewById(R.id.et_register_name);
		et_code = findViewById(R.id.et_register_code);
		btn_send_code = findViewById(R.id.btn_send_code);
		et_password = findViewById(R.id.et_register_pwd);
		et_password_again = findViewById(R.id.et_confirm_pwd);

		btn_register = findViewById(R.id.btn_register);
		tv_back_login = findViewById(R.id.tv_back_login);

		btn_send_code.setClickable(true);
		btn_register.setClickable(true);
		tv_back_login.setClickable(true);

		btn_send_code.setOnClickListener(new MyListener());
		btn_register.setOnClickListener(new MyListener());
		tv_back_login.setOnClickListener(new MyListener());
	}

	/**
	 * 发送手机验证码
	 */
	private void requestPhoneCode() {
		// Without a connection no request is made, and the send button stays clickable.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			initWeb();
			param.add("username");
			value.add(phone);

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							AppTools.debug("RegisterCode", result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Gson gson = new Gson();
							try {

								// 解密
								String result_jiemi = BackAES.decrypt(result,
										AppStatic.AES_KEY, 1);

								CommonParam json = gson.fromJson(result_jiemi,
										CommonParam.class);
								if (json.getResult().equals("1")) {
									AppTools.getToast(context, "验证码已发送！");
									// Starts a 120-second countdown shown on the send button and
									// blocks repeat code requests until the button is made
									// clickable again.
									new Countdown(btn_send_code, 120, "秒", false);
									btn_send_code.setClickable(false);
								} else if (json.getResult().equals("0")) {
									String msg = json.getMsg();
									AppTools.getToast(context, msg);
								} else {
									// Any result other than "1" or "0" resets the countdown to
									// zero and makes the button clickable again.
									new Countdown(btn_send_code, 00, "秒", false);
									btn_send_code.setClickable(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false, true);
		}
	}

	/**
	 * 请求注册服务
	 */
	private void requestRegister() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_LONG).show();
		} else {
			initWeb();
			param.add("username");
			value.add(phone);

			// password already holds the encrypted form that MyListener produced before calling
			// this method.
			param.add("pass");
			value.add(password);

			param.add("code");
			value.add(phoneCode);

			param.add("source");
			value.add("android");

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_PHONE_REGISTER,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							// 注册回调
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							Gson gson = new Gson();
							try {
								// 解密
								String result_jiemi = BackAES.decrypt(result,
										AppStatic.AES_KEY, 1);

								CommonParam json = gson.fromJson(result_jiemi,
										CommonParam.class);
								if (json.getResult().equals("1")) {
									RegisterAct.this.finish();
									AppTools.getToast(context, "注册成功，请登录！");
								} else if (json.getResult().equals("0")) {
									String msg = json.getMsg();
									AppTools.getToast(context, msg);

									et_code.getText().clear();
									et_password.getText().clear();
									et_password_again.getText().clear();
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false, true);
		}
	}

	/**
	 * 按钮监听
	 * 
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send_code:
				// phone keeps the trimmed text that requestPhoneCode sends, while the empty and
				// format checks read the field's untrimmed text.
				phone = et_phone.getText().toString().trim();
				if (!et_phone.getText().toString().equals("")
						&& et_phone.getText().toString() != null) {
					if (AppTools.chekPhone(et_phone.getText().toString())) {
						requestPhoneCode();
					} else {
						AppTools.getToast(context, "请输入正确的手机号!");
					}
				} else {
					AppTools.getToast(context, "手机号不能为空!");
				}

				break;
			case R.id.btn_register:
				phone = et_phone.getText().toString().trim();
				phoneCode = et_code.getText().toString().trim();
				password = et_password.getText().toString().trim();
				password_again = et_password_again.getText().toString().trim();
				// The checks run in order: code, password, confirmation, then equality. The first
				// one that fails shows its toast, and nothing is sent.
				if (!phoneCode.equals("") && phoneCode != null) {
					if (!password.equals("") && password != null) {
						if (!password_again.equals("")
								&& password_again != null) {
							if(password.equals(password_again)){
								// The comparison uses the plain passwords. Only after they match
								// is password replaced with its encrypted form, which
								// requestRegister then reads.
								password = AppTools.encryption(password);
								requestRegister();
							}else{
								AppTools.getToast(context, " 两次输入密码不一致！");
							}
						} else {
							AppTools.getToast(context, "请再次确认密码！");
						}
					} else {
						AppTools.getToast(context, "密码不能为空！");
					}
				} else {
					AppTools.getToast(context, "验证码不能为空！");
				}
				break;
			case R.id.tv_back_login:
				RegisterAct.this.finish();
				break;
			default:
				break;
			}
		}

	}

}
