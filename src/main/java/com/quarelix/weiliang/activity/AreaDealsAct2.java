/*
 * Shows one merchant's services as a paged pull-to-refresh list, with a type filter and a sort
 * order picked from two drop-down popups. The merchant id comes from the launching Intent, and
 * each request sends it with the city number, the chosen type id, the sort id and the current
 * page. Changing a filter and pulling down both reset paging and reload page 1, which replaces the
 * list. Pulling up requests the next page, which is appended. The fields page, pageend,
 * selectedTypeId and selectedSequenceId are shared between the popup handlers, the refresh
 * listener and the response callback.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.BeautyDealsAdapter2;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;
import com.quarelix.weiliang.vo.MerchantCateoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaDealsAct2 extends MyActivity {
	private Context context = this;
	
	private TextView tv_title;
	private ImageView iv_left;
	private ImageView iv_right;
	private RelativeLayout rl_left;
	private RelativeLayout rl_right;
	private LinearLayout ll_category1;
	private LinearLayout ll_category2;
	private TextView tv_category1;
	private TextView tv_category2;
	private ImageView iv_triangle1;
	private ImageView iv_triangle2;
	
	private PullToRefreshListView listView;
	
	/**
	 * Both popups use these two fields; opening either one inflates a new layout and builds a new
	 * PopupWindow, so they always refer to the popup opened last.
	 */
	private LinearLayout layout;
	private PopupWindow mPopWin;
	
	
	private List<BeautyTabParam> listItems;//数据列表
	
	private BeautyDealsAdapter2 listViewAdapter;//适配器

	private int rootPostition = 0;
	
	/**
	 * page is the 1-based index sent as pageindex; callers set it before calling
	 * requestShopService.
	 */
	public int page = 1;// 初始页
	private int size = 10;// 每页条数
	/**
	 * This is not the server's total: it starts at 1 and grows by the item count of each
	 * successful response since the last reset, so after two full pages of 10 it holds 21.
	 */
	private int pageend = 1;//总条数
	
	private String shopid;
	private MyApplication myApp;
	
	private ArrayList<MerchantCateoryModel> merchantCateoryList;
	private String category1;
	private String category2;
	private String selectedTypeId;// 当前选择的商品类型，全部的type id是:'' (空字符串)
	private String selectedSequenceId;// 当前选择排序方式，0是默认排序, 1是最新发布
	
	private BroadcastReceiver mBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_service);
		myApp = (MyApplication) getApplication();
		// Intent.getStringExtra returns null when the "shopid" extra is absent; the value is sent
		// as merchantId on every request.
		shopid = getIntent().getStringExtra("shopid");
		// Both views must be set up before the first request, because the response callback uses
		// listView and listViewAdapter.
		prepareView();
		initList();
		
		// The list opens on all types (empty type id) with the default sort ("0").
		selectedTypeId = "";
		selectedSequenceId = "0";
		requestShopService(selectedTypeId, selectedSequenceId);
	}
	
	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		
		tv_title.setText("服务列表");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		// A new MyListener is made for each view; it tells the clicks apart by view id.
		rl_left.setOnClickListener(new MyListener());
		
		
		ll_category1 = (LinearLayout) findViewById(R.id.ll_category1);
		ll_category2 = (LinearLayout) findViewById(R.id.ll_category2);
		
		tv_category1 = (TextView) findViewById(R.id.tv_category1);
		tv_category2 = (TextView) findViewById(R.id.tv_category2);
		
		iv_triangle1 = (ImageView) findViewById(R.id.iv_triangle1);
		iv_triangle2 = (ImageView) findViewById(R.id.iv_triangle2);
		
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		
		ll_category1.setClickable(true);
		ll_category2.setClickable(true);
		ll_category1.setOnClickListener(new MyListener());
		ll_category2.setOnClickListener(new MyListener());
	}

	/*
	 * 设置POPUPWINDOW 分类
	 */
	private void showCategoryPopupWindow1() {

		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.popup_category3, null);
		// The popup fills the parent and is focusable, so it takes the taps below the anchor until
		// it is dismissed.
		mPopWin = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.investpop_bg));
		mPopWin.showAsDropDown(ll_category1, 5, 1);
		mPopWin.update();
		// Runs however the popup closes and puts the first tab back to gray with a down arrow.
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_category1.setTextColor(getResources().getColor(R.color.gray_dark));
				iv_triangle1.setBackgroundResource(R.drawable.triangle_down);
			}
		});

		// Only children 0, 2 and 4 get listeners. Each option sets selectedTypeId, resets page and
		// pageend so the response replaces the list, and reloads with the current sort.
		layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category1.setText("全部");
				selectedTypeId = "";
				page = 1;
				pageend = 1;
				requestShopService(selectedTypeId, selectedSequenceId);
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();

			}
		});

		layout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category1.setText("美容");
				selectedTypeId = "0";
				page = 1;
				pageend = 1;
				requestShopService(selectedTypeId, selectedSequenceId);
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		
		layout.getChildAt(4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category1.setText("美发");
				selectedTypeId = "1";
				page = 1;
				pageend = 1;
				requestShopService(selectedTypeId, selectedSequenceId);
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		
		// Taps on the popup's own layout, outside the option children, close it without changing
		// the filter.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopWin != null && mPopWin.isShowing()) {
					iv_triangle1.setBackgroundResource(R.drawable.triangle_down);
					mPopWin.dismiss();
				}
			}
		});
	}
	
	/*
	 * 设置POPUPWINDOW 排序
	 */
	private void showCategoryPopupWindow2() {

		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.popup_category2, null);
		mPopWin = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.investpop_bg));
		mPopWin.showAsDropDown(ll_category2, 5, 1);
		mPopWin.update();
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_category2.setTextColor(getResources().getColor(R.color.gray_dark));
				iv_triangle2.setBackgroundResource(R.drawable.triangle_down);
			}
		});

		// The sort options mirror the type popup: child 0 sets compositor "0" and child 2 sets
		// "1". Each resets paging and reloads with the current type id.
		layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category2.setText("默认排序");
				selectedSequenceId = "0";
				page = 1;
				pageend = 1;
				requestShopService(selectedTypeId, selectedSequenceId);
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();

			}
		});

		layout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category2.setText("最新发布");
				selectedSequenceId = "1";
				page = 1;
				pageend = 1;
				requestShopService(selectedTypeId, selectedSequenceId);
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
				if (mPopWin != null && mPopWin.isShowing()) {
					iv_triangle2.setBackgroundResource(R.drawable.triangle_down);
					mPopWin.dismiss();
				}
			}
		});
	}

	private void initList() {
		// 获取引用
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		
		// 创建数据
		listItems = new ArrayList<BeautyTabParam>();
		// 创建适配器
		listViewAdapter = new BeautyDealsAdapter2(this, listItems);
		// 绑定适配器
		listView.setAdapter(listViewAdapter);
		
		//设置为上下拉刷新模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		// 为列表设置事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's position is one higher than the index in listItems, so one is
				// subtracted before the item's id is sent to the detail screen.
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
				// Going back to page 1 with pageend 1 makes setData clear the list and restarts
				// the page counter.
				page = 1;
				pageend = 1;
				requestShopService(selectedTypeId, selectedSequenceId);
				AppTools.getToast(context, "已刷新！");
			}

			// More pages are assumed while page * size < pageend. With size 10: page 1 returns 10
			// items, so pageend is 11 and 10 < 11 loads page 2. If page 2 returns 4, pageend is 15
			// and 20 < 15 is false, so the next pull shows the last-page toast.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				  
	            // Do work to refresh the list here.  	         	
            	if(page  * size < pageend)
            	{
            		page++;
            		requestShopService(selectedTypeId, selectedSequenceId);
            	}else{
            		AppTools.getToast(context, "已经是最后一页！");
            		// No request is sent on this path, so the response callback cannot end the
            		// pull indicator; it is ended here after 300 ms on the main thread.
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
	
	

	
	@SuppressWarnings("unchecked")
	private void requestShopService(String typeId, String srquenceId) {
		// initWeb is called before anything is added to the param and value lists.
		initWeb();
		
		// 发送获取服务列表的请求
		param.add("ctyid");
		// param and value are parallel lists inherited from MyActivity, so every name has to be
		// added with its value in the same order.
		value.add(BaseParam.cityNumber);
		param.add("merchantId");
		value.add(shopid);
		param.add("typeid");
		value.add(typeId);
		param.add("type");
		value.add("");
		param.add("compositor");
		value.add(srquenceId);
		param.add("pageindex");
		// The current page goes out as pageindex, so page++ or a reset to 1 must happen before
		// this call.
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		
		// The progress dialog shown here is closed at the start of the response callback.
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_NEW_SERVICE_LIST, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {

				// The dialog and the pull indicator are closed before parsing, so they close
				// whether the response is good, an error or malformed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(listView.isRefreshing()){
				listView.onRefreshComplete();
				}
				try {
					JSONObject json = new JSONObject(result);
					
					// "1" means success with an item array in msg, and "0" means failure with a
					// message string in msg. Any other result changes nothing.
					if(json.getString("result").equals("1")) {//获取成功
					
						int m_count = json.getJSONArray("msg").length();
						// pageend grows by this page's count before setData runs. Its check
						// against page * size decides whether a later pull-up asks for more.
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
						
						// setData decides from page whether these items replace the list or are
						// appended to it.
						setData(params);
						
					} else if(json.getString("result").equals("0")) {//获取失败
						String msg = json.getString("msg");
						AppTools.getToast(context, msg);
					}
				} catch (Exception e) {
					// Bad JSON, a missing key or a Gson mapping error lands here: the list stays
					// as it was and a network-error toast is shown.
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
				
			}
		}, param, value, true, false, false);
	}
	
	
	/**
	 * On page 1 it clears listItems first, so refreshes and filter changes replace the list. Later
	 * pages are appended in server order. The adapter holds the same list, so notifyDataSetChanged
	 * redraws it.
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
	
	/**
	 * Handles the back button, which finishes the activity, and the two filter tabs. Each tab
	 * turns pink with an up arrow before its popup opens.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch(v.getId()) {
			case R.id.include_rl_left:
				finish();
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
	
}
