/*
 * Shows four labelled order tabs, each hosting its own activity started by an Intent inside the
 * activity's TabHost. onCreate inflates the layout, then prepareView binds the header and the four
 * custom labels and attaches MyListener to them, and setupIntent builds the tabs and a change
 * listener. A label click stores an index in tabHostId and selects that tab. The change listener
 * then shows one of four underline images and colors one label, keyed by the tab's position.
 * Labels, images and tabs are linked only by that shared index order.
 */
package com.quarelix.weiliang.activity.center;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyApplication;

public class MyOrderTabAct extends TabActivity {
	
	public MyApplication myApp;
	private ImageView iv_left,iv_right,iv_change_tab1,iv_change_tab2,iv_change_tab3,iv_change_tab4;
	private RelativeLayout rl_left,rl_right;
	private TextView tv_title,tv_order_all,tv_order_payment,tv_order_payover,tv_order_comment;
	/**
	 * Index of the tab to select, written by MyListener before each setCurrentTab call; it starts
	 * at 0, the first tab added.
	 */
	private int tabHostId=0;
	private TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_order);
		prepareView();
		// setupIntent runs after prepareView because the change listener it registers writes to
		// the label and image fields prepareView fills.
		setupIntent();
	}
	
	private void prepareView(){
		tv_title=(TextView)findViewById(R.id.include_tv_title);
		iv_left=(ImageView)findViewById(R.id.include_iv_left);
		rl_left=(RelativeLayout)findViewById(R.id.include_rl_left);
		tv_order_all=(TextView)findViewById(R.id.order_change_tab_btn01);
		tv_order_payment=(TextView)findViewById(R.id.order_change_tab_btn02);
		tv_order_payover=(TextView)findViewById(R.id.order_change_tab_btn03);
		tv_order_comment=(TextView)findViewById(R.id.order_change_tab_btn04);
		iv_change_tab1=(ImageView)findViewById(R.id.iv_change_tab1);
		iv_change_tab2=(ImageView)findViewById(R.id.iv_change_tab2);
		iv_change_tab3=(ImageView)findViewById(R.id.iv_change_tab3);
		iv_change_tab4=(ImageView)findViewById(R.id.iv_change_tab4);
		tv_title.setText("我的订单");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		// Highlighted by hand because the change listener is registered only after the tabs are
		// added, so the automatic selection of tab 0 during the first addTab does not reach it.
		tv_order_all.setTextColor(Color.rgb(246, 97, 96));
		//设置监听事件
		rl_left.setOnClickListener(new MyListener());
		tv_order_all.setOnClickListener(new MyListener());
		tv_order_payment.setOnClickListener(new MyListener());
		tv_order_payover.setOnClickListener(new MyListener());
		tv_order_comment.setOnClickListener(new MyListener());
	}
	
	private void setupIntent(){
		//获取标签的布局
		tabHost=(TabHost)findViewById(android.R.id.tabhost);
		tabHost = this.getTabHost();//获取管理者
		// setup() must come before any addTab, since adding tabs needs the host's tab widget and
		// content frame.
		tabHost.setup();//调用初始化方法
		//展示选卡
		TabHost.TabSpec tab01=tabHost.newTabSpec(this.getString(R.string.tab1)).setIndicator(this.getString(R.string.tab1)).setContent(new Intent(this,OrderTabAct1.class));
		TabHost.TabSpec tab02=tabHost.newTabSpec(this.getString(R.string.tab2)).setIndicator(this.getString(R.string.tab2)).setContent(new Intent(this,OrderTabAct2.class));
		TabHost.TabSpec tab03=tabHost.newTabSpec(this.getString(R.string.tab3)).setIndicator(this.getString(R.string.tab3)).setContent(new Intent(this,OrderTabAct3.class));
		TabHost.TabSpec tab04=tabHost.newTabSpec(this.getString(R.string.tab4)).setIndicator(this.getString(R.string.tab4)).setContent(new Intent(this,OrderTabAct4.class));
		// Four addTab calls give indices 0 to 3 in this order; both the change listener and
		// MyListener depend on it, so reordering here would mismatch labels and content.
		tabHost.addTab(tab01);//将选卡加入标签
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		tabHost.addTab(tab04);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				// Uses the position, not the tag arg0, and every branch sets all four images and
				// all four label colors, so no stale highlight remains: index 2, for example,
				// shows only iv_change_tab3 and colors only tv_order_payover rgb(246, 97, 96).
				switch(tabHost.getCurrentTab()){
				case 0://全部
					iv_change_tab1.setVisibility(View.VISIBLE);
					iv_change_tab2.setVisibility(View.INVISIBLE);
					iv_change_tab3.setVisibility(View.INVISIBLE);
					iv_change_tab4.setVisibility(View.INVISIBLE);
					tv_order_all.setTextColor(Color.rgb(246, 97, 96));
					tv_order_payover.setTextColor(Color.GRAY);
					tv_order_payment.setTextColor(Color.GRAY);
					tv_order_comment.setTextColor(Color.GRAY);
					break;
				case 1://待付款
					iv_change_tab1.setVisibility(View.INVISIBLE);
					iv_change_tab2.setVisibility(View.VISIBLE);
					iv_change_tab3.setVisibility(View.INVISIBLE);
					iv_change_tab4.setVisibility(View.INVISIBLE);
					tv_order_all.setTextColor(Color.GRAY);
					tv_order_payment.setTextColor(Color.rgb(246, 97, 96));
					tv_order_comment.setTextColor(Color.GRAY);
					tv_order_payover.setTextColor(Color.GRAY);
					break;
				case 2://已付款
					iv_change_tab1.setVisibility(View.INVISIBLE);
					iv_change_tab2.setVisibility(View.INVISIBLE);
					iv_change_tab3.setVisibility(View.VISIBLE);
					iv_change_tab4.setVisibility(View.INVISIBLE);
					tv_order_all.setTextColor(Color.GRAY);
					tv_order_payment.setTextColor(Color.GRAY);
					tv_order_payover.setTextColor(Color.rgb(246, 97, 96));
					tv_order_comment.setTextColor(Color.GRAY);
					break;
				case 3://待评论
					iv_change_tab1.setVisibility(View.INVISIBLE);
					iv_change_tab2.setVisibility(View.INVISIBLE);
					iv_change_tab3.setVisibility(View.INVISIBLE);
					iv_change_tab4.setVisibility(View.VISIBLE);
					tv_order_all.setTextColor(Color.GRAY);
					tv_order_payment.setTextColor(Color.GRAY);
					tv_order_payover.setTextColor(Color.GRAY);
					tv_order_comment.setTextColor(Color.rgb(246, 97, 96));
					break;
				}
			}
		});
	}
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			// Maps each label id to tab index 0 to 3; the back area closes the activity instead of
			// choosing a tab.
			switch(v.getId()){
			case R.id.include_rl_left://返回
				MyOrderTabAct.this.finish();
				break;
			case R.id.order_change_tab_btn01://全部
				tabHostId=0;//设置当前选卡为0
				break;
			case R.id.order_change_tab_btn02://待付款
				tabHostId=1;
				break;
			case R.id.order_change_tab_btn03://已付款
				tabHostId=2;
				break;
			case R.id.order_change_tab_btn04://待评论
				tabHostId=3;
				break;
			}
			// Runs after every branch, including the back case, selecting whatever index tabHostId
			// then holds.
			tabHost.setCurrentTab(tabHostId);//设置当前选卡
		}
	}
}
