/*
 * Builds the personal center screen, which shows the user's name and balance and routes taps to
 * account screens. The name and balance come from cached static strings in AppStatic when both are
 * present. Otherwise, and on every resume, they are refetched through requestUserCenter, which
 * decrypts the server reply and writes it back into that cache. Two listener classes handle the
 * option list and the layout buttons. Before opening any account screen they check BaseParam.uid,
 * and send the user to LoginAct when it is empty.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.AboutUsAct;
import com.quarelix.weiliang.activity.center.AccountManageAct;
import com.quarelix.weiliang.activity.center.AccountRechargeAct;
import com.quarelix.weiliang.activity.center.InviteQRCodeAct;
import com.quarelix.weiliang.activity.center.MyCollectAct;
import com.quarelix.weiliang.activity.center.MyCouponAct;
import com.quarelix.weiliang.activity.center.MyFansTabAct;
import com.quarelix.weiliang.activity.center.MyIntegralAct;
import com.quarelix.weiliang.activity.center.MyOptionsAct;
import com.quarelix.weiliang.activity.center.MyOrderTabAct;
import com.quarelix.weiliang.activity.center.MyRunsubAct;
import com.quarelix.weiliang.adapter.ListViewAccountAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;

import org.json.JSONObject;

/**
 * Activity whose views are looked up once in prepareView and then refreshed from the cache or from
 * the server as the lifecycle moves.
 */
public class SettingAct extends MyActivity{
    /**
     * Holds the activity itself, so the anonymous HTTP listener and MyListener can use it as a
     * Context for toasts and intents.
     */
    private Context context = this;

    private MyApplication myApp;
    
    private RelativeLayout bgLl;  
    private TextView tv_title;
    private ImageView iv_left;
    private RelativeLayout rl_left;
    private ImageView iv_right;
    private RelativeLayout rl_right;
    
    // 界面底部tab
    private TabHost tabHost;
    private int tabHostId = 0;

	/**
	 * Label and balance views written both from AppStatic and from the user center reply; they
	 * must be bound in prepareView before requestUserCenter's callback runs.
	 */
	private TextView tv_account_name;
	private TextView tv_account_balance_money;
	private TextView btn_account_recharge;
	private TextView btn_account_withdraw;
	private ListView lv_account;
	private LinearLayout account_ll_options ;
	private LinearLayout account_ll_runsub ;
    private InputMethodManager imm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //获得APP
        myApp = (MyApplication) getApplication();
        // Hands this activity to the application object before any view is set up.
        myApp.setSettingTab(this);
        
