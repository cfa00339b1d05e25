/*
 * Shows a paged pull-to-refresh list of beauty deals with type id fixed at "0". The requests are
 * scoped to one merchant when AppStatic.shopservice is set, and by city otherwise. Pulling down
 * reloads page 1 and replaces the list. Pulling up asks for the next page and appends it, using
 * the same page and pageend counters as the service list. Tapping an item opens its detail screen
 * with the item id.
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
import com.quarelix.weiliang.adapter.BeautyDealsAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaDeals_BeautyTab extends MyActivity {
	private Context context = this;
	
	private PullToRefreshListView listView;
	
	private List<BeautyTabParam> listItems;//数据列表
	
	private BeautyDealsAdapter listViewAdapter;//适配器
	
	public int page = 1;// 初始页
	private int size = 10;// 每页条数
	/**
	 * Starts at 1 and grows by each response's item count since the last reset. It is not a server
	 * total.
	 */
	private int pageend = 1;//总条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		initList();
		request() ;
		
	}

private void initList() {
		// 获取引用
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		
		// 创建数据
		listItems = new ArrayList<BeautyTabParam>();
		// 创建适配器
		listViewAdapter = new BeautyDealsAdapter(this, listItems);
		// 绑定适配器
		listView.setAdapter(listViewAdapter);
		
		//设置为上下拉刷新模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		// 为列表设置事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one higher than listItems indexes, so one is subtracted before
				// indexing.
				String mid = String.valueOf(Integer.valueOf((listItems.get(position - 1)).getId()));
				Intent intent = new Intent(); 
				intent.putExtra("dealsbeautyid",mid);
				//跳转到详情页 AreaDeals_Beauty_DetailAct
				intent.setClass(context, AreaDeals_Beauty_DetailAct.class);  
				startActivity(intent); 
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting page to 1 makes setData clear the list when the response arrives.
				page = 1;
				pageend = 1;
				request();
				AppTools.getToast(context, "已刷新！");
			}

			// The next page loads only while page * size < pageend. For example, a first page of
			// 10 gives pageend 11, so page 2 is requested. A short page stops further loads.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				  
	            // Do work to refresh the list here.  	         	
            	if(page  * size < pageend)
            	{
            		page++;
            		request();
            	}else{
            		AppTools.getToast(context, "已经是最后一页！");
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


	//美容页面
	@SuppressWarnings("unchecked")
	private void request() {
		// AppStatic.shopservice must be non-null here, because the branch below calls equals on
		// it. The parameters go into the parallel param and value lists in matching order.
		initWeb();
		
		// 发送获取美容页面的请求，未指定商户时按城市查询
		if(AppStatic.shopservice.equals("")){
			param.add("ctyid");
			value.add(BaseParam.cityNumber);
		}else{
			param.add("merchantId");
			value.add(AppStatic.shopservice);
		}
		
		param.add("typeid");
		// The type id is always "0" for this screen, and unlike the service list no sort parameter
		// is sent.
		value.add("0");
		
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		
		
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(AppStatic.URL_DEALS, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {

				// The dialog and the pull indicator are closed before parsing, so they close on
				// every response.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(listView.isRefreshing()){
				listView.onRefreshComplete();
				}
				try {
					JSONObject json = new JSONObject(result);
					
					if(json.getString("result").equals("1")) {//获取成功
						
						int m_count = json.getJSONArray("msg").length();
						// The item count is added to pageend, and the onPullUpToRefresh check uses
						// it to decide whether another page is requested.
						pageend = pageend + m_count;//总条数
						
						// 解析出列表
						JSONArray jsonArray = json.getJSONArray("msg");
						List<BeautyTabParam> params = new ArrayList<BeautyTabParam>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							BeautyTabParam param = gson.fromJson(object.toString(),BeautyTabParam.class);
							params.add(param);
						}
						
						setData(params);
						
					} else if(json.getString("result").equals("0")) {//获取失败
						// On result "0" the message is read but not displayed, and other result
						// values are ignored. In both cases the list keeps its current items.
						String msg = json.getString("msg");
					}
				} catch (Exception e) {
					// Parse failures are only printed, and the list keeps its current items.
					e.printStackTrace();
				}
				
			}
		}, param, value, true, false, false);
	}
	
	
	/**
	 * Page 1 replaces the list contents and later pages append. The adapter shares listItems, so
	 * notifyDataSetChanged shows the change.
	 */
	private void setData(List<BeautyTabParam> params) {
		// 如果当前页为一，则将当前集合清空，用于在刷新的时候将数据清空
		if (page == 1) {
			listItems.clear();
		}
		// 拼凑数据
		for (BeautyTabParam param : params) {
			listItems.add(param);
		}
		// 刷新数据
		listViewAdapter.notifyDataSetChanged();
	}
	
}
