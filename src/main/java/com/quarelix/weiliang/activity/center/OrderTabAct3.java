/*
 * Shows orders requested with state "1" as a paged list with pull-down refresh and pull-up
 * loading. onCreate builds the list and requests page 1. request sends the user id, page index, a
 * page size of 10 and the state, and its listener decrypts the reply, maps each msg entry to
 * AccountOrderParam and passes them to setData, which replaces rows on page 1 and appends
 * otherwise. The pull handlers and the listener share page and pageend, which decide whether
 * another page is fetched.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.OrderTabAct3Adapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.AccountOrderParam;
import com.quarelix.weiliang.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户-订单列表-3
 */
public class OrderTabAct3 extends MyActivity {

	private Context context = this;

	private PullToRefreshListView listView;
	private List<AccountOrderParam> listItems;
	private OrderTabAct3Adapter listViewAdapter;

	/**
	 * pageend starts at 1 and grows by each reply's row count, so it stays one above the orders
	 * received since the last refresh while replies succeed.
	 */
	public int page = 1;
	private int size = 10;
	private int pageend = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		initList();
		request();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<AccountOrderParam>();
		listViewAdapter = new OrderTabAct3Adapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting both counters makes the next reply count as page 1, so the old rows
				// are cleared. The toast appears before the reply arrives.
				page = 1;
				pageend = 1;
				request();
				AppTools.getToast(context, "已刷新！");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: page 1 returns 10 orders, so pageend is 11 and 10 < 11 allows page 2.
				// If page 2 returns 10 more, pageend is 21 and 20 < 21 allows page 3. If page 3
				// then returns none, pageend stays 21 and 30 < 21 stops paging.
				if (page * size < pageend) {
					page++;
					request();
				} else {
					AppTools.getToast(context, "已经是最后一页！");

					// No request is made here, so the pull-up indicator is ended after 300 ms
					// instead of by the listener.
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

	private void request() {
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		// state "1" is sent as a filter with the paging values. Names and values are appended in
		// matching order so each pair shares an index.
		param.add("state");
		value.add("1");

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.HttpRequestListener<String> listener = new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Both indicators are ended before parsing, so they close even if decryption or
				// JSON parsing throws.
				if (progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}

				try {	
					// The reply is AES-encrypted and is decrypted with the app key before being
					// parsed as JSON.
					String result2 = BackAES.decrypt(result,AppStatic.AES_KEY,1);
					JSONObject json = new JSONObject(result2);
					// Only result "1" fills the list; for "0" the text in msg is read but not
					// shown.
					if (json.getString("result").equals("1")) {
						int m_count = json.getJSONArray("msg").length();
						pageend = pageend + m_count;
						JSONArray jsonArray = json.getJSONArray("msg");
						List<AccountOrderParam> params = new ArrayList<AccountOrderParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							AccountOrderParam param = gson.fromJson(object.toString(), AccountOrderParam.class);
							params.add(param);
						}
						setData(params);
					} else if (json.getString("result").equals("0")) {
						String msg = json.getString("msg");
					}
				} catch (Exception e) {
					// Any exception from decryption, JSON or Gson shows the generic network error
					// and leaves the current rows in place.
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		};
		HttpApi.generalRequest(BaseParam.URL_MY_ORDER, listener, param, value, true, false, true);
	}

	private void setData(List<AccountOrderParam> params) {
		// Only page 1 clears the list, so a refresh replaces the orders while later pages are
		// appended.
		if (page == 1) {
			listItems.clear();
		}
		for (AccountOrderParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
