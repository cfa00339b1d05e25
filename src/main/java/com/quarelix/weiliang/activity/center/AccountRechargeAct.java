/*
 * Recharge screen: shows the current balance and turns an entered amount into a recharge order
 * that is paid in AccountPayAct. requestUserCenter fetches the balance when the views are prepared
 * and again on restart and resume. The confirm button stores the trimmed amount in recharge_money
 * and then calls requestRecharge, which sends it with BaseParam.uid. Both requests fill the
 * inherited param and value lists after initWeb, decrypt the reply with BackAES and
 * AppStatic.AES_KEY, and branch on result "1" (data in msg) or "0" (msg is an error text).
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.view.MoneyInputFilter;
import com.quarelix.weiliang.vo.BaseParam;

import org.json.JSONObject;

/**
 * 账户充值
 *
 */
public class AccountRechargeAct extends MyActivity {
	
	// 标题栏
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;
	private ImageView iv_right;
	private RelativeLayout rl_right;
	
	private RelativeLayout bgLl;
	private MyApplication myApp;
	private Context context = this;
	
	private EditText et_recharge_money;
	/**
	 * Once prepareView installs this array on the amount field, every edit passes through
	 * MoneyInputFilter.
	 */
	private InputFilter[] filters  = {new MoneyInputFilter()};
	private TextView btn_recharge_sure;
	private TextView tv_account_money;
	
	/**
	 * Set by the confirm click just before requestRecharge reads it, and later passed on as
	 * pay_money.
	 */
	private String recharge_money;
	/**
	 * The order number from a successful recharge reply, forwarded to AccountPayAct as order_id.
	 */
	private String order_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_recharge);
		prepareView();
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the balance each time the screen returns to the foreground, such as after
		// coming back from the payment screen.
		requestUserCenter();
	}



	@Override
	protected void onRestart() {
		super.onRestart();
		requestUserCenter();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void prepareView(){
		tv_title = (TextView)findViewById(R.id.include_tv_title);
		iv_left = (ImageView)findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout)findViewById(R.id.include_rl_left);
	
		et_recharge_money = (EditText)findViewById(R.id.et_recharge_money);
		et_recharge_money.setFilters(filters);
		
		btn_recharge_sure = (TextView)findViewById(R.id.btn_recharge_sure);
		tv_account_money = (TextView)findViewById(R.id.tv_account_money);
		
		tv_title.setText("账户充值");
	
		iv_left.setBackgroundResource(R.drawable.icon_back);
		btn_recharge_sure.setClickable(true);
		rl_left.setOnClickListener(new MyListener());
		btn_recharge_sure.setOnClickListener(new MyListener());
		// Loads the balance as soon as the views exist.
		requestUserCenter();
	}
	
	/**
	 * 请求账户充值
	 * void
	 */
	public void requestRecharge(){
		// With no connection, nothing is sent and only a toast is shown.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			initWeb();
			
			// Names and values are appended in matching order, so the entry at index i in param
			// pairs with the entry at index i in value.
			param.add("id");
			value.add(BaseParam.uid);
			
			param.add("money");
			// Sent as typed apart from trimming; the only check before this point is that the
			// amount is not empty.
			value.add(recharge_money);
			
			param.add("remarks");
			value.add("android");

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			
			HttpApi.generalRequest(BaseParam.URL_USER_RECHARGE, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
						}
						
						AppTools.debug("Recharge", result);
						try {
							// The reply is decrypted with the shared key before parsing. A
							// decryption failure, bad JSON or a missing key falls into the catch
							// and shows the network-error toast.
							String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
							JSONObject json = new JSONObject(result2);
							
							// A result of "1" means msg is an object holding the order number, and
							// "0" means msg is text shown as a toast. Any other value does
							// nothing.
							if (json.getString("result").equals("1")) {
								JSONObject json2 = json.getJSONObject("msg");
								
								order_number = json2.getString("number");
								Intent intent = new Intent();
								intent.putExtra("comsume_name","微靓账户充值");
								intent.putExtra("order_id",order_number);
								intent.putExtra("pay_money", recharge_money);
								// Together with the name, number and amount, a recharge extra of
								// "1" is handed to AccountPayAct.
								intent.putExtra("recharge", "1");
								intent.setClass(context, AccountPayAct.class);
								startActivity(intent);
							}else if(json.getString("result").equals("0")){
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}			
						} catch (Exception e) {
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.network_err));
						}
					}
				}, param, value, true, false, true);
		}
	}
	
	/**
	 * 请求个人账户
	 * void
	 */
	private void requestUserCenter(){
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			initWeb();
			
			param.add("id");
			value.add(BaseParam.uid);
			
			HttpApi.generalRequest(BaseParam.URL_USER_CENTER, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					
					AppTools.debug("User_center", result);
					
					try {
						String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
						JSONObject json = new JSONObject(result2);
						
						if (json.getString("result").equals("1")) {
							JSONObject json2 = json.getJSONObject("msg");
							
							
							
							// The balance is stored in the static field as well as displayed, so
							// it stays available after this screen closes.
							AppStatic.USER_BALANCE_MONEY = json2.getString("balance");
							
							tv_account_money.setText(AppStatic.USER_BALANCE_MONEY);
							
						}else if(json.getString("result").equals("0")){
							String msg = json.getString("msg");
							AppTools.getToast(context, msg);
						}			
					} catch (Exception e) {
						e.printStackTrace();
						AppTools.getToast(context, getString(R.string.network_err));
					}
					}
		}, param, value, true, false, true);
		}
	}
	
	/**
	 * 所有的监听顶部返回键
	 * 
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			switch (v.getId()) {
			
				// 左上角返回键
				case R.id.include_rl_left:
					finish();		
					break;
					
				// 确认充值
				case R.id.btn_recharge_sure:
					
					// Trimming means input of only spaces counts as empty, while "  50 " becomes
					// "50" and goes on to requestRecharge.
					recharge_money = et_recharge_money.getText().toString().trim();
					
					if (recharge_money.equals("")) {
						AppTools.getToast(context, "充值金额不能为空！");
					}else {
						requestRecharge();
					}
					
					break;
	
				default:
					break;
			}
		}
	}
}
