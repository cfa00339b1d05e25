/*
 * Logs a user in with a phone number and password, then opens the main tab screen. Text watchers
 * enable the login button only when the phone field has 11 characters and the password 6 to 16.
 * The click handler repeats its own checks and calls requestLogin, which sends the username and a
 * transformed password and decrypts the reply. On success the returned uid is stored in BaseParam,
 * the app object and the "settings" preferences, which also supply the username filled in on the
 * next start. Register and forgotten-password links open other screens, and a registration result
 * can start a login directly.
 */
package com.quarelix.weiliang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.SendSMSAct;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.LandParam;

public class LoginAct extends MyActivity {

	private Context context = this;
	
	private EditText etUserName;
	private EditText etPwd;
	private TextView login;
	private TextView register;
	private TextView tv_forget_pwd;
	
	private String imei;
	
	private String username;
	private String pwd;
	private String pass;
		
	/**
	 * Set by the two text watchers; showBtn enables the login button only while both are true.
	 */
	private boolean nameCheck = false;
	private boolean pwdCheck = false;
	
	private boolean isLogined = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		TelephonyManager mTm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		imei = mTm.getDeviceId();
		
		prepareView();
		// prepareView must run first: init's setText goes through the NameTextWatcher registered
		// there, and with an empty password field pwdCheck is false, so the login button ends up
		// disabled.
		init();
	}
	
	private void init() {
		// 初始化用户名，通过SharePreference中存的用户名
		SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		String name = settings.getString("username", "");
		String pwd = settings.getString("pwd", "");
		etUserName.setText(name);
	}
	
	private void prepareView() {
		etUserName = (EditText)findViewById(R.id.et_land_name);
		etPwd = (EditText)findViewById(R.id.et_land_code);
		login = (TextView)findViewById(R.id.btn_land);
		register = (TextView)findViewById(R.id.tv_register);
		tv_forget_pwd = (TextView)findViewById(R.id.tv_forget_pwd);
		
		etUserName.addTextChangedListener(new NameTextWatcher());
		etPwd.addTextChangedListener(new PwdTextWatcher());
		
		login.setClickable(true);
		register.setClickable(true);
		
		login.setOnClickListener(new MyListener());
		register.setOnClickListener(new MyListener());
		tv_forget_pwd.setOnClickListener(new MyListener());
	}
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch(v.getId()){
			case R.id.btn_land:
				username = etUserName.getText().toString();
				pwd = etPwd.getText().toString();
				// The password goes through AppTools.encryption, gets a fixed prefix, and goes
				// through it again; only this result is sent, never pwd itself.
				pass = AppTools.encryption("Acme" + AppTools.encryption(pwd));
				// The checks run in order (empty phone, phone format, empty password), and each
				// failure shows its own toast without sending a request.
				if(!username.equals("") && username != null){
					if(AppTools.chekPhone(username)){
						if(!pwd.equals("") && pwd != null){
							requestLogin();
						} else {
							AppTools.getToast(context, "密码不能为空！");
						}
					} else {
						AppTools.getToast(context, "请输入正确的手机号!");
					}
				} else {
					AppTools.getToast(context, "手机号不能为空！");
				}
				break;
			case R.id.tv_register:
				intent.setClass(context, RegisterAct.class);
				startActivity(intent);
				break;
			case R.id.tv_forget_pwd:
				intent.putExtra("sms_type", "sms_forget");
				intent.setClass(context, SendSMSAct.class);
				startActivity(intent);
				break;
			}
		}
	}
	private void requestLogin() {
		// Without a connection no request is built and only a toast shows.
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// 初始化数据请求基类需要的参数
			initWeb();
			param.add("username");	
			value.add(username);
			param.add("pass");	
			value.add(pass);
			// 显示加载窗口
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();					
			HttpApi.generalRequest(BaseParam.URL_LAND, new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// 取消加载窗口
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Gson gson = new Gson();		
							try{
								// The reply is AES-decrypted with AppStatic.AES_KEY before JSON
								// parsing; a failure while decrypting, parsing or reading the
								// result falls into the catch and shows the network error toast.
								result = BackAES.decrypt(result, AppStatic.AES_KEY, 1);//解密result
								LandParam json = gson.fromJson(result, LandParam.class); // 解析接收到的JSON数据
								if (json.getResult().equals("1")) {
									//将user信息存入LandParam类型中，保存在Myapp中
									myApp.setLandParam(json);
									/*-----------将用户名和uid保存到Preferences中（不存密码）-----------*/
									BaseParam.uid = json.getMsg();
									myApp.getLandParam().setUid(BaseParam.uid);
									
									SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings.edit();
									editor.putString("username", username).commit(); 
									// Any earlier saved password is removed, so only the username
									// and uid remain in preferences.
									editor.remove("pwd").commit(); 
									editor.putString("uid", BaseParam.uid).commit();
									editor.putString("uid", json.getMsg()).commit();
									/*----------------------------------------------------*/
									
									/*-----------------登陆成功跳转到主页
									---------------*/
									Intent intent = new Intent();
									intent.setClass(context, MainTabAct.class);
									// finish() right after starting the main screen takes the
									// login screen off the back stack.
									startActivity(intent);
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();}
									/*------------------------------------------------*/
									//finish自身页面
									finish();
									
									//将LandParam型数据存入MyApp中
									myApp.setLandParam(json);
									
								} else if (json.getResult().equals("0")) {
									// Result 0 and any other code both show the server's msg.
									AppTools.getToast(context, json.getMsg());
								} else {
									AppTools.getToast(context, json.getMsg());
								}
							}catch(Exception e){
								AppTools.getToast(context, getString(R.string.network_err));
							}
						}
					}, param, value, true, false, true);
		}
	}
	
	private class NameTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters counts as complete for enabling the button; the number's
			// format is checked only on click by AppTools.chekPhone.
			if(s.toString().length() == 11){
				nameCheck = true;
			} else {
				nameCheck = false;
			}
			showBtn();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { }
	}
	
	private class PwdTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			// Lengths 6 through 16 inclusive enable the button.
			if(s.toString().length() >= 6 && s.toString().length() <= 16){
				pwdCheck = true;
			} else {
				pwdCheck = false;
			}
			showBtn();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { }
	}
	
	private void showBtn(){
		if(nameCheck && pwdCheck){
			login.setClickable(true);
			login.setTextColor(getResources().getColor(R.color.white));
			// A new MyListener is attached each time the button is enabled; setOnClickListener
			// also makes the view clickable.
			login.setOnClickListener(new MyListener());
		} else {
			login.setClickable(false);
			login.setTextColor(getResources().getColor(R.color.gray_light));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the request and result codes match, the registration screen returns a username and
		// password under BaseParam keys, and login then runs through requestLogin, which sends the
		// username and pass fields.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER
                && resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER) {
    		//接收来自注册界面返回的用户名和密码
    		username = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_USERNAME);
    		pwd = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD);
    		isLogined=true;
    		requestLogin();
    		
    	}
    }
}
