/*
 * Shows a pull-to-refresh list of masterpiece entries for one shop, whose id arrives as the
 * "shopid" intent extra. onCreate sets up the views in initList and fetches page 1 through
 * request. Pulling down resets paging and fetches again; pulling up asks for the next page while
 * the running item count says more may exist. Each reply is parsed by hand into
 * ShopMasterpieceParam objects and passed to setData, which replaces the rows on page 1 and
 * appends otherwise. Tapping a row opens Technician_DetailAct for that row's id.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.ShopMasterPieceWorkAdapter;
import com.quarelix.weiliang.adapter.ShopMasterpieceAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopMasterpieceParam;
import com.quarelix.weiliang.vo.TechnicianDetailWorkParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名师名作
 */
public class ShopMasterpieceAct extends MyActivity {

	private Context context = ShopMasterpieceAct.this;

	private MyApplication myApp;

	private TextView tv_title;
	private ImageView iv_left, iv_right;
	private RelativeLayout rl_left, rl_right;

	private PullToRefreshListView listView;

	private List<ShopMasterpieceParam> listItems;

	private ShopMasterpieceAdapter listViewAdapter;

	/**
	 * page is the 1-based page last requested. pageend starts at 1 and grows by each reply's item
	 * count, so it stays one more than the number of items loaded since the last reset.
	 */
	public int page = 1; // 控制加载页数
	private int size = 10; // 每页条数
	private int pageend = 1; // 返回总条数

	private String shopid;

	private GridView gridView2;
	private List<TechnicianDetailWorkParam> gridItems2;
	private ShopMasterPieceWorkAdapter gridViewAdapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_masterpiece);

		shopid = getIntent().getStringExtra("shopid");

		initList();

		request();
	}

	private void initList() {

		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

		tv_title.setText("名师名作");
		iv_left.setBackgroundResource(R.drawable.icon_back);

		rl_left.setOnClickListener(new MyListener());

		listView = (PullToRefreshListView) findViewById(R.id.listview);

		listItems = new ArrayList<ShopMasterpieceParam>();

		listViewAdapter = new ShopMasterpieceAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// PullToRefreshListView puts its pull header at position 0 of the inner list, so
				// tap positions are one higher than indexes into listItems.
				String mid = listItems.get(position - 1).getId();
				Intent intent = new Intent();
				intent.putExtra("technicianid", "" + String.valueOf(mid));
				intent.setClass(context, Technician_DetailAct.class);
				ShopMasterpieceAct.this.startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			// 下拉刷新时执行该方法
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Both counters return to their start values before request(), so setData treats
				// the reply as page 1 and clears the old rows.
				page = 1;
				pageend = 1;
				request();

				AppTools.getToast(context, "已刷新！");

			}

			// 上拉加载更多时的方法
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example with size 10: page 1 returns 10 items, so pageend becomes 11 and 10 < 11
				// allows page 2. If page 2 returns 7, pageend becomes 18 and 20 < 18 fails, so no
				// further request is sent. After a full final page one more request goes out, and
				// paging stops once a reply adds no items.
				if (page * size < pageend) {
					page++;
					request();
				} else {
					AppTools.getToast(context, "已经是最后一页！");
					// No request runs on this branch, so nothing else would end the pull-up
					// indicator; it is closed here after 300 ms.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			}
		});

	}

	private void request() {
		initWeb();
		// Names and values go into two parallel lists, so each param.add needs a matching
		// value.add in the same order.
		param.add("id");
		value.add(shopid);

		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(
				BaseParam.URL_SHOP_MASTER,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {

						// The dialog and the pull indicator are closed before parsing, so they end
						// even when the reply cannot be parsed.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

						try {
							JSONObject json = new JSONObject(result);

							if (json.getString("result").equals("1")) {
								int m_count = json.getJSONArray("msg").length();
								// The count is added before the items are parsed, so pageend still
								// grows if a later item throws and setData is never reached.
								pageend = pageend + m_count;

								JSONArray jsonArray = json.getJSONArray("msg");
								List<ShopMasterpieceParam> params = new ArrayList<ShopMasterpieceParam>();

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									ShopMasterpieceParam param = new ShopMasterpieceParam();
									param.setId(object.getString("id"));
									param.setMerchant_name(object
											.getString("merchant_name"));
									param.setAddress(object.getString("address"));
									param.setName(object.getString("name"));
									param.setMerchantId(object.getString("merchantId"));
									param.setTximg(object.getString("tximg"));
									param.setMerchantimg(object.getString("merchantimg"));
									// getJSONArray sits outside the inner try, so a missing or
									// non-array "album" sends the whole page to the outer catch.
									JSONArray albumArray = object.getJSONArray("album");
									
									// A bad album entry only skips setAlbum for that row; the row
									// itself is still added.
									try{
										ArrayList<String> arr = new ArrayList<String>();
										for(int j = 0;j<albumArray.length();j++){
											arr.add(albumArray.getJSONObject(j).getString("img"));
										}
										param.setAlbum(arr);
									}catch(Exception e){
										e.printStackTrace();
									}
									
									params.add(param);
								}
								setData(params);

							} else if (json.getString("result").equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Any parse failure, including a reply that is not JSON, drops the
							// whole page and shows the network error text.
							AppTools.getToast(context, getString(R.string.network_err));
						}

					}
				}, param, value, true, false, false);
	}

	private void setData(List<ShopMasterpieceParam> params) {
		// page == 1 means a first load or a pull-down refresh, so the old rows are discarded;
		// later pages append.
		if (page == 1) {
			listItems.clear();
		}
		for (ShopMasterpieceParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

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
