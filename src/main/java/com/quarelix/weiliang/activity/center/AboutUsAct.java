/*
 * Shows a fixed "about us" screen. onCreate inflates the layout, then prepareView binds the shared
 * title-bar views, fills in the description text and shows the installed app's version code. A
 * click on the left title-bar area closes the screen; clicks on any other view are ignored.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;

/** 
 * 关于我们
 *
 */
public class AboutUsAct extends MyActivity{
	
	// 标题栏
	private RelativeLayout bgLl;
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;
	private ImageView iv_right;
	private RelativeLayout rl_right;
	
	private String firstLine="　　微靓由示例科技有限公司于2015年创建，" +
			"专业美容美发APP平台，采用C2K的商业模式，连接合伙人、加盟店，为消费者打" +
			"造行业垂直领域最专业的美容美发平台，引领投资化新热点，消费证券化新趋势，" +
			"使美容美发这个消费群体首先体验消费、服务，证券相融合的崭新模式。";
	
	/**
	 * The field initializer runs when the activity is constructed, so this holds the activity
	 * itself. It is used only to reach the package manager.
	 */
	private Context context = this;
	
	private TextView tv_about_us;
	private TextView tv_current_version;
	
	private MyApplication myApp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_us);
		// This must run after setContentView, because findViewById only finds views in the layout
		// that has been inflated.
		prepareView();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void prepareView(){
		
		bgLl = (RelativeLayout)findViewById(R.id.include_rl_bar);
		
		tv_title = (TextView)findViewById(R.id.include_tv_title);
		tv_title.setText("关于我们");
		
		iv_left = (ImageView)findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout)findViewById(R.id.include_rl_left);
		iv_right = (ImageView)findViewById(R.id.include_iv_right);
		rl_right = (RelativeLayout)findViewById(R.id.include_rl_right);
		
		tv_about_us = (TextView)findViewById(R.id.tv_about_us);
		tv_about_us.setText(firstLine);
		
		
		iv_left.setBackgroundResource(R.drawable.icon_back);
		// Only the left title-bar area gets this listener, so it is the only id the switch below
		// has to handle.
		rl_left.setOnClickListener(new MyListener());
		
		tv_current_version = (TextView)findViewById(R.id.tv_current_version);
		try {
			// The package is looked up by its fixed name. A versionCode of 12 shows as "当前版本：12".
			// If that name is not installed, the exception is caught and the text keeps its layout
			// default.
			int CurVerCode=context.getPackageManager().getPackageInfo("com.quarelix.weiliang", 0).versionCode; //获取当前版本号
			tv_current_version.setText("当前版本："+CurVerCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 所有的监听
	 *
	 */
	private class MyListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			// The clicked view is matched by id, and any id that matches no case does nothing.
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
}
