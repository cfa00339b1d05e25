/*
 * Opens a web page in a WebView under a title bar with a back button, taking the address, title,
 * optional POST body and a layout flag from the launching Intent.
 */
package com.quarelix.weiliang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;

import org.apache.http.util.EncodingUtils;

public class IndexAdAct extends Activity {
	private ImageView backIv;
	private WebView mWebView;
	private TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		Intent intent = getIntent();
		int size = 0;
		
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		size = intent.getIntExtra("size", 0);
		
		
		backIv=(ImageView)findViewById(R.id.include_iv_left);
		titleTv=(TextView)findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);
		titleTv.setText(intent.getStringExtra("title"));
		titleTv.setTextColor(Color.WHITE);
		backIv.setBackgroundResource(R.drawable.icon_back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The URL is loaded once here unconditionally and then loaded or posted again below,
		// depending on whether a postDate extra is present.
		mWebView.loadUrl(intent.getStringExtra("url"));
		
		//在必要的场合使用POST提交
		if(intent.getStringExtra("postDate") == null)
		{
			mWebView.loadUrl(intent.getStringExtra("url"));
			System.out.println("跳转的url"+ intent.getStringExtra("url"));
		}else{
			// The postDate string, with every "?" removed, is sent as the UTF-8 encoded POST body
			// to the same URL.
			mWebView.postUrl(intent.getStringExtra("url"), EncodingUtils.getBytes(intent.getStringExtra("postDate").replace("?", ""), "UTF-8"));
		}
		// size defaults to 0 when the extra is absent, so only an explicit 1 skips this setup;
		// setInitialScale(1) starts fully zoomed out and built-in zoom controls let the user zoom
		// in.
		if(size != 1 )
		{
			mWebView.setInitialScale(1);   
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
		}
	}
}
