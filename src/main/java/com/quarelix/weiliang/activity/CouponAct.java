/*
 * Lists the user's coupons page by page from BaseParam.URL_COUPON_SURE in a list that can be
 * pulled both ways. page, size and pageend are shared by the refresh callbacks, requestCoupon and
 * setData: pull-down restarts at page 1, pull-up asks for the next page only while the counted
 * items suggest more exist, and setData replaces the rows on page 1 but appends on later pages.
 * Each request sends the user id, state "0", page index and page size.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.CouponAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CouponParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponAct extends MyActivity{
	// 标题
	private TextView tv_title;
	// 左边按钮
	private ImageView iv_left;
	// 左边按钮
	private RelativeLayout rl_left;
	// 右边按钮
	private RelativeLayout rl_right;
	private ImageView iv_right;
	private Context context;
	
	private MyApplication myApp;
	
	private List<CouponParam> listItems;
	private PullToRefreshListView listView;
	private CouponAdapter listViewAdapter;
	
	/**
	 * 1-based index of the page last requested; setData treats 1 as a fresh load.
	 */
	public int page = 1;
	private int size = 10;
	/**
	 * Running count seeded with 1, plus the number of items each successful reply carried; used as
	 * the end marker for paging.
	 */
	private int pageend=1;
	public CouponAct(){
		context = this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon);
		myApp = (MyApplication)getApplication();
		
		prepareView();
		initList();
		requestCoupon();
	}
	
	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

		tv_title.setText("优惠券");
		
		iv_left.setBackgroundResource(R.drawable.icon_back);
		
		rl_left.setOnClickListener(new MyListener());
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
	}	

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		listItems = new ArrayList<CouponParam>();
		listViewAdapter = new CouponAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		// BOTH enables pull-down and pull-up, routed to the two callbacks of the
		// OnRefreshListener2 below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting pageend to 1 restarts the item count so the next reply rebuilds it,
				// and page 1 makes setData clear the old rows.
				page = 1;
				pageend = 1;
				requestCoupon();
				AppTools.getToast(context, "已刷新！");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Another page is requested only while page*size is below pageend. Example: page 1
				// returns 10 items so pageend is 11, and 1*10 < 11 requests page 2; if page 2
				// returns 3, pageend becomes 14 and 2*10 = 20 is not below 14, so no further page
				// is fetched.
				if (page*size<pageend) {
					page = page + 1;
					requestCoupon();
				} else {
					AppTools.getToast(context, "已经是最后一页！");
					// No request is sent on this path, so the reply handler will not stop the
					// pull-up spinner; it is stopped here after 300 ms instead.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			}
		});
	}
	
	private void requestCoupon(){
		initWeb();
		// Each name is added together with its value, keeping param and value as parallel lists.
		param.add("userid");
		value.add(BaseParam.uid);
		
		param.add("state");
		value.add("0");
		
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_COUPON_SURE,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Ends either pull gesture's spinner once any reply arrives, success or
						// not.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("result").equals("1")) {
								// The item count is added before the elements are mapped, so
								// pageend grows even if a later element fails to parse.
								int m_count=json.getJSONArray("msg").length();
								pageend+=m_count;
								JSONArray jsonArray = json.getJSONArray("msg");
								List<CouponParam> params = new ArrayList<CouponParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									CouponParam param = gson.fromJson(
											object.toString(),
											CouponParam.class);
									params.add(param);
								}
								setData(params);
							} else if (json.getString("result").equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.network_err));
						}

					}
				}, param, value, true, false, false);
	}
	
	private void setData(List<CouponParam> params) {
		if(page==1){
			listItems.clear();
		}
		for (CouponParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Only the back area is handled; it closes the screen without starting another.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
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
