/*
 * Shows a paged, pull-to-refresh list of shops that can be filtered by shop type from a drop-down
 * popup. onCreate builds the views, sets up the list and loads page 1 with no type filter. Later
 * loads come from pulling down (restart at page 1), pulling up (next page, if more may exist) or
 * picking a type in the first popup. requestShop sends paging, city, position and type id, and its
 * callback turns the JSON reply into ShopListParam items for setData. page, pageend and
 * selectedTypeId are shared state that callers reset together before a fresh load.
 */
package com.quarelix.weiliang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.ShopsAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.HttpApi.HttpRequestListener;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.MerchantCateoryModel;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing shops, with two drop-down selectors above the list: shop type and sort order.
 */
public class ShopAct extends MyActivity{
	
	private Context context = this;
	private LinearLayout layout;		// 下拉条
	private InputMethodManager imm;
	/**
	 * Holds whichever popup is open; each selector click replaces it with a new window.
	 */
	private PopupWindow mPopWin;
	private int rootPostition = 0;
	private MyApplication myApp;
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * 1-based page index sent to the server; setData clears the list only when it is 1.
	 */
	public int page = 1;
	private int size = 10;
	/**
	 * Starts at 1 and grows by the number of items each reply returns, so page*size < pageend
	 * holds only while the last page came back full.
	 */
	private int pageend = 1;
	/**
	 * Type filter sent as typeid: "" for all shops, "0" or "1" for the two choices in the first
	 * popup.
	 */
	private String selectedTypeId;
	private String selectedSequenceId;
	private ArrayList<MerchantCateoryModel> merchantCateoryList;
	
	private List<ShopListParam> listItems;
	private ShopsAdapter listViewAdapter;
	private PullToRefreshListView listView;
	// 标题栏
	private RelativeLayout bgLl; 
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
	
	private String category1;
	private String category2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		myApp = (MyApplication) getApplication();
		// Hands this activity to the application object before any view setup.
		myApp.setDuihuanTab(this);
		
		prepareView();
		initList();
		
