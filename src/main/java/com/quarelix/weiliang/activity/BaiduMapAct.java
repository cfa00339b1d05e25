/*
 * Shows Baidu Map driving directions in a WebView, from the stored current location to a
 * destination passed in the Intent extras destination, desLat and deslng. onCreate reads these
 * extras before prepareView builds the title bar, sets up the WebView and loads the directions
 * page. The left title-bar button closes the screen.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.LocationUtils;

import java.net.URLEncoder;

public class BaiduMapAct extends MyActivity{
	private Context context = this;//上下文
	private MyApplication myApp;//获取工程的全局变量
	private RelativeLayout rl_left,rl_right;
	private ImageView iv_left,iv_right;
	private TextView tv_title;
	private WebView webview;
	
	private String destination,desLat,deslng;//目的地
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map);
		myApp = (MyApplication)getApplication();
		Intent intent = getIntent();
		destination = intent.getStringExtra("destination");
		desLat = intent.getStringExtra("desLat");
		deslng = intent.getStringExtra("deslng");
		prepareView();
	}
	
	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_title.setText("百度地图");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		webview = (WebView) findViewById(R.id.include_web_view);     
        WebSettings webSettings = webview.getSettings();   
        webSettings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript 
        webSettings.setDefaultTextEncodingName("UTF-8");  
        webSettings.setAllowFileAccess(true);                                                
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        
        //添加载入地址  
        try{
        	// The origin comes from AppStatic.latitude and longitude. The destination name and the
        	// region (LocationUtils.cityName) are URL-encoded as UTF-8; String.valueOf turns a
        	// null value into the text "null" instead of failing.
        	String MAP_URL="http://api.map.baidu.com/direction?origin=latlng:"+AppStatic.latitude+","+AppStatic.longitude+"|name:当前位置&destination=latlng:"+desLat+","+deslng+"|name:"+URLEncoder.encode(String.valueOf(destination), "UTF-8")+"&mode=driving&region="+URLEncoder.encode(String.valueOf(LocationUtils.cityName), "UTF-8")+"&output=html&src=yourCompanyName|yourAppName";
        	webview.loadUrl(MAP_URL);
        	webview.setWebViewClient(new WebViewClient() {
        		@Override
        		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        			view.loadUrl(url);
        			return true;
        		}
        	});
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Only the left title-bar area has this listener, and it closes the activity.
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
}
