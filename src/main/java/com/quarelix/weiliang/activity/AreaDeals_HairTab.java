/*
 * Shows a paged, pull-to-refresh list of deals fetched from the URL_DEALS endpoint with typeid 1,
 * and opens a detail screen for a tapped row. onCreate sets up the list and then requests page 1.
 * Pulling down reloads from page 1, and pulling up asks for the next page. Each response is parsed
 * with Gson and handed to setData, which replaces or extends the shared listItems list behind the
 * adapter. The fields page and pageend carry the paging state between the refresh callbacks and
 * the response handler.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.HairDealsAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaDeals_HairTab extends MyActivity{
	private Context context = this;//上下文
	private PullToRefreshListView listView;
	private HairDealsAdapter listViewAdapter;
	private List<BeautyTabParam> listItems;
	
	/**
	 * Requested page number, starting at 1; request() sends it as pageindex, and setData checks it
	 * to decide between replacing and appending.
	 */
	public int page = 1;// 页数
	private int size = 10;// 一页显示多少条数据
	/**
	 * Running total of rows received since the last reset, plus the starting value of 1; pull-up
	 * compares it with page * size to decide whether another page may exist.
	 */
	private int pageend = 1;//页尾
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		initList();
		request();
	}
	
	/**
	 * 初始化listview
	 */
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<BeautyTabParam>();
		listViewAdapter = new HairDealsAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position counts the pull-to-refresh header row, so one is subtracted
				// to index into listItems.
				String mid = String.valueOf(Integer.valueOf(
						listItems.get(arg2-1).getId()));
				Intent intent = new Intent();
				intent.putExtra("dealsbeautyid", mid);
				intent.setClass(context, AreaDeals_Beauty_DetailAct.class);
				startActivity(intent);
			}
		});
		
		listView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both counters go back to their starting values so that setData clears
						// the old rows and the page count starts over.
						page = 1;
						pageend = 1;
						request();
						AppTools.getToast(context, "已刷新！");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, if page 1 returns 10 rows, pageend becomes 11 and 10 < 11
						// loads page 2; if it returns 7 rows, pageend is 8 and 10 < 8 stops here.
						if (page * size < pageend) {
							page++;
							request();// 向服务器请求数据
						} else {
							AppTools.getToast(context, "已经是最后一页！");
							// No request is made here, so the refresh indicator is ended by a
							// posted runnable 300 ms later rather than inside the callback.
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
	 * 请求接口
	 */
	private void request() {
		initWeb();
		// If shopservice is empty, deals are filtered by the current city; otherwise they are
		// filtered by that merchant id.
		if(AppStatic.shopservice.equals("")){
			param.add("ctyid");
			value.add(BaseParam.cityNumber);
		}else{
			param.add("merchantId");
			value.add(AppStatic.shopservice);
		}
		
		param.add("typeid");
		value.add("1");
		
		param.add("pageindex");
		value.add(String.valueOf(page));
		
		param.add("pagesize");
		value.add(String.valueOf(size));
		
		progressDialog = dia.getLoginDialog(context,
	            getString(R.string.dialog_msg));
		progressDialog.show();//显示进度对话框
		HttpApi.generalRequest(AppStatic.URL_DEALS, new HttpApi.HttpRequestListener<String>() {
			
			private JSONObject jsonObject;

			@Override
			public void requestListener(String result) {
				// The dialog and refresh indicator are closed before parsing, so they end even if
				// the response is not valid JSON.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();//取消进度对话框
				}
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();//刷新完成
				}
				
				try {
					jsonObject = new JSONObject(result);
					if(jsonObject.getString("result").equals("1")){
						
						int m_count=jsonObject.getJSONArray("msg").length();
						// Each non-empty page raises pageend by its row count; an empty page
						// leaves it unchanged, and the next pull-up then reports the last page.
						pageend = pageend + m_count;
						
						JSONArray jsonArray = jsonObject.getJSONArray("msg");
						List<BeautyTabParam> listItem = new ArrayList<BeautyTabParam>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject item = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							BeautyTabParam param = gson.fromJson(item.toString(), BeautyTabParam.class);
							listItem.add(param);
						}
						setData(listItem);
					}else if(jsonObject.getString("result").equals("0")){
						jsonObject.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false, false);
	}
	
	/**
	 * 给listview设置数据的方法
	 * 
	 * @param addItem
	 */
	private void setData(List<BeautyTabParam> addItem) {
		// Page 1 replaces the current rows and later pages append to them; the adapter shares this
		// list, so notifyDataSetChanged redraws it.
		if (page == 1) {
			listItems.clear();
		}
		Iterator<BeautyTabParam> iterator = addItem.iterator();
		while (iterator.hasNext()) {
			listItems.add(iterator.next());
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
