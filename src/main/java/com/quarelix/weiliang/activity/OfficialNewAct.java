/*
 * Shows official news in a paged pull-to-refresh list and opens a detail screen for a tapped row.
 * onCreate wires the views and then requests page 1. Pulling down reloads page 1, and pulling up
 * requests the next page only while more may exist. Each response is parsed into NewsListParam
 * objects and passed to setData, which replaces or extends the list the adapter shows.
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
import com.quarelix.weiliang.adapter.NewsListAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.NewsListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方新闻
 * 
 */
public class OfficialNewAct extends MyActivity {
	private PullToRefreshListView listView;
	private NewsListAdapter listViewAdapter;
	private List<NewsListParam> listItems;

	private TextView tv_title;
	private ImageView iv_left, iv_right;
	private RelativeLayout rl_left, rl_right;
	private MyApplication myApp;
	private Context context = this;
	public int page = 1;
	private int size = 10;
	/**
	 * Holds the loaded item count plus one: it starts at 1, and each successful response adds its
	 * item count. Pull-up compares it with page * size.
	 */
	private int pageend = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_official_new);

		initList();
		request();
	}

	/**
	 * 加载列表适配器
	 */
	private void initList() {
		tv_title = findViewById(R.id.include_tv_title);
		iv_left = findViewById(R.id.include_iv_left);
		rl_left = findViewById(R.id.include_rl_left);

		tv_title.setText("官方公告");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());

		listView = findViewById(R.id.listview);
		
		listItems = new ArrayList<NewsListParam>();
		listViewAdapter = new NewsListAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The refreshable list places its header row at position 0, so position - 1
				// indexes listItems; without it, a tap would open the next item.
				String mid = String.valueOf(listItems.get(position - 1).getId());

				Intent intent = new Intent();
				intent.putExtra("newid", mid);
				intent.setClass(OfficialNewAct.this.context,
						Official_New_DetailAct.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting both counters makes setData clear the old rows and restarts the
				// last-page test.
				page = 1;
				pageend = 1;
				request();
				AppTools.getToast(context, "已刷新！");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example with size 10: page 1 returns 10 items, so pageend is 11 and 10 < 11
				// requests page 2. If page 2 returns 4, pageend is 15 and 20 < 15 fails, so the
				// last-page toast is shown.
				if (page * size < pageend) {
					page++;
					request();
				} else {
					AppTools.getToast(context, "已经是最后一页！");
					// No request is sent on this branch, so no response callback will end the
					// refresh; the indicator is closed here after 300 ms instead.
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

	/**
	 * 加载资讯列表
	 */
	private void request() {
		// Fields are appended in name/value pairs, so each name in param sits at the same index as
		// its value.
		initWeb();
		param.add("ctyid");
		value.add(BaseParam.cityNumber);

		param.add("typeid");
		value.add("1");

		param.add("pageindex");
		value.add(String.valueOf(page));

		param.add("pagesize");
		value.add(String.valueOf(size));

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_NEWS_LIST,
				new HttpApi.HttpRequestListener<String>() {
					public void requestListener(String result) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// This only ends a pull refresh; the first load from onCreate is not
						// refreshing.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject json = new JSONObject(result);
							// On "1", msg holds the item array; on "0", it holds an error text.
							// Other results and parse errors leave the list unchanged.
							if (json.getString("result").equals("1")) {

								int m_count = json.getJSONArray("msg").length();
								pageend = pageend + m_count;
								JSONArray jsonArray = json.getJSONArray("msg");
								List<NewsListParam> params = new ArrayList<NewsListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									NewsListParam param = gson.fromJson(
											object.toString(),
											NewsListParam.class);
									params.add(param);
								}
								setData(params);
							} else if (json.getString("result").equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false, false);
	}

	private void setData(List<NewsListParam> params) {
		// Page 1 replaces the rows (first load or pull-down); later pages are appended below the
		// existing ones.
		if (page == 1) {
			listItems.clear();
		}
		for (NewsListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 标题栏返回按钮监听
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				OfficialNewAct.this.finish();
				break;
			default:
				break;
			}

		}
	}

}
