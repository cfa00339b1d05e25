/*
 * Account-settings screen: a list whose row taps open SMS verification for login or payment, run a
 * version check, or log out after a confirmation. prepareView wires the back control and the list
 * listeners, and ListViewOnItemClickListern dispatches by row position. checkUpdate uses the
 * progressDialog, dia, param and value members inherited from MyActivity, calls initWeb before
 * sending, and compares the server's versionCode with the installed one to pick one of two
 * dialogs. Logout clears the saved credentials and the static user fields, then opens LoginAct and
 * finishes this screen.
 */
package com.quarelix.weiliang.activity.center;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.LoginAct;
import com.quarelix.weiliang.adapter.AccountManagerAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;

import org.json.JSONObject;

/** 
 * 账号管理
 *
 */
public class AccountManageAct extends MyActivity{
	
	// 标题栏
	private RelativeLayout bgLl;
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;
	private ImageView iv_right;
	private RelativeLayout rl_right;
	
	/**
	 * The activity itself, kept as a Context so the anonymous listeners can use it for dialogs,
	 * toasts and intents.
	 */
	private Context context = this;
	private MyApplication myApp;
	
	private ListView lv_account_manager;
	
	/**
	 * Holds the logout confirmation dialog; a new one is built and replaces it on every tap of row
	 * 3.
	 */
	private Dialog hintDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_manager);
		prepareView();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void prepareView(){
		
		bgLl = (RelativeLayout)findViewById(R.id.include_rl_bar);
		
		tv_title = (TextView)findViewById(R.id.include_tv_title);
		tv_title.setText("账号管理");
		
		iv_left = (ImageView)findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout)findViewById(R.id.include_rl_left);
		iv_right = (ImageView)findViewById(R.id.include_iv_right);
		rl_right = (RelativeLayout)findViewById(R.id.include_rl_right);
		
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		lv_account_manager = (ListView)findViewById(R.id.lv_account_manager);
		// The adapter decides the row order, and the item listener below relies on positions 0 to
		// 3 matching that order.
		lv_account_manager.setAdapter(new AccountManagerAdapter(this));
		lv_account_manager.setOnItemClickListener(new ListViewOnItemClickListern());
	}
	
	/**
	 * 检查更新
	 * void
	 */
	private void checkUpdate(){
		// The progress dialog is shown before the request and dismissed first thing in the
		// callback, before any parsing, so a parse failure still closes it.
		progressDialog = dia.getLoginDialog(context,
				this.getString(R.string.dialog_msg));
		progressDialog.show();

		initWeb();
		// No parameters are added after initWeb, so the request goes out with param and value as
		// initWeb leaves them.
		HttpApi.generalRequest(BaseParam.URL_CHECKVERSION, new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						
						// The isShowing check avoids dismissing a dialog that is already closed.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						
						AppTools.debug("获得版本信息", result);
						try {
							// This reply is parsed as plain JSON, unlike the AES-decrypted replies
							// on the recharge screen. A missing key or a non-numeric versionCode
							// throws and lands in the catch, which shows the network-error toast.
							int ServerVersion=Integer.parseInt(new JSONObject(result).getString("versionCode"));
			                System.out.println("版本号"+ServerVersion);
			                // Reads the installed versionCode by a fixed package name. If that
			                // package is not found, getPackageInfo throws and the same catch shows
			                // the network-error toast.
			                int CurVerCode=context.getPackageManager().getPackageInfo("com.quarelix.weiliang", 0).versionCode; // 获取当前版本号
		                    // Only a strictly greater server value offers an upgrade. A server
		                    // value of 12 against an installed 11 shows the upgrade dialog, while
		                    // 11 against 11, or any lower server value, shows the up-to-date
		                    // message.
		                    if(ServerVersion>CurVerCode){
		                    	Dialog alertDialog = new AlertDialog.Builder(AccountManageAct.this).
		                    			setTitle("提示").
		                    			setMessage("当前版本号："+CurVerCode+"\n检测到新版本"+ServerVersion+"，请升级").
		                    			setCancelable(false).
		                    			setPositiveButton("升级", new DialogInterface.OnClickListener() {
		                    				@Override
		                    				public void onClick(DialogInterface dialog, int which) {
		                    					// Opens the fixed address with an ACTION_VIEW
		                    					// intent, then finishes this screen.
		                    					Intent it=new Intent("android.intent.action.VIEW",Uri.parse("https://www.pgyer.com/pP6P"));
		                    					System.out.println("测试--https://www.pgyer.com/pP6P");
		                    					AccountManageAct.this.startActivity(it);
		                    					finish();
		                    				}
		                    			}).
		                    				setNegativeButton("取消",  new DialogInterface.OnClickListener() {
		                    					@Override
		                    					public void onClick(DialogInterface dialog,int which) {
		                    						dialog.dismiss();
		                    					}
		                    				}).
		                    				create();
		                    				alertDialog.show();
		                    	}
		                    	else{
		                    		Dialog alertDialog = new AlertDialog.Builder(AccountManageAct.this).
		                    				setTitle("提示").
		                    				setMessage("当前已是最新版本，版本号为："+CurVerCode).
		                    				setCancelable(false).
		                    				setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    					@Override
		                    					public void onClick(DialogInterface dialog, int which) {
		                    						dialog.dismiss();
		                    					}
		                    				}).
		                    					create();
		                    			alertDialog.show();
		                    	}
						} catch (Exception e) {
							AppTools.getToast(context, getString(R.string.network_err));
						}
					
					}
					}, param, value, false, true, false);
	
	}
	
	/**
	 * 所有的监听
	 * 
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			// Only the back control is handled; any other id falls through to default and does
			// nothing.
			switch (v.getId()) {

			// 左上角返回键
			case R.id.include_rl_left:
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 列表项的监听事件
	 *
	 */
	private class ListViewOnItemClickListern implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			
			// Positions are fixed indices into the adapter's rows, so reordering the rows there
			// changes which action each tap runs.
			switch (position) {
			
				// 登陆验证
				case 0:
					// Rows 0 and 1 both open SendSMSAct and differ only in the sms_type extra:
					// "sms_login" here, "sms_pay" below.
					intent.putExtra("sms_type", "sms_login");
					intent.setClass(context, SendSMSAct.class);
					startActivity(intent);
					break;
				
				// 支付密码
				case 1:
					intent.putExtra("sms_type", "sms_pay");
					intent.setClass(context, SendSMSAct.class);
					startActivity(intent);
					break;
					
				// 版本更新
				case 2:
					checkUpdate();
					break;
				
				// 退出登陆
				case 3:
					// The logout steps run only inside the listener handed to the hint dialog, not
					// directly on the tap.
					hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The same editor is reused, so each commit writes everything put so
							// far. The three keys end up as empty strings rather than being
							// removed.
							SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("username", "").commit();
							editor.putString("pwd", "").commit();
							editor.putString("uid", "").commit();
							
							// The static copies are cleared too, because static fields outlive
							// this activity and would otherwise still hold the old user.
							AppStatic.USER_BALANCE_MONEY = "";
							AppStatic.USER_NAME = "";
							BaseParam.uid = "";
							
							Intent intent = new Intent();
							intent.setClass(AccountManageAct.this, LoginAct.class);
							startActivity(intent);
							// Finishing after starting LoginAct removes this screen from the back
							// stack.
							finish();
						}
					}, "确定退出当前账号吗？", true);
					hintDialog.show();
					break;

				default:
					break;
			}
		}
	}
}
