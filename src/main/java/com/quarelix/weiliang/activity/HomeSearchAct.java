/*
 * Hosts a search box above two tabs, one embedding HomeSearch_ShopTab and the other
 * HomeSearch_ServiceTab. The typed text is trimmed and copied into the static
 * AppStatic.search_name after every edit and again on each tab action, which is how the embedded
 * tab activities get the keyword. Two text buttons act as the tab bar: they check that the text is
 * not empty, ask an already-created tab activity to search again, then switch tabs, while the
 * tab-change listener only updates highlight colours and indicator images.
 */
package com.quarelix.weiliang.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;

public class HomeSearchAct extends TabActivity {
	// 搜索输入框
	private EditText et_search_content;
	// 左边按钮
	private ImageView iv_left;
	// 左边按钮
	private RelativeLayout rl_left;
	// 右边按钮
	private TextView tv_right;
	private Context context;
	private MyApplication myApp;
	private TabHost tabHost;

	private TextView service;

	private TextView shop;

	private ImageView main_iv_home_tab01;

	private ImageView main_iv_home_tab02;

	/**
	 * Index chosen by the last tab button press; it persists between clicks and is what
	 * setCurrentTab receives at the end of each click that gets that far.
	 */
	private int tabHostId = 0;

	public HomeSearchAct() {
		context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_search);

		prepareView();

		setupIntent();
	}

	private void prepareView() {
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		iv_left.setBackgroundResource(R.drawable.icon_back);

		rl_left.setOnClickListener(new MyListener());
		tv_right.setOnClickListener(new MyListener());
		// The right-hand text button has a listener but is hidden, so its clicks never reach
		// MyListener.
		tv_right.setVisibility(View.GONE);

		shop = (TextView) findViewById(R.id.change_tab_btn01);
		service = (TextView) findViewById(R.id.change_tab_btn02);
		main_iv_home_tab01 = (ImageView) findViewById(R.id.main_iv_home_tab01);
		main_iv_home_tab02 = (ImageView) findViewById(R.id.main_iv_home_tab02);

		shop.setOnClickListener(new MyListener());
		service.setOnClickListener(new MyListener());
		et_search_content.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the shared keyword in step with the box on each edit, so a tab activity
			// created later reads the current text.
			AppStatic.search_name = et_search_content.getText()
					.toString().trim();
		}
	};

	private void setupIntent() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		tabHost = this.getTabHost();
		tabHost.setup();
		// 添加分类
		TabHost.TabSpec spec1 = tabHost.newTabSpec("搜索店铺").setIndicator("搜索店铺")
				.setContent(new Intent(this, HomeSearch_ShopTab.class));
		TabHost.TabSpec spec2 = tabHost.newTabSpec("搜索服务").setIndicator("搜索服务")
				.setContent(new Intent(this, HomeSearch_ServiceTab.class));
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Tab 0 is the shop tab and tab 1 the service tab, matching the order they were
				// added. With empty text the tab has still changed, but only a prompt is shown and
				// the highlight and indicator images keep their previous state.
				switch (tabHost.getCurrentTab()) {
				case 0:
					AppStatic.search_name = et_search_content
							.getText().toString().trim();
					if (AppStatic.search_name.equals("")
							|| AppStatic.search_name == null) {
						AppTools.getToast(context, "请输入搜索内容！");
					} else {
						main_iv_home_tab01.setVisibility(View.VISIBLE);
						main_iv_home_tab02.setVisibility(View.INVISIBLE);

						shop.setTextColor(getResources().getColor(R.color.pink));
						service.setTextColor(Color.GRAY);
					}
					break;
				case 1:
					AppStatic.search_name = et_search_content
							.getText().toString().trim();
					if (AppStatic.search_name.equals("")
							|| AppStatic.search_name == null) {
						AppTools.getToast(context, "请输入搜索内容！");
					} else {
						main_iv_home_tab01.setVisibility(View.INVISIBLE);
						main_iv_home_tab02.setVisibility(View.VISIBLE);

						shop.setTextColor(Color.GRAY);
						service.setTextColor(getResources().getColor(R.color.pink));
					}
					break;
				}
			}
		});

	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.include_rl_left:
				finish();

				break;
			case R.id.change_tab_btn01:
				AppStatic.search_name = et_search_content.getText().toString()
						.trim();
				if (AppStatic.search_name.equals("")
						|| AppStatic.search_name == null) {
					AppTools.getToast(context, "请输入搜索内容！");
					// Returning early skips the setCurrentTab call at the end, so an empty keyword
					// leaves the current tab as it is.
					return;
				}
				tabHostId = 0;
				// 标签已打开过时按新的关键字重新搜索 (第一次打开的标签在 onCreate 里搜索)
				HomeSearch_ShopTab shopTab = (HomeSearch_ShopTab) getLocalActivityManager().getActivity("搜索店铺");
				if (shopTab != null)
					shopTab.search();
				break;
			case R.id.change_tab_btn02:
				AppStatic.search_name = et_search_content.getText().toString()
						.trim();
				if (AppStatic.search_name.equals("")
						|| AppStatic.search_name == null) {
					AppTools.getToast(context, "请输入搜索内容！");
					return;
				}
				tabHostId = 1;
				HomeSearch_ServiceTab serviceTab = (HomeSearch_ServiceTab) getLocalActivityManager().getActivity("搜索服务");
				if (serviceTab != null)
					serviceTab.search();
				break;

			default:
				break;
			}
			// Runs for each click that does not return early, including the back area after
			// finish(), using the last stored tabHostId.
			tabHost.setCurrentTab(tabHostId);
		}
	}

}