		selectedTypeId = "";
		// The first load has no filter; page and pageend still hold their initial value of 1.
		requestShop(selectedTypeId,"");
	}
	
	/**
	 * 界面初始化
	 */
	private void prepareView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar); 
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		iv_right = (ImageView) findViewById(R.id.include_iv_right);
		rl_right = (RelativeLayout) findViewById(R.id.include_rl_right);
		ll_category1 = (LinearLayout) findViewById(R.id.ll_category1);
		ll_category2 = (LinearLayout) findViewById(R.id.ll_category2);
		tv_category1 = (TextView) findViewById(R.id.tv_category1);
		tv_category2 = (TextView) findViewById(R.id.tv_category2);
		iv_triangle1 = (ImageView) findViewById(R.id.iv_triangle1);
		iv_triangle2 = (ImageView) findViewById(R.id.iv_triangle2);
		listView = (PullToRefreshListView) findViewById(R.id.listview); 
		
		// 绑定事件监听
		tv_title.setText("店铺");
		rl_left.setClickable(true);
		rl_right.setClickable(true);
		ll_category1.setClickable(true);
		ll_category2.setClickable(true);
		ll_category1.setOnClickListener(new MyListener());
		ll_category2.setOnClickListener(new MyListener());
	}
	/**
	 * 店铺分类  单选   3条选项
	 */
	private void showCategoryPopupWindow1() {
		layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_category1, null);
		// Full-screen and focusable, so touches outside the option rows land on the root layout,
		// whose click handler below closes the popup.
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.investpop_bg));
		mPopWin.showAsDropDown(ll_category1, 5, 1);
		mPopWin.update();
		// Runs on every dismissal, including after an option is chosen, and restores the grey
		// label and down arrow.
		mPopWin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_category1.setTextColor(getResources().getColor(R.color.gray_dark));
				iv_triangle1.setBackgroundResource(R.drawable.triangle_down);
			}
		});

		// Only children 0, 2 and 4 of the inflated layout get option handlers.
		layout.getChildAt(0).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_category1.setText("全部商家");
				selectedTypeId = "";
				// Resetting page and pageend before the request makes setData replace the list,
				// and restarts the paging count for the new filter.
				page = 1;
				pageend = 1;
				requestShop(selectedTypeId,"");
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_category1.setText("美容");
				selectedTypeId = "0";
				page = 1;
				pageend = 1;
				requestShop(selectedTypeId,"");
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(4).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 美发
				tv_category1.setText("美发");
				// 连接服务器的id
				selectedTypeId = "1";
				// 刷新列表
				page = 1;
				pageend = 1;
				requestShop(selectedTypeId,"");
				iv_triangle1.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		// Tapping the dimmed area outside the options closes the popup without changing the
		// filter.
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mPopWin!=null&&mPopWin.isShowing()){
					iv_triangle1.setBackgroundResource(R.drawable.triangle_down);
					mPopWin.dismiss();
				}
			}
		});
	}
	/**
	 * 排序方式  单选   3条选项
	 */
	private void showCategoryPopupWindow2() {
		layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_category2, null);
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.investpop_bg));
		mPopWin.showAsDropDown(ll_category2, 5, 1);
		mPopWin.update();
		mPopWin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_category2.setTextColor(getResources().getColor(R.color.gray_dark));
				iv_triangle2.setBackgroundResource(R.drawable.triangle_down);
			}
		});

		// The sort options only change the label and arrow; selectedSequenceId is not set and no
		// request is made.
		layout.getChildAt(0).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_category2.setText("默认排序");
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_category2.setText("最新发布");
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.getChildAt(4).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_category2.setText("人气排行");
				iv_triangle2.setBackgroundResource(R.drawable.triangle_up);
				mPopWin.dismiss();
			}
		});
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mPopWin!=null&&mPopWin.isShowing()){
					iv_triangle2.setBackgroundResource(R.drawable.triangle_down);
					mPopWin.dismiss();
				}
			}
		});
		
	}

	@SuppressWarnings("rawtypes")
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview); 
		listItems = new ArrayList<ShopListParam>();
		listViewAdapter = new ShopsAdapter(this,listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(Mode.BOTH);
		
		// 设置点击监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so subtracting one
				// maps the tapped row to its listItems index.
				String mid = String.valueOf(Integer.valueOf(listItems.get(position-1).getId()));
				Intent intent = new Intent();
				intent.putExtra("shopid",mid);
				intent.setClass(context, ShopDetailAct.class);
				startActivity(intent);
			}
		});
		
		// 设置下拉、上拉监听
		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down always reloads page 1 with the current type filter, so setData
				// clears the old rows first.
				page = 1;
				pageend = 1;
				requestShop(selectedTypeId,"");
				AppTools.getToast(context, "已刷新！");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example with size 10: the first page returns 10 items, so pageend becomes 11 and
				// 10 < 11 loads page 2. If page 2 returns 4 items, pageend becomes 15 and 20 < 15
				// fails, so no further request is made.
				if(page*size<pageend){
					page++;
					requestShop(selectedTypeId,"");
				}else{
					AppTools.getToast(context, "已经是最后一页！");
					// No request starts on this path, so nothing else would call
					// onRefreshComplete. The pull-up gesture is ended here, 300 ms later, on the
					// main thread.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			}
		});
	}
	
	/**
	 * 请求商家列表
	 * @param category1 商家类型id
	 */
	private void requestShop(String category1,String category2) {
		// Name/value pairs are appended to the inherited param and value lists in matching order,
		// so each name must be followed by its own value.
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
		// Only the first argument is sent; category2 is not included in the request.
		value.add(category1);
		
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_NEW_GETSHOP, new HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// The dialog is closed and any refresh gesture ended before parsing, so both stop
				// even when the reply fails to parse.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
				JSONObject json;
				try {
					json = new JSONObject(result);
					// result "1" carries a JSON array of shops in msg, and result "0" carries an
					// error text in msg. Any other result value changes nothing on screen.
					if (json.getString("result").equals("1")) {
						JSONArray arr = null;
						int m_count;
						m_count = json.getJSONArray("msg").length();
						// Counted before setData runs; an empty array leaves pageend unchanged, so
						// the next pull-up reports the last page.
						pageend += m_count;	
						arr = json.getJSONArray("msg");
						
						List<ShopListParam> params = new ArrayList<ShopListParam>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject object = arr.getJSONObject(i);
							Gson gson = new Gson();
							// Each array element is mapped field-by-field onto ShopListParam by
							// Gson.
							ShopListParam param = gson.fromJson(object.toString(),ShopListParam.class);
							params.add(param);
						}
						setData(params);
					} else if (json.getString("result").equals("0")) {
						String msg = json.getString("msg");
						AppTools.getToast(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false, false);
	}

	/**
	 * 填充列表数据，第一页时先清空
	 * @param shoplist
	 */
	private void setData(List<ShopListParam> shoplist) {
		// Page 1 replaces the rows and later pages append them, keeping listItems in server order
		// across pages.
		if (page == 1) {
			listItems.clear();
		}
		for (ShopListParam j : shoplist) {
			listItems.add(j);
		}
		// The adapter was built on listItems itself, so changing the list and notifying is enough
		// to redraw.
		listViewAdapter.notifyDataSetChanged();
	}
	
	

	/**
	 * One instance is attached to each selector. It highlights the clicked selector in pink with
	 * an up arrow, then opens that selector's popup.
	 */
	private class MyListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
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