        prepareView();
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// On return from another screen, the cached name and balance are reused when both are
    	// non-empty, and the server is asked only when either is missing. Because onResume runs
    	// right after onRestart, a request is still sent either way.
    	if(AppStatic.USER_BALANCE_MONEY.equals("") || AppStatic.USER_NAME.equals("")){
    		//用户中心
    		requestUserCenter();
    	}else{
    		//客户端缓存数据
    		tv_account_balance_money.setText(AppStatic.USER_BALANCE_MONEY);
    		tv_account_name.setText(AppStatic.USER_NAME);
    	}
    }
    @Override
    protected void onResume() {
    	super.onResume();

        //用户中心
        requestUserCenter();
    }
    
    //加载控件
    private void prepareView(){
    	
    	bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
    	tv_title = (TextView) findViewById(R.id.include_tv_title);
    	tv_title.setText("个人中心");
    	iv_left = (ImageView) findViewById(R.id.include_iv_left);
    	rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
    	iv_right = (ImageView) findViewById(R.id.include_iv_right);
    	rl_right = (RelativeLayout) findViewById(R.id.include_rl_right);
    	
    	//用户名称，余额
    	tv_account_name = (TextView) findViewById(R.id.tv_account_name);
    	tv_account_balance_money = (TextView) findViewById(R.id.tv_account_balance_money);
    	//充值，提现
    	btn_account_recharge = (TextView) findViewById(R.id.btn_account_recharge);
    	btn_account_withdraw = (TextView) findViewById(R.id.btn_account_withdraw);
    	
    	//列表选项
    	lv_account = (ListView) findViewById(R.id.lv_logined_account);
    	
    	//基础选项与账户运营
    	account_ll_options = (LinearLayout) findViewById(R.id.account_ll_options);
    	account_ll_runsub = (LinearLayout) findViewById(R.id.account_ll_runsub); 
    	
    	// The adapter decides the row order, and ListViewOnItemClickListern depends on that order:
    	// position 0 opens orders and position 7 opens about us.
    	lv_account.setAdapter(new ListViewAccountAdapter(SettingAct.this));
    	
    	
    	rl_left.setClickable(true);
    	rl_right.setClickable(true);
    	btn_account_recharge.setClickable(true);
    	btn_account_withdraw.setClickable(true);
    	
    	//事件
    	btn_account_recharge.setOnClickListener(new MyListener());
    	btn_account_withdraw.setOnClickListener(new MyListener());
    	account_ll_options.setOnClickListener(new MyListener()); 
    	account_ll_runsub.setOnClickListener(new MyListener()); 
    	lv_account.setOnItemClickListener(new ListViewOnItemClickListern());

    	// Same cache check as onRestart, so a first launch with cached values shows them at once.
    	// onResume follows onCreate, so the server is still queried afterwards.
    	if(AppStatic.USER_BALANCE_MONEY.equals("") || AppStatic.USER_NAME.equals("")){
    		//用户中心
    		requestUserCenter();
    	}else{
    		//客户端缓存数据
    		tv_account_balance_money.setText(AppStatic.USER_BALANCE_MONEY);
    		tv_account_name.setText(AppStatic.USER_NAME);
    	}
    	
    }
    
    
    /**
     * 
     * 用户中心
     */
    private void requestUserCenter() {
        // With no network only a toast is shown, and the labels keep whatever text they already
        // had.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
        } else {
            // initWeb runs before the inherited param and value lists get the id entry. The two
            // lists are read as pairs, so an id key is matched with the uid value at the same
            // index.
            initWeb();
            param.add("id");  
            value.add(BaseParam.uid);
            // The reply arrives as an encrypted string in the listener. The three boolean flags
            // are passed through to HttpApi unchanged.
            HttpApi.generalRequest(BaseParam.URL_USER_CENTER, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                	AppTools.debug("User_center", result);
                	Gson gson = new Gson();
                	try {
        	            // The raw reply is decrypted with the shared AES key before JSON parsing.
        	            // A failure here jumps to the catch block like a JSON error would.
        	            result = BackAES.decrypt(result, AppStatic.AES_KEY,1);
        				
                	    JSONObject jb_all = new JSONObject(result);
                        // Only "1" and "0" are handled. Any other result code leaves both the
                        // labels and the cache untouched.
                        if(jb_all.getString("result").equals("1")){
                        	//保存余额与用户名
                        	JSONObject msg = jb_all.getJSONObject("msg");
                        	// Writing into AppStatic is what lets onRestart and prepareView skip
                        	// the request next time. For example, msg
                        	// {"balance":"12.50","username":"demo"} shows 12.50 and demo and
                        	// caches both.
                        	AppStatic.USER_BALANCE_MONEY = msg.getString("balance");
                        	AppStatic.USER_NAME = msg.getString("username");
                        	//显示用户信息
                        	tv_account_balance_money.setText(AppStatic.USER_BALANCE_MONEY);
                        	tv_account_name.setText(AppStatic.USER_NAME);
                        }else
                        if(jb_all.getString("result").equals("0")){
                        	// On "0" the server's message is toasted and placeholder text is
                        	// shown, but AppStatic keeps any earlier values. A later onRestart can
                        	// therefore show the old cached name again.
                        	String msg = jb_all.getString("msg");
                        	AppTools.getToast(SettingAct.this.context, msg);
                        	tv_account_balance_money.setText("0.00");
                        	tv_account_name.setText("未登录");
                        }
        				
                    } catch (Exception e) {
                    	// Decrypt or parse failures, including a missing result or msg key, fall
                    	// back to the same placeholders as the "0" case without changing the
                    	// cache.
                    	tv_account_balance_money.setText("0.00");
                    	tv_account_name.setText("未登录");
                        e.printStackTrace();
                    }
                }
            }, param, value, true, false, true);
        }
    }
    
    //点击listview 按钮的监听事件 
    private class ListViewOnItemClickListern implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0 to 6 open their screen only when BaseParam.uid is non-empty and
			// otherwise open LoginAct. Position 7 needs no login, and any position above 7 does
			// nothing.
			switch(position){
				case 0:
					// 订单an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);
					} else {
						Intent intent = new Intent(SettingAct.this,MyOrderTabAct.class);
						SettingAct.this.startActivity(intent);
						
					}
					break;
				case 1:
					// 我的积分an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
						Intent intent = new Intent(SettingAct.this,MyIntegralAct.class);
						SettingAct.this.startActivity(intent);
					}
					break;
				case 2:
					// 我的收藏an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
						Intent intent = new Intent(SettingAct.this,MyCollectAct.class);
						SettingAct.this.startActivity(intent);
					}
					break;
				case 3:
					// 邀请好友an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
						Intent intent = new Intent(SettingAct.this,InviteQRCodeAct.class);
						SettingAct.this.startActivity(intent);
					}
					break;
				case 4:
					// 我的粉丝an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
						Intent intent = new Intent(SettingAct.this,MyFansTabAct.class);
						SettingAct.this.startActivity(intent);
					}
					break;
				case 5:
					// 查看优惠券an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
						Intent intent = new Intent(SettingAct.this,MyCouponAct.class);
						SettingAct.this.startActivity(intent);
					}
					break;
				case 6:
					// 账号管理an
					if (BaseParam.uid.equals("")) {
				        Intent intent = new Intent(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
						Intent intent = new Intent(SettingAct.this,AccountManageAct.class);
						SettingAct.this.startActivity(intent);
					}
					break;
				// About us is the only list entry reachable without being logged in.
				case 7:
					// 关于我们an
	    	    	 Intent intent = new Intent(SettingAct.this,AboutUsAct.class); 
	    	    	 SettingAct.this.startActivity(intent);
					break;

			}
		}

    	
    }
    //点击布局的监听事件 
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A single Intent is created up front, and each case only sets its target class before
            // starting it.
            Intent intent = new Intent();
            switch (v.getId()) {
                // Cases are matched by view id, so only the four views given a MyListener in
                // prepareView reach this switch.
                case R.id.btn_account_recharge:
                    // 充值an
                	if (BaseParam.uid.equals("")) {
				        intent.setClass(SettingAct.this,LoginAct.class);
				        SettingAct.this.startActivity(intent);

					} else {
				        intent.setClass(context, AccountRechargeAct.class);
				        SettingAct.this.startActivity(intent);
					}
                    break;
                case R.id.account_ll_options:
                    // 个人基础信息编辑an
                	if (BaseParam.uid.equals("")) {
                        intent.setClass(SettingAct.this,LoginAct.class);
                        SettingAct.this.startActivity(intent);

					} else {
                        intent.setClass(context, MyOptionsAct.class);
                        SettingAct.this.startActivity(intent);
					}

                    
                    break;
                case R.id.btn_account_withdraw:
                    // 提现an
                	if (BaseParam.uid.equals("")) {
                        intent.setClass(SettingAct.this,LoginAct.class);
                        SettingAct.this.startActivity(intent);

					} else {
                    	// For a logged-in user, withdraw opens no screen and only shows a toast.
                    	AppTools.getToast(context, "提现");
					}
                    break;
                case R.id.account_ll_runsub:
                    // 账户运营an
                	if (BaseParam.uid.equals("")) {
                        intent.setClass(SettingAct.this,LoginAct.class);
                        SettingAct.this.startActivity(intent);
					} else {
                        intent.setClass(context, MyRunsubAct.class);
                        SettingAct.this.startActivity(intent);
					}
                    
                    break;
            }
        }
    }
}
