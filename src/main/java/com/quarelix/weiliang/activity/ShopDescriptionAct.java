/*
 * Shows a merchant's introduction fetched from the server. onCreate sets the layout, binds the
 * title bar and two text views in prepareView, then calls requestInfo, which sends the merchant id
 * held in AppStatic.shopdescription to the synopsis URL while a progress dialog is shown. The
 * response callback closes the dialog. It fills the title and content views when the result code
 * is "1", or shows the server's message as a toast when it is "0".
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.HttpApi.HttpRequestListener;
import com.quarelix.weiliang.vo.BaseParam;

import org.json.JSONObject;

public class ShopDescriptionAct extends MyActivity {
	
	private Context context = this;
	private MyApplication myApp;

	// 标题栏
	private TextView tv_title;
	private ImageView iv_left;

	private ImageView iv_right;
	

	private RelativeLayout rl_left;
	private RelativeLayout rl_right;

	
	
	private TextView tv_description_topic;
	private TextView tv_description_content;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_description);
		myApp = (MyApplication) getApplication();
		
		// prepareView must run first, since the response callback writes into the text views it
		// looks up.
		prepareView();
		requestInfo();
	}

	/**
	 * 界面初始化
	 */
	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		
		// 绑定事件监听   返回按钮
		tv_title.setText("商家介绍");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		tv_description_topic = (TextView) findViewById(R.id.tv_description_topic);
		tv_description_content = (TextView) findViewById(R.id.tv_description_content);
		
	}
	
	/**
	 * 请求商家简介信息
	 */
	private void requestInfo() {
		initWeb();
		// The parameter name and its value go in at the same position in the two parallel lists
		// passed to generalRequest.
		param.add("merchantId");
		value.add(AppStatic.shopdescription);
		
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_SHOP_SYNOPSIS, new HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Dismissing before parsing means the dialog closes even when the reply cannot be
				// parsed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any result code other than "1" or "0" leaves the screen unchanged and shows
					// no message.
					if (jsonObject.getString("result").equals("1")) {
						JSONObject msgJson = jsonObject.getJSONObject("msg");
						tv_description_topic.setText("简介标题：" + msgJson.getString("name"));
						tv_description_content.setText("简介内容：\n" + msgJson.getString("txt"));
						
					} else if (jsonObject.getString("result").equals("0")) {
						String msg = jsonObject.getString("msg");
						AppTools.getToast(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false, false);
	}


	
	
	/**
	 * Only the left title-bar area is handled, and tapping it closes the screen.
	 */
	private class MyListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;

			
			}
		}
	}
	
}
