/*
 * Shows one technician's work. onCreate reads the work id, shop name, address and two image paths
 * from the launching intent, binds the views, then posts the id to the work-detail endpoint. When
 * the response's result is "1", its "service" array is parsed with Gson into BeautyTabParam items
 * that fill the service list, and the intent's text and images are displayed; when it is "0", the
 * server message is toasted. setWorkServiceData relies on the list and adapter built by
 * initTechnicianServiceList, so the response must be handled after that call. Tapping a service
 * row opens AreaDeals_Beauty_DetailAct for that product.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.TechnicianWorkServiceAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;
import com.quarelix.weiliang.zxing.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnicianWork_DetailAct extends MyActivity {
	private Context context = this;
	private String workid;
	// 全局数据
	private MyApplication myApp;
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;
	// ~ block
	private ScrollView scrollView;
	private ImageView iv_right;
	private RelativeLayout rl_right;
	private TextView tv_technician_shop_name,tv_technician_address,tv_technician_work_name;
	private ImageView iv_technician_work_img,iv_technician_work_detail_img;
	private LinearLayout ll_technician_work_detail_img;
	private String technician_shop_name;
	private String technician_address;
	private String work_img;
	private String head_img;
	
	private List<BeautyTabParam> listItems;
	private TechnicianWorkServiceAdapter listViewAdapter;
	private ListViewForScrollView technician_servicelistview;
	/**
	 * While page is 1, setWorkServiceData clears the list before adding, so each response replaces
	 * the rows instead of appending to them.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_technician_work);
		myApp = (MyApplication) getApplication();
		Intent intent = getIntent();
		// getStringExtra returns null for an extra the caller did not put, and these values are
		// used as they are.
		workid = intent.getStringExtra("workid");
		technician_shop_name = intent.getStringExtra("shop_name");
		technician_address =  intent.getStringExtra("address");
		work_img = intent.getStringExtra("img");
		head_img = intent.getStringExtra("head_img");
		prepareView();
		requestInfo();
		initTechnicianServiceList();
	}

	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_title.setText("作品详情");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		scrollView = (ScrollView) findViewById(R.id.sl_technician_work_scroll);
		scrollView.smoothScrollTo(0, 0);
		tv_technician_work_name = (TextView) findViewById(R.id.tv_technician_name);
		tv_technician_shop_name = (TextView) findViewById(R.id.tv_technician_shop_name);
		tv_technician_address = (TextView) findViewById(R.id.tv_technician_address);
		iv_technician_work_img = (ImageView) findViewById(R.id.iv_technician_work_img);
		iv_technician_work_detail_img = (ImageView) findViewById(R.id.iv_technician_work_detail_img);
	}
	
	private void initTechnicianServiceList() {
		technician_servicelistview = (ListViewForScrollView) findViewById(R.id.technician_servicelistview);
		listItems = new ArrayList<BeautyTabParam>();
		listViewAdapter = new TechnicianWorkServiceAdapter(this, listItems);
		technician_servicelistview.setAdapter(listViewAdapter);
		technician_servicelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The product id goes through Integer.valueOf and back to a string, so a product
				// id of 42 is sent as "42" under the key dealsbeautyid.
				String mid = String.valueOf(Integer.valueOf(listItems.get(position).getProductid()));
				Intent intent = new Intent();
				intent.putExtra("dealsbeautyid", mid);
				intent.setClass(context, AreaDeals_Beauty_DetailAct.class);
				startActivity(intent);
			}
		});
	}
	
	private void requestInfo() {
		// initWeb prepares the inherited param and value lists and the dialog helper that are used
		// below. Names and values are paired by position, so "id" must be added together with
		// workid.
		initWeb();
		param.add("id");
		value.add(workid);
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_TECHNICIAN_WORK_DETAIL,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						// The dialog is closed before parsing, so it goes away even when the body
						// is not valid JSON.
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// The result flag is compared as a string. Any value other than "1" or
							// "0" only closes the dialog.
							if (jsonObject.getString("result").equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("service");
								// Items are collected into a separate list first, and
								// setWorkServiceData then copies them into listItems, which is the
								// list the adapter was built on.
								List<BeautyTabParam> params = new ArrayList<BeautyTabParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									BeautyTabParam param = gson
											.fromJson(
													object.toString(),
													BeautyTabParam.class);
									params.add(param);
								}
								setWorkServiceData(params);
								
								tv_technician_shop_name.setText(technician_shop_name);
								tv_technician_address.setText(technician_address);
								
								jsonObject.getJSONArray("msg");
								// The image paths come from the intent, not from the response, and
								// are joined to BaseParam.URL. work_img fills the large detail
								// image and head_img fills the upper image.
								ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+work_img, iv_technician_work_detail_img);
								ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+head_img, iv_technician_work_img);
							} else if (jsonObject.getString("result")
									.equals("0")) {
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
	 * Rows are added to the same list instance the adapter holds, and notifyDataSetChanged then
	 * redraws the ListView. An empty params list with page 1 leaves the list empty.
	 */
	private void setWorkServiceData(List<BeautyTabParam> params) {
		if (page==1) {
			listItems.clear();
		}
		for (BeautyTabParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles only the back area in the title bar; clicks from any other view fall through the
	 * switch and do nothing.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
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
