/*
 * Shows a paged grid of star technicians for the current city and opens a technician's detail
 * screen when one is tapped. onCreate binds the views in initList and then calls request for page
 * 1. Each successful response goes through setData into gridItems, the list the adapter displays.
 * The refresh listener, request and setData share the page and pageend fields: pulling down resets
 * both and reloads, and pulling up moves to the next page only while every page so far came back
 * full.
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.TechnicianAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopTechnicianParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnicianAct extends MyActivity {
	private Context context = this;
	// 全局数据
	private MyApplication myApp;
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;

	// ~ block
	private ImageView iv_right;
	private RelativeLayout rl_right;

	// ~ list
	private PullToRefreshGridView gridView;
	private TechnicianAdapter gridViewAdapter;
	private List<ShopTechnicianParam> gridItems;
	/**
	 * Sent as pageindex. While it is 1, setData replaces the list instead of appending to it.
	 */
	public int page = 1;
	private int size = 15;
	/**
	 * Starts at 1 and grows by the item count of each successful response. So page * size <
	 * pageend holds only while every loaded page was full: one full page of 15 makes it 16, and 15
	 * < 16 allows another page.
	 */
	private int pageend = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_technician);
		initList();
		request();
	}

	private void initList() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_title.setText("星级技师");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		gridItems = new ArrayList<ShopTechnicianParam>();
		// The adapter holds this same list, so setData changes it in place and then notifies the
		// adapter.
		gridViewAdapter = new TechnicianAdapter(this, gridItems);
		gridView.setAdapter(gridViewAdapter);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped item's id is passed to the detail screen as a string extra named
				// technicianid.
				String mid = String.valueOf(Integer.valueOf(gridItems.get(position).getId()));
				Intent intent = new Intent();
				intent.putExtra("technicianid", mid);
				intent.setClass(context, Technician_DetailAct.class);
				startActivity(intent);
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
            	// 下拉：从第一页重新载入；上拉：加载下一页
            	if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					pageend = 1;
					request();
				} else if (page * size < pageend) {
					page++;
					request();
				} else {
					AppTools.getToast(context, "已经是最后一页！");
					// No request is made on this path, so nothing else would end the pull; the
					// indicator is closed here after 300 ms.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							gridView.onRefreshComplete();
						}
					}, 300);
				}
            }
        });
	}

	/**
	 * Sends the city number, page index and page size to the star technician endpoint and shows a
	 * progress dialog until the callback runs.
	 */
	private void request() {
		initWeb();
		// Names and values are appended in matching order to the inherited param and value lists,
		// and generalRequest receives both lists.
		param.add("ctyid");
		value.add(BaseParam.cityNumber);
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_STAR_TECHNICIAN,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						// The dialog and the refresh indicator are closed before parsing, so they
						// close even when the response cannot be parsed.
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						if (gridView.isRefreshing())
							gridView.onRefreshComplete();
						try {
							JSONObject json = new JSONObject(result);
							// On result 1, msg is an array of technician objects. On result 0, msg
							// is a text shown to the user. Any other result changes nothing.
							if (json.getString("result").equals("1")) {
								int m_count = json.getJSONArray("msg")
										.length();
								// An empty array adds 0, so pull-up paging stops after it.
								pageend += m_count;
								JSONArray jsonArray = json
										.getJSONArray("msg");
								List<ShopTechnicianParam> params = new ArrayList<ShopTechnicianParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									ShopTechnicianParam param = gson
											.fromJson(
													object.toString(),
													ShopTechnicianParam.class);
									params.add(param);
								}
								setData(params);
							} else if (json.getString("result")
									.equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}
						} catch (Exception e) {
							// Bad JSON, a missing key or a failed conversion is reported to the
							// user as a network error.
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.network_err));
						}
					}
				}, param, value, true, false, false);
	}

	/**
	 * Replaces the list on page 1 and appends to it on later pages, then redraws the grid.
	 */
	private void setData(List<ShopTechnicianParam> params) {
		if (page==1) {
			gridItems.clear();
		}
		for (ShopTechnicianParam param : params) {
			gridItems.add(param);
		}
		gridViewAdapter.notifyDataSetChanged();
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
