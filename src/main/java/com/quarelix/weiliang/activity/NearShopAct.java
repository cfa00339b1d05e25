/*
 * Shows a paged, pull-to-refresh list of nearby shops, with a category filter popup and a sort
 * popup above it. onCreate builds the views and the empty list and adapter, then loads page 1 with
 * no category. Every load goes through requestNearShop, which sends the page, page size, city,
 * location and selected type to the server. Its callback parses the msg array into ShopListParam
 * objects and hands them to setData, which replaces the list on page 1 and appends on later pages.
 * The fields page, pageend and selectedTypeId hold the shared paging and filter state: category
 * picks and pull-down reset them, and pull-up advances page.
 */
package com.quarelix.weiliang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.NearShopsAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.MerchantCateoryModel;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearShopAct extends MyActivity {
	private Context context = this;
	private TextView tv_title,tv_category1,tv_category2;
	private ImageView iv_right,iv_left,iv_triangle1,iv_triangle2;
	private LinearLayout ll_category1,ll_category2;
	
	private PopupWindow mPopWin;
	private LinearLayout layout;
	private int rootPostition = 0;
	
	private RelativeLayout rl_left,rl_right;
	
	private MyApplication myApp;
	
	private PullToRefreshListView listView;
	private List<ShopListParam> listItems;
	private NearShopsAdapter listViewAdapter;	
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * 1-based page number sent as pageindex; setData clears the list only when this is 1.
	 */
	public int page=1;       						//请求页数
	private int size=10;
	/**
	 * Starts at 1 and grows by the number of shops each response returns, so it equals items
	 * loaded so far plus one; pull-up compares it against page * size.
	 */
	private int pageend=1;
	/**
	 * Type id sent as typeid: "" for all shops, "0" or "1" for a category; kept so refresh and
	 * paging reuse the current filter.
	 */
	private String selectedTypeId,selectedSequenceId;
	private String category1,category2;
	private	ArrayList<MerchantCateoryModel> merchantCateoryList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_near_shop);
		myApp = (MyApplication)getApplication();
		
		// prepareView and initList must run before the first request, because its callback uses
		// listView and setData uses the adapter.
		prepareView();
		initList();
		selectedTypeId="";
		requestNearShop(selectedTypeId,"");
	}

	private void prepareView(){
		tv_title = (TextView)findViewById(R.id.include_tv_title);
		iv_left = (ImageView)findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout)findViewById(R.id.include_rl_left);
		ll_category1 = (LinearLayout)findViewById(R.id.ll_category1);
		ll_category2 = (LinearLayout)findViewById(R.id.ll_category2);
		tv_category1 = (TextView)findViewById(R.id.tv_category1);
		tv_category2 = (TextView)findViewById(R.id.tv_category2);
		iv_triangle1 = (ImageView)findViewById(R.id.iv_triangle1);
		iv_triangle2 = (ImageView)findViewById(R.id.iv_triangle2);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		
		tv_title.setText("附近商家");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setClickable(true);
		ll_category1.setClickable(true);
		ll_category2.setClickable(true);
		rl_left.setOnClickListener(new MyListener());
		ll_category1.setOnClickListener(new MyListener());
		ll_category2.setOnClickListener(new MyListener());
		
		
	}
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			switch(v.getId()){
			case R.id.include_rl_left:
				NearShopAct.this.finish();
				break;
			case R.id.ll_category1:
				tv_category1.setTextColor(getResources().getColor(R.color.pink_dark));
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				showCategoryPopupWindow1();
				break;
			case R.id.ll_category2:
				tv_category2.setTextColor(getResources().getColor(R.color.pink_dark));
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				showCategoryPopupWindow2();
				break;
			}
		}
		
	}

	private void showCategoryPopupWindow1() {

		layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.popup_category, null);
		
		// The last argument makes the popup focusable, so it takes touches while shown.
		mPopWin = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.investpop_bg));

		mPopWin.showAsDropDown(ll_category1,5,1);
		mPopWin.update();
		// Any dismissal, whether by an option or by a tap on the background, restores the gray
		// label and the down arrow.
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_category1.setTextColor(getResources().getColor(R.color.gray_dark));
				iv_triangle1.setBackgroundResource(R.drawable.triangle_down);
			}
		});
		
		/*分类选项点击*/
		layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category1.setText("附近商家");
				selectedTypeId="";
				page = 1;
				pageend = 1;
				requestNearShop(selectedTypeId,"");
				// The up arrow set here is replaced right away by the dismiss listener, which sets
				// it back to down.
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category1.setText("美容");
				selectedTypeId="0";
				page = 1;
				pageend = 1;
				requestNearShop(selectedTypeId,""); 				
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category1.setText("美发");
				selectedTypeId="1";
				page = 1;
				pageend = 1;
				requestNearShop(selectedTypeId,"");
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
				
		// Tapping the popup's root layout outside an option closes it without changing the filter.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopWin!=null&&mPopWin.isShowing()){
					iv_triangle1.setBackgroundResource(R.drawable.triangle_down);
					mPopWin.dismiss();	
				}
			}
		});
	}
	
	private void showCategoryPopupWindow2() {
		layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.popup_category2, null);
		
		mPopWin = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.investpop_bg));
		mPopWin.showAsDropDown(ll_category2,5,1);
		mPopWin.update();
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_category2.setTextColor(getResources().getColor(R.color.gray_dark));
				iv_triangle2.setBackgroundResource(R.drawable.triangle_down);
			}
		});

		/*排序选项点击*/
		layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category2.setText("默认排序");
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category2.setText("最新发布");
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category2.setText("人气排行");
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopWin!=null&&mPopWin.isShowing()){
					iv_triangle2.setBackgroundResource(R.drawable.triangle_down);
					mPopWin.dismiss();	
				}
			}
		});
	}
	
	private void initList(){
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listItems = new ArrayList<ShopListParam>();
		listViewAdapter = new NearShopsAdapter(this,listItems);
		listView.setAdapter(listViewAdapter);
		
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The refreshable list's positions are one ahead of listItems, so position - 1
				// gives the shop that was tapped.
				String mid = String.valueOf(Integer.valueOf(listItems
						.get(position - 1).getId()));
				
				Intent intent = new Intent();
				intent.putExtra("shopid", mid);
				intent.setClass(context, ShopDetailAct.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting page and pageend makes the reload start over; setData then clears the
				// old items because page is 1.
				page = 1;
				pageend = 1;
				requestNearShop(selectedTypeId,"0");
				AppTools.getToast(context, "已刷新！");
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: page 1 returns 10 shops, so pageend = 11 and 1 * 10 < 11 asks for page
				// 2. If page 2 returns 4, pageend = 15 and 2 * 10 < 15 fails, so the last-page
				// branch runs. A page with fewer than size shops therefore always ends paging.
				if ((page * size) < pageend) {
					page += 1;
					requestNearShop(selectedTypeId,"0");
				}else{
					AppTools.getToast(context, "已经是最后一页！");
					// No request is sent here, so nothing else would stop the pull indicator; it
					// is completed through a Handler 300 ms later.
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
	 * 请求网络
	 */
	private void requestNearShop(String category1,String category2){
		// initWeb() comes first, then names go to param and values to value in the same order, so
		// each name lines up with the value at the same index.
		initWeb();
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		param.add("ctyid");
		value.add(BaseParam.cityNumber);
		param.add("latitude");
		value.add(AppStatic.latitude);
		param.add("longitude");
		value.add(AppStatic.longitude);
		param.add("typeid");
		value.add(category1);
		
		// The dialog is stored in the field so the callback can dismiss the same instance.
		progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_NEW_GETSHOP, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Dialog and pull indicator are closed before parsing, so they close even when the
				// response fails to parse.
				if (progressDialog != null&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
				try {
					JSONObject json = new JSONObject(result);
					// Only result "1" updates the list; any other result leaves listItems and
					// pageend unchanged.
					if(json.getString("result").equals("1")){
						
						int m_count = json.getJSONArray("msg").length();
						// Counts this response's shops into pageend before they are added, feeding
						// the pull-up check.
						pageend = pageend+m_count;
						JSONArray jsonArray =json.getJSONArray("msg");
						List<ShopListParam> params = new ArrayList<ShopListParam>();
						
						for(int i=0;i<jsonArray.length();i++){//把数组里的对象变成一个个的javabean对象，再装进list	
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson(); 
							ShopListParam param = gson.fromJson(object.toString(), ShopListParam.class);
	                        params.add(param);
	                        }
						setData(params);
					}else{
						if(json.getString("result").equals("0"))
						json.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
			
		}, param, value, true, false, false);
		
	}
	
	private void setData(List<ShopListParam> params) {
		// Page 1 replaces the list (first load, category change, pull-down); later pages append to
		// it.
		if(page==1)
			listItems.clear();
		for (ShopListParam param : params) {
			listItems.add(param);
		}
		// The adapter was built on listItems itself, so notifying it is enough to show the new
		// rows.
		listViewAdapter.notifyDataSetChanged();
	}

}
