/*
 * Hosts a two-tab screen of first- and second-level fans under a header bar with a title and a
 * back button, and each tab embeds its own activity. onCreate binds the views and starts the
 * fan-count request in prepareView, then builds the tabs in setupIntent. The custom tab buttons
 * and the tab-change listener share the TabHost. A button click stores an index in tabHostId and
 * switches to that tab, and every tab change repaints both buttons so only the selected one is
 * pink. The count reply fills the two tab labels.
 */
package com.quarelix.weiliang.activity.center;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的粉丝 TabHost
 */
public class MyFansTabAct extends TabActivity {

	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;
	private ImageView iv_right;
	private RelativeLayout rl_right;
	private MyApplication myApp;
	private Context context = this;
	private TextView one_fans;
	private TextView two_fans;
	private TabHost tabHost;
	private ImageView main_iv_home_tab01;
	private ImageView main_iv_home_tab02;

	/**
	 * Index of the tab to show: 0 for first-level fans and 1 for second-level fans. It keeps its
	 * last value between clicks.
	 */
	private int tabHostId = 0;
	private LinearLayout ll_change_01;
	private LinearLayout ll_change_02;
	private TextView tv_change_tab01;
	private TextView tv_change_tab02;
	private ImageView iv_change_tab01;
	private ImageView iv_change_tab02;
	
	
	// HttpRequest Start
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();

	/**
	 * Replaces both lists with empty ones, so each request starts without the previous request's
	 * pairs.
	 */
	public void initWeb() {
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_fans_tab);
		myApp = (MyApplication) getApplication();
		// prepareView runs first because it binds the label views that the count callback writes
		// to and that the tab-change listener recolours.
		prepareView();
		setupIntent();
	}

	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		
		tv_title.setText("我的粉丝");

		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		one_fans = (TextView) findViewById(R.id.change_tab_btn01);
		two_fans = (TextView) findViewById(R.id.change_tab_btn02);
		main_iv_home_tab01 = (ImageView) findViewById(R.id.main_iv_home_tab01);
		main_iv_home_tab02 = (ImageView) findViewById(R.id.main_iv_home_tab02);
		tv_change_tab01 = (TextView) findViewById(R.id.tv_change_tab01);
		tv_change_tab02 = (TextView) findViewById(R.id.tv_change_tab02);
		ll_change_01 = (LinearLayout) findViewById(R.id.ll_change_01);
		ll_change_02 = (LinearLayout) findViewById(R.id.ll_change_02);
		iv_change_tab01 = (ImageView) findViewById(R.id.iv_change_tab01);
		iv_change_tab02 = (ImageView) findViewById(R.id.iv_change_tab02);
		ll_change_01.setOnClickListener(new MyListener());
		ll_change_02.setOnClickListener(new MyListener());
		
		requestFansNum();
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;
			case R.id.ll_change_01:
				tabHostId = 0;
				break;
			case R.id.ll_change_02:
				tabHostId = 1;
				break;
			}
			
			// Runs for every handled view. For the back area, tabHostId is unchanged, so the
			// current tab is simply reapplied after finish() is requested.
			tabHost.setCurrentTab(tabHostId);
		}
	}

	private void setupIntent() {
		tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		// The TabHost returned by getTabHost() replaces the one just looked up, and it is the one
		// every later call uses.
		tabHost = this.getTabHost();
		tabHost.setup();
		// Each tab uses the same string as its tag and its indicator, and embeds a whole activity
		// started from its Intent. The first tab added gets index 0 and the second gets index 1.
		TabHost.TabSpec tab01 = tabHost
				.newTabSpec("一级粉丝")
				.setIndicator("一级粉丝")
				.setContent(new Intent(this, MyFansOneTab.class));
		TabHost.TabSpec tab02 = tabHost
				.newTabSpec("二级粉丝")
				.setIndicator("二级粉丝")
				.setContent(new Intent(this, MyFansTwoTab.class));
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Paints the first-tab style as a default before the switch sets the final look,
				// so a tab index other than 0 or 1 keeps this default.
				one_fans.setTextColor(getResources().getColor(R.color.pink));
				iv_change_tab01.setImageResource(R.drawable.icon_one_light);
				tv_change_tab01.setTextColor(getResources().getColor(R.color.pink));
				two_fans.setTextColor(Color.GRAY);
				iv_change_tab02.setImageResource(R.drawable.icon_two_gray);
				tv_change_tab02.setTextColor(Color.GRAY);

				
				switch (tabHost.getCurrentTab()) {
				case 0:
					main_iv_home_tab01.setVisibility(View.VISIBLE);
					main_iv_home_tab02.setVisibility(View.INVISIBLE);

					one_fans.setTextColor(getResources().getColor(R.color.pink));
					iv_change_tab01.setImageResource(R.drawable.icon_one_light);
					tv_change_tab01.setTextColor(getResources().getColor(R.color.pink));
					two_fans.setTextColor(Color.GRAY);
					iv_change_tab02.setImageResource(R.drawable.icon_two_gray);
					tv_change_tab02.setTextColor(Color.GRAY);
					break;
				case 1:
					main_iv_home_tab01.setVisibility(View.INVISIBLE);
					main_iv_home_tab02.setVisibility(View.VISIBLE);
					
					one_fans.setTextColor(Color.GRAY);
					iv_change_tab01.setImageResource(R.drawable.icon_one_gray);
					tv_change_tab01.setTextColor(Color.GRAY);
					two_fans.setTextColor(getResources().getColor(R.color.pink));
					iv_change_tab02.setImageResource(R.drawable.icon_two_light);
					tv_change_tab02.setTextColor(getResources().getColor(R.color.pink));
					break;
				}
			}
		});
	}

	/**
	 * 获取我的粉丝的数量
	 */
	public void requestFansNum() {
		// Sends the stored user id as userid.
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		
		HttpApi.generalRequest(BaseParam.URL_MY_FANS_NUM,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							// The reply is decrypted with the app-wide AES key. A result of 1
							// carries a msg object whose one and two fields become the tab labels.
							// A result of 0 carries a text msg that is shown as a toast. Any other
							// result is ignored.
							String result2 = BackAES.decrypt(result,
									AppStatic.AES_KEY, 1);
							JSONObject jsonObject = new JSONObject(result2);
							if (jsonObject.getString("result").equals("1")) {
								JSONObject json2 = jsonObject
										.getJSONObject("msg");
								tv_change_tab01.setText(json2.getString("one"));
								tv_change_tab02.setText(json2.getString("two"));
							} else if (jsonObject.getString("result")
									.equals("0")) {
								String msg = jsonObject.getString("msg");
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
