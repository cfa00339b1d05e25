/*
 * Shows a two-tab screen where each tab hosts its own activity, AreaDeals_BeautyTab or
 * AreaDeals_HairTab, under a title chosen from global values in AppStatic. onCreate builds the
 * views in prepareView and then the tabs in setupIntent. Two text buttons act as custom tab
 * switches. MyListener stores the chosen index in tabHostId and selects that tab. The tab-change
 * listener then moves the indicator image and the pink highlight to the matching button.
 */
package com.quarelix.weiliang.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.vo.BaseParam;

public class AreaDealsAct extends TabActivity {

	private TabHost tabHost;
	private Context context = this;
	private TextView tv_title;
	private TextView beauty;
	private TextView hair;
	private ImageView iv_left;
	private ImageView main_iv_home_tab01;
	private ImageView main_iv_home_tab02;
	private ImageView iv_right;
	private RelativeLayout rl_left;
	private RelativeLayout rl_right;
	/**
	 * Tab index from the last tab-button click; it starts at 0 and is applied again on every
	 * click, including a back click.
	 */
	private int tabHostId = 0;

	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_area_deals_tab);

		myApp = (MyApplication) getApplication();

		// prepareView must run first, because the listeners set up in setupIntent and MyListener
		// use the views it assigns.
		prepareView();
		setupIntent();
	}

	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		// When shopservice is empty, the title depends on which deals URL is active; any other
		// shopservice value gets the list title.
		if (AppStatic.shopservice.equals("")) {
			if (AppStatic.URL_DEALS.equals(BaseParam.URL_TIME_LIMIT_DEALS)) {
				tv_title.setText("限时特惠");
			} else if (AppStatic.URL_DEALS
					.equals(BaseParam.URL_AREA_DEALS_BEAUTY)) {
				tv_title.setText("特惠专区");
			} else {
				tv_title.setText("服务列表");
			}
		} else
			tv_title.setText("服务列表");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());

		beauty = (TextView) findViewById(R.id.change_tab_btn01);
		hair = (TextView) findViewById(R.id.change_tab_btn02);

		main_iv_home_tab01 = (ImageView) findViewById(R.id.main_iv_home_tab01);
		main_iv_home_tab02 = (ImageView) findViewById(R.id.main_iv_home_tab02);

		beauty.setOnClickListener(new MyListener());
		hair.setOnClickListener(new MyListener());
	}

	private void setupIntent() {

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost = getTabHost();

		tabHost.setup();

		// Each tab's content is an Intent, so the host runs the tab's class as an embedded
		// activity; the tag and the label use the same string.
		TabHost.TabSpec tab01 = tabHost.newTabSpec("美容").setIndicator("美容")
				.setContent(new Intent(this, AreaDeals_BeautyTab.class));
		TabHost.TabSpec tab02 = tabHost.newTabSpec("美发").setIndicator("美发")
				.setContent(new Intent(this, AreaDeals_HairTab.class));
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Begins with the tab 0 colors, so an index outside the switch leaves the first
				// button highlighted.
				beauty.setTextColor(getResources().getColor(R.color.pink));
				hair.setTextColor(Color.GRAY);
				switch (tabHost.getCurrentTab()) {
				case 0:
					main_iv_home_tab01.setVisibility(View.VISIBLE);
					main_iv_home_tab02.setVisibility(View.INVISIBLE);
					beauty.setTextColor(getResources().getColor(R.color.pink));
					hair.setTextColor(Color.GRAY);
					break;
				case 1:
					main_iv_home_tab01.setVisibility(View.INVISIBLE);
					main_iv_home_tab02.setVisibility(View.VISIBLE);
					beauty.setTextColor(Color.GRAY);
					hair.setTextColor(getResources().getColor(R.color.pink));
					break;

				default:
					break;
				}
			}
		});
	}

	private class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				AreaDealsAct.this.finish();
				break;

			case R.id.change_tab_btn01:
				tabHostId = 0;
				break;
			case R.id.change_tab_btn02:
				tabHostId = 1;
				break;

			}
			// Runs after every click; for the back area it applies the previous index again while
			// the activity finishes.
			tabHost.setCurrentTab(tabHostId);
		}

	}
}
