/*
 * Base activity that binds the application object and a dialog helper in onCreate, then offers
 * shared request and asset helpers to subclasses. Requests are built in the parallel param/value
 * lists, which initArray resets and seeds with the uid. requestRefresh sends those lists to the
 * replace URL. On success it stores the parsed login data in the application and calls the
 * listener; code 4 shows an overdue dialog instead. Resume and pause are reported to
 * MobclickAgent.
 */
package com.quarelix.weiliang.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.quarelix.weiliang.R;
import com.umeng.analytics.MobclickAgent;
import com.quarelix.weiliang.popup.GetDialog;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.LandParam;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class MyActivity extends Activity {
	private static final String TAG = "MyActivity";
	public MyApplication myApp;
	public GetDialog dia = null;
	public Dialog progressDialog = null;
	/**
	 * Entry i of param names the request field whose value is entry i of value, so both lists must
	 * stay the same length.
	 */
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();
	private Dialog overdueDialog;
	private RefreshListener refresh;

	/**
	 * Needs onCreate to have run first, since it reads myApp. New lists are made, so lists handed
	 * to an earlier request are left as they were.
	 */
	public void initArray() {
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
		param.add("uid");
		value.add(AppTools.httpPermission(myApp.getLandParam().getUid()));
	}

	/**
	 * Same reset as initArray but with no uid entry.
	 */
	public void initWeb() {
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}

	/** 按钮点击 */
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myApp = (MyApplication) getApplication();
		dia = new GetDialog();
	}

	public void requestRefresh(final Context context, RefreshListener refreshListener) {
		// Kept in a field, so a second call before the first reply arrives changes which listener
		// that reply notifies.
		refresh = refreshListener;
		initArray();
		HttpApi.generalRequest(BaseParam.URL_REPLACE, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				try {
					AppTools.debug(TAG, "result " + result);
					JSONObject rootObject = new JSONObject(result);
					if (!AppTools.checkJson(rootObject, "res_code")) {
						Gson gson = new Gson();
						// The whole reply is parsed as LandParam and replaces the application's
						// copy before the listener runs.
						LandParam useInfoVo = gson.fromJson(
								rootObject.toString(), LandParam.class);
						myApp.setLandParam(useInfoVo);
						refresh.refreshListener();
					} else {
						// Other res_code values do nothing here.
						if (rootObject.optInt("res_code") == 4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
					}
				} catch (Exception e) {
					// Any failure while handling the reply, including malformed JSON, ends in the
					// network-error toast.
					AppTools.getToast(context, getString(R.string.network_err));
				}

			}
		}, param, value, true, false, true);
	}

	/**
	 * Decodes the named asset's bytes as UTF-8, or returns an empty string if any exception
	 * occurs.
	 */
	public String getFromAssets(String fileName) {
		String Result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);

			Result = EncodingUtils.getString(buffer, "UTF-8");

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public interface RefreshListener{
		void refreshListener();
	}
}
