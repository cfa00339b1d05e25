/*
 * Shows one news item. It reads the id passed under "newid", requests that item's details, and
 * fills the title, author and time labels and a WebView with the returned HTML. prepareView must
 * run before requestInfo because the response callback writes into the views it looks up.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;

import org.json.JSONObject;

public class Official_New_DetailAct extends MyActivity {

	private TextView tv_title;
	private ImageView iv_left, iv_right;
	private RelativeLayout rl_left, rl_right;
	private MyApplication myApp;
	private Context context = this;

	private TextView tv_new_name;

	private WebView webview;

	private TextView tv_new_author;
	private TextView tv_new_time;
	/**
	 * Set from the intent in onCreate before requestInfo sends it as the id field.
	 */
	private String newid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_official_new);
		myApp = (MyApplication) getApplication();
		Intent intent = getIntent();
		newid = intent.getStringExtra("newid");
		prepareView();

		requestInfo();
	}

	/**
	 * 界面布局
	 */
	private void prepareView() {
		tv_title = findViewById(R.id.include_tv_title);
		iv_left = findViewById(R.id.include_iv_left);
		rl_left = findViewById(R.id.include_rl_left);

		tv_title.setText("公告详情");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());

		tv_new_name = findViewById(R.id.tv_new_name);

		tv_new_author = findViewById(R.id.tv_new_author);
		tv_new_time = findViewById(R.id.tv_new_time);

		webview = findViewById(R.id.include_web_view);

		// 设置WebView属性，能够执行javascript脚本
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		// 允许文件访问
		webSettings.setAllowFileAccess(true);

		// 支持缩放
		webSettings.setBuiltInZoomControls(true);

		// 启动缓存
		webSettings.setAppCacheEnabled(true);

		// 设置数据可以存储到Dom
		webSettings.setDomStorageEnabled(true);

		// 启用数据库存储
		webSettings.setDatabaseEnabled(true);
	}

	/**
	 * Sends the single id field; the callback handles the response and also dismisses the progress
	 * dialog shown here.
	 */
	private void requestInfo() {
		initWeb();
		param.add("id");
		value.add(newid);

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_NEWS_DETAIL,
				new HttpApi.HttpRequestListener<String>() {
					public void requestListener(String result) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						
						try {
							JSONObject jsonObject = new JSONObject(result);
							// On "1", msg is an object with name, text, author and time; on "0",
							// msg is an error text shown as a toast.
							if (jsonObject.getString("result").equals("1")) {
								JSONObject msgJson = jsonObject.getJSONObject("msg");

								tv_new_name.setText("标题："
										+ msgJson.getString("name"));

								// The text field is loaded as HTML in UTF-8 rather than set as
								// label text, so its markup is rendered.
								webview.loadDataWithBaseURL(null, msgJson.getString("text"),
										"text/html", "UTF-8", null);

								tv_new_author.setText("作者："
										+ msgJson.getString("author"));
								tv_new_time.setText("时间："
										+ msgJson.getString("time"));

							} else if (jsonObject.getString("result").equals(
									"0")) {
								String msg = jsonObject.getString("msg");
								AppTools.getToast(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.network_err));
						}
					}
				}, param, value, true, false, false);
	}

	/**
	 * 监听器
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				Official_New_DetailAct.this.finish();
				break;

			default:
				break;
			}
		}
	}

}
