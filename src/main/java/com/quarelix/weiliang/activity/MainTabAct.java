/*
 * Hosts the app's three main screens (Home, Shop, Setting) as tabs in a TabHost, with a bar of
 * icon-and-label buttons to switch between them. onCreate runs the Umeng update check, hands this
 * activity to the application object, builds the tabs, selects tab 0 and only then looks up the
 * bar views and wires their clicks. A bar click calls setCurrentTab, and the tab-change listener
 * repaints the bar, so both rely on the same index order: 0 Home, 1 Shop, 2 Setting. Back presses
 * go through a two-press exit guarded by a static flag and a two-second timer.
 */
package com.quarelix.weiliang.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description 主界面tab容器
 *
 */
public class MainTabAct extends TabActivity {

	private  Context context = this;
	/**
	 * Static, so it is shared by every instance of this activity; the timer thread sets it back to
	 * false.
	 */
	private static Boolean isExit = false;
	private TabHost tabHost;
	private LinearLayout homeLl,shopLl,settingLl;
	private ImageView homeIv,shopIv,settingIv;
	private TextView homeTv,shopTv,settingTv;
	/**
	 * Last tab index picked from the bar; a click on an unmatched view reuses this previous value.
	 */
	private int tabHostId = 0;
	private MyApplication myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_tab);

		UmengUpdateAgent.setUpdateCheckConfig(false);    //关闭更新配置检查
		UmengUpdateAgent.update(this);                   //检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);       //非wifi网络下也提示更新
		
		myApp = (MyApplication) getApplication();
		// Passes this activity to the application object through setMianTab, so other code holding
		// the application can reach it.
		myApp.setMianTab(this);
		// setupIntent must run first because it assigns tabHost, which the next line dereferences.
		setupIntent();  
		tabHost.setCurrentTab(0);
		prepareView();
	}
	
	/**
	 * 设定Intent
	 */
	private void setupIntent()
	{
		/*
		 * 设定Intent 分别对应HomeAct、ShopAct、SettingAct
		 */
		this.tabHost = getTabHost();
		tabHost.setup();
		// Tabs are added in this order, so their indexes are 0, 1 and 2, matching the switch cases
		// in onTabChanged and MyListener.
		TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.home)).setIndicator(getString(R.string.home)).setContent(new Intent(this, HomeAct.class));
		TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.shop)).setIndicator(getString(R.string.shop)).setContent(new Intent(this, ShopAct.class));
		TabHost.TabSpec tab03 = tabHost.newTabSpec(getString(R.string.setting)).setIndicator(getString(R.string.setting)).setContent(new Intent(this, SettingAct.class));
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		/*
		 * 注册TabChangelistener 当跳转到当前页面时改变tab的使用样式
		 */
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				// Every icon and label is first reset to its normal style, so only the current
				// tab's pair below ends up highlighted.
				homeIv.setBackgroundResource(R.drawable.tabbtn_home_style);
				shopIv.setBackgroundResource(R.drawable.tabbtn_shop_style);
				settingIv.setBackgroundResource(R.drawable.tabbtn_setting_style);
				homeTv.setTextColor(getResources().getColorStateList(R.drawable.tabbtn_tv_style));
				shopTv.setTextColor(getResources().getColorStateList(R.drawable.tabbtn_tv_style));
				settingTv.setTextColor(getResources().getColorStateList(R.drawable.tabbtn_tv_style));

				switch(tabHost.getCurrentTab())
				{
				case 0:
					homeIv.setBackgroundResource(R.drawable.icon_homepress);
					homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				case 1:
					shopIv.setBackgroundResource(R.drawable.icon_shoppress);
					shopTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				case 2:
					settingIv.setBackgroundResource(R.drawable.icon_shezhipress);
					settingTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				}
			}
		});
	}
	
	/**
	 * 准备界面组建并增加监听
	 */
	private void prepareView()
	{
		/*
		 * 准备组建
		 */
		this.homeLl = (LinearLayout) findViewById(R.id.main_ll_home);
		this.shopLl = (LinearLayout) findViewById(R.id.main_ll_shop);
		this.settingLl = (LinearLayout) findViewById(R.id.main_ll_setting);
		this.homeIv = (ImageView) findViewById(R.id.main_iv_home);
		this.shopIv = (ImageView) findViewById(R.id.main_iv_shop);
		this.settingIv = (ImageView) findViewById(R.id.main_iv_setting);
		this.homeTv = (TextView) findViewById(R.id.main_tv_home);
		this.shopTv = (TextView) findViewById(R.id.main_tv_shop);
		this.settingTv = (TextView) findViewById(R.id.main_tv_setting);

		/*
		 * 初始化tab按钮
		 */
		homeIv.setBackgroundResource(R.drawable.icon_homepress);	
		// Together with the icon above, this highlights Home at start, since tab 0 was selected
		// before these views were looked up.
		homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
		
		/*
		 * 声明监听对象并添加监听 
		 */
		homeLl.setOnClickListener(new MyListener());
		shopLl.setOnClickListener(new MyListener());
		settingLl.setOnClickListener(new MyListener());
	}
	
	/**
	 * 监听类
	 */
	private class MyListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{

			case R.id.main_ll_home:
				tabHostId=0;
				break;
			case R.id.main_ll_shop:
				tabHostId=1;
				break;

			case R.id.main_ll_setting:
				tabHostId=2;
				break;
			}
			// Setting the same tab again does not change anything; a new index fires onTabChanged,
			// which repaints the bar.
			tabHost.setCurrentTab(tabHostId);
		}
	}
	
	/**
	 * 2次退出程序
	 */
    private void exitBy2Click() {
            // First press: the flag is set, a hint is shown and a 2-second timer is started. A
            // second press within those 2 seconds finds the flag true and closes; a press after 2
            // seconds is treated as a first press again.
            if (!isExit) {
                    isExit = true;
                    Toast.makeText(this, getString(R.string.home_exit), Toast.LENGTH_SHORT).show();
                    final Timer tExit;
                    tExit = new Timer();
                    // The timer cancels itself after resetting the flag, so each first press uses
                    // its own short-lived timer.
                    tExit.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                    isExit = false; // 取消退出
                                    tExit.cancel(); // 结束本次计时线程
                            }
                    }, 2000); // 2秒后取消退出状态

            } else {
            	closeApp();
            }

    }

    public void closeApp()
    {
    	finish();
    }
    
    @Override 
    public boolean dispatchKeyEvent(KeyEvent event) { 
            // Only the key-down event of Back is consumed; every other key and action goes to the
            // normal dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                    		exitBy2Click(); // 调用双击退出函数
                    	return true;
                    }
            }
            return super.dispatchKeyEvent(event);
    }

}
