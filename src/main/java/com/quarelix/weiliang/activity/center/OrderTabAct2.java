/*
 * Shows orders requested with state "0" in a swipe-menu list whose rows slide open to reveal two
 * actions, 取消订单 and 立即付款. onCreate builds the list and its menu, then requests one batch of up to
 * 30 orders. The listener decrypts the reply, maps each msg entry to AccountOrderParam and hands
 * them to setData. No refresh or load-more handler is set, and request is called only from
 * onCreate, so only that first request fills the list.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.OrderTabAct2Adapter;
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
 * 账户-订单列表-2
 */
public class OrderTabAct2 extends MyActivity {

	private Context context = this;

	private SwipeMenuListView listView;
	private List<AccountOrderParam> listItems;
	private OrderTabAct2Adapter listViewAdapter;

	public int page = 1;
	/**
	 * size 30 is sent as pagesize. Nothing in this class changes page, so the request always asks
	 * for page 1.
	 */
	private int size = 30;
	private int pageend = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_swipe_listview);
		initList();
		request();
	}

	private void initList() {
		listView = (SwipeMenuListView) findViewById(R.id.listview);
		listItems = new ArrayList<AccountOrderParam>();
		listViewAdapter = new OrderTabAct2Adapter(this, listItems);
		listView.setAdapter(listViewAdapter);

		// 创建
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "cancel order" item
				SwipeMenuItem cancelItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				cancelItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,0xCE)));
				// set item width
				cancelItem.setWidth(dp2px(90));
				// set item title
				cancelItem.setTitle("取消订单");
				// set item title fontsize
				cancelItem.setTitleSize(13);
				cancelItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(cancelItem);
				// create "pay now" item
				SwipeMenuItem payItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				payItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				// set item width
				payItem.setWidth(dp2px(90));
				payItem.setTitle("立即付款");
				// set item title fontsize
				payItem.setTitleSize(13);
				payItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(payItem);


			}
		};
		// set creator
		listView.setMenuCreator(creator);

		// listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the position of the tapped item in the order the creator added them: 0
				// is cancel, 1 is pay.
				switch (index) {
				// Cancel removes the row from the in-memory list and redraws; no request is sent
				// from here.
				case 0:
					// cancel: drop the order from the list
					listItems.remove(position);
					listViewAdapter.notifyDataSetChanged();
					break;
				case 1:
					break;
				}
			}
		});

		// set SwipeListener
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		// Returning false leaves the long press unconsumed, so it does not count as handled.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
	}

	/**
	 * Converts dp to pixels using the screen density; for example, 90 dp at density 2.0 gives 180
	 * px, and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	}

	private void request() {
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		// state "0" is sent as a filter alongside the paging values. All names and values are
		// appended in matching order so they line up by index.
		param.add("state");
		value.add("0");
		
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.HttpRequestListener<String> listener = new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// This list has no pull-to-refresh, so only the dialog needs closing. It is closed
				// before parsing, so it also closes when parsing fails.
				if (progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				try {
					// The reply is AES-encrypted and is decrypted with the app key before being
					// parsed as JSON.
					String result2 = BackAES.decrypt(result,AppStatic.AES_KEY,1);
					JSONObject json = new JSONObject(result2);
					// Only result "1" fills the list, with the orders held as a JSON array in msg;
					// for "0" the message is read but not shown.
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
					// Any failure in decryption, JSON or Gson shows the generic network error and
					// leaves the list unchanged.
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		};
		HttpApi.generalRequest(BaseParam.URL_MY_ORDER, listener, param, value, true, false, true);
	}

	private void setData(List<AccountOrderParam> params) {
		// Because page stays 1 in this class, each reply replaces the whole list.
		if (page == 1) {
			listItems.clear();
		}
		for (AccountOrderParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
