/*
 * Shows keyword search results for shops in a pull-to-refresh list, ten per request, with the
 * device's latitude and longitude sent along with the keyword. onCreate sets up the list and fires
 * the first request if AppStatic.search_name is not empty. Pull-down restarts at page one through
 * search(); pull-up advances page only while page*size is below the running item count pageend.
 * requestShop sends each request, and its callback converts the reply into ShopListParam objects
 * that setData merges into listItems before the adapter is notified.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.ShopsSearchAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearch_ShopTab extends MyActivity {

	private Context context = this;
	
	private PullToRefreshListView listView;					// 下拉刷新的ListView
	private List<ShopListParam> listItems;					// listView适配的Item
	private ShopsSearchAdapter listViewAdapter;			// listView的适配Adapter
	public int page = 1;										// 默认显示第一页数据
	private int size = 10;											// 默认每页展示的数据条数
	/**
	 * Begins at 1 and adds each reply's item count; three full pages of 10 give 31, and 3*10 < 31
	 * still permits a fourth request.
	 */
	private int pageend = 1;										// 累计已加载的数据条数（与page*size比较，判断是否还有下一页）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview2);
		initList();
		if(!AppStatic.search_name.equals("") && AppStatic.search_name != null){
			requestShop(AppStatic.search_name);
		} else {
			AppTools.getToast(context, "请输入搜索内容！");
		}
	}
	
	/* 功能：初始化ListView(配置ListView属性和监听器)
	 * 参数：无
	 * 返回值：无 */
	private void initList() {
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listItems = new ArrayList<ShopListParam>();
		listViewAdapter = new ShopsSearchAdapter(HomeSearch_ShopTab.this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions reported by the list run one higher than the indexes of listItems,
				// hence the subtraction.
				String mid = String.valueOf(listItems.get(position -1).getId());
				
				// The round trip through Integer normalizes the id string; a non-numeric id throws
				// NumberFormatException.
				Integer m_int = Integer.valueOf(mid);
				mid = String.valueOf(m_int);
				
				Intent intent = new Intent();
				intent.putExtra("shopid", mid);
				intent.setClass(context, ShopDetailAct.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(!AppStatic.search_name.equals("") && AppStatic.search_name != null){
					search();
					AppTools.getToast(context, "已刷新！");
				} else {
					AppTools.getToast(context, "请输入搜索内容！");
					// No request runs on this path, so the refresh header is closed here, 300 ms
					// later, via a Handler bound to the current thread.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			}

			// 上拉时，若还有未加载的数据，执行加载操作；否则Toast提示
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: with replies of 10 then 7 items pageend is 18, and 2*10 < 18 fails, so
				// no third page is requested.
				if(page*size < pageend){
					if(!AppStatic.search_name.equals("") && AppStatic.search_name != null){
						page += 1;
						requestShop(AppStatic.search_name);
					} else {
						AppTools.getToast(context, "请输入搜索内容！");
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 300);
					}
				} else {
					AppTools.getToast(context, "已经是最后一页！");
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);	
				}
			}
		});
	}

	/* 功能：按搜索框里的关键字从第一页重新搜索（下拉刷新、搜索页再点本标签时）
	 * 参数：无
	 * 返回值：无 */
	public void search() {
		page = 1;
		// Both counters return to their start values so a new search is paged from scratch and
		// setData clears the old results.
		pageend = 1;
		requestShop(AppStatic.search_name);
	}

	private void requestShop(String name) {
		// 初始化数据请求基类需要的参数
		initWeb();
		//参数：搜索关键字
		param.add("name");
		// Names in param and values in value are paired by position, so they must be added in the
		// same order.
		value.add(AppStatic.search_name);
		//参数：页码
		param.add("pageindex");
		value.add(String.valueOf(page));
		//参数：条数
		param.add("pagesize");
		value.add(String.valueOf(size));
		//参数：纬度
		param.add("latitude");
		// The current coordinates from AppStatic are sent with every shop search, including later
		// pages.
		value.add(AppStatic.latitude);
		//参数：经度
		param.add("longitude");
		value.add(AppStatic.longitude);
		//type=1搜索服务，type=0搜索商户
		param.add("type");
		value.add("0");
		// 显示加载窗口
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_SEARCH, new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						// 取消加载窗口
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Loading UI is dismissed first so that a reply that fails to parse does
						// not leave the dialog or pull header open.
						if(listView.isRefreshing()){
							listView.onRefreshComplete();
						}
						// 解析接收到的JSON数据，并将解析后的数据存入集合中
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("result").equals("1")) {
								/*----------解析从服务器接收的JSON数据-------------*/
								int m_count = json.getJSONArray("msg").length();
								// pageend is advanced before parsing; if a later item fails to
								// parse, the count has still grown while no items are added.
								pageend = pageend + m_count;
								
								JSONArray jsonArray = json.getJSONArray("msg");
								List<ShopListParam> params = new ArrayList<ShopListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									Gson gson = new Gson();
									ShopListParam param = gson.fromJson(object.toString(), ShopListParam.class);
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

	private void setData(List<ShopListParam> params) {
		// A first-page reply replaces the shown shops, while any later page is added after the
		// existing ones.
		if (page == 1) {
			listItems.clear();
		}
		for (ShopListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
