/*
 * Shows three labelled record tabs, each hosting its own activity started by an Intent inside the
 * activity's TabHost. onCreate inflates the layout, then prepareView binds the header and the
 * three custom labels and attaches MyListener to them, and setupIntent builds the tabs and a
 * change listener. A label click stores an index in tabHostId and selects that tab, and the change
 * listener then restyles the labels and underline images to mark it. The custom labels and the
 * host's tabs are linked only by index order.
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

public class MyMoneyTabAct extends TabActivity {
	
	public MyApplication myApp;
	private ImageView iv_left,iv_right,iv_change_tab1,iv_change_tab2,iv_change_tab3;
	private RelativeLayout rl_left,rl_right;
	private TextView tv_title,tv_recording_recharge,tv_recording_withdraw,tv_recording_consume;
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
		// the views prepareView looks up.
		setupIntent();
	}
	
	private void prepareView(){
		tv_title=(TextView)findViewById(R.id.include_tv_title);
		iv_left=(ImageView)findViewById(R.id.include_iv_left);
		rl_left=(RelativeLayout)findViewById(R.id.include_rl_left);
		tv_recording_recharge=(TextView)findViewById(R.id.order_change_tab_btn01);
		tv_recording_withdraw=(TextView)findViewById(R.id.order_change_tab_btn02);
		tv_recording_consume=(TextView)findViewById(R.id.order_change_tab_btn03);
		iv_change_tab1=(ImageView)findViewById(R.id.iv_change_tab1);
		iv_change_tab2=(ImageView)findViewById(R.id.iv_change_tab2);
		iv_change_tab3=(ImageView)findViewById(R.id.iv_change_tab3);
		tv_title.setText("我的订单");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		// The first label is highlighted by hand because the change listener is registered only
		// after addTab, so the automatic selection of tab 0 never reaches it.
		tv_recording_recharge.setTextColor(Color.rgb(246, 97, 96));
		tv_recording_recharge.setText("充值记录");
		tv_recording_withdraw.setText("提现记录");
		tv_recording_consume.setText("消费记录");
		//设置监听事件
		rl_left.setOnClickListener(new MyListener());
		tv_recording_recharge.setOnClickListener(new MyListener());
		tv_recording_withdraw.setOnClickListener(new MyListener());
		tv_recording_consume.setOnClickListener(new MyListener());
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
		tabHost.addTab(tab01);//将选卡加入标签
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				tv_recording_recharge.setTextColor(Color.BLACK);
				tv_recording_withdraw.setTextColor(Color.BLACK);
				// Branches on the numeric index rather than the tag arg0, so restyling follows
				// addTab order: selecting the second tab gives index 1, which shows
				// iv_change_tab2, colors the second label rgb(246, 97, 96) and grays the other
				// two.
				switch(tabHost.getCurrentTab()){
				case 0://充值记录
					iv_change_tab1.setVisibility(View.VISIBLE);
					iv_change_tab2.setVisibility(View.INVISIBLE);
					iv_change_tab3.setVisibility(View.INVISIBLE);
					tv_recording_recharge.setTextColor(Color.rgb(246, 97, 96));
					tv_recording_withdraw.setTextColor(Color.GRAY);
					tv_recording_consume.setTextColor(Color.GRAY);
					break;
				case 1://提现记录
					iv_change_tab1.setVisibility(View.INVISIBLE);
					iv_change_tab2.setVisibility(View.VISIBLE);
					iv_change_tab3.setVisibility(View.INVISIBLE);
					tv_recording_recharge.setTextColor(Color.GRAY);
					tv_recording_withdraw.setTextColor(Color.rgb(246, 97, 96));
					tv_recording_consume.setTextColor(Color.GRAY);
					break;
				case 2://消费记录
					iv_change_tab1.setVisibility(View.INVISIBLE);
					iv_change_tab2.setVisibility(View.INVISIBLE);
					iv_change_tab3.setVisibility(View.VISIBLE);
					tv_recording_recharge.setTextColor(Color.GRAY);
					tv_recording_withdraw.setTextColor(Color.GRAY);
					tv_recording_consume.setTextColor(Color.rgb(246, 97, 96));
					break;
				}
			}
		});
	}
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			// Maps each label id to its tab index; the back area closes the activity instead.
			switch(v.getId()){
			case R.id.include_rl_left://返回
				MyMoneyTabAct.this.finish();
				break;
			case R.id.order_change_tab_btn01://tab标志
				tabHostId=0;//设置当前选卡为0
				break;
			case R.id.order_change_tab_btn02:
				tabHostId=1;
				break;
			case R.id.order_change_tab_btn03:
				tabHostId=2;
				break;
			}
			// Runs after every branch, including the back case, selecting whatever index tabHostId
			// then holds.
			tabHost.setCurrentTab(tabHostId);//设置当前选卡
		}
	}
}
