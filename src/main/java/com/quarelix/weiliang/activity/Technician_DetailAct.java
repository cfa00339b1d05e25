/*
 * Shows one technician's profile screen. The technician id comes from the launching intent, and
 * the server's detail response fills the header texts and images, a grid of at most three works
 * and the full service list. Pulling the scroll view down repeats the same request and replaces
 * both lists. Taps on a work, a service, the "more works" row or the phone row open other screens
 * or place a call. Those taps reuse the shop name, address, head image and phone that were cached
 * from the last successful response.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.TechnicianDetailWorkAdapter;
import com.quarelix.weiliang.adapter.TechnicianServiceAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;
import com.quarelix.weiliang.vo.TechnicianDetailWorkParam;
import com.quarelix.weiliang.vo.TechnicianDetailsParam;
import com.quarelix.weiliang.zxing.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are bound once in prepareView, initView and the two list initializers. The plain
 * String fields below are written only by a detail response whose result is "1".
 */
public class Technician_DetailAct extends MyActivity {

	private TextView tv_title;
	private ImageView iv_left, iv_right;
	private RelativeLayout rl_left, rl_right;
	private TextView tv_technician_name, tv_technician_number, tv_technician_shop_name, tv_technician_address, tv_detail_synopsis;
	private ImageView iv_technician_detail_img, iv_technician_img, iv_technician_zimg, iv_technician_zimg1, iv_technician_zimg2, iv_technician_zimg3;
	private RelativeLayout rl_technician_work_more, ll_detail_telephone_call;
	private GridView gridView2;
	private TechnicianDetailWorkAdapter gridViewAdapter2;
	private List<TechnicianDetailWorkParam> gridItems2;
	private ListViewForScrollView technician_servicelistview;
	private List<BeautyTabParam> listItems;
	private TechnicianServiceAdapter listViewAdapter;
	private LinearLayout ll_technician_img;
	private PullToRefreshScrollView sl_technician_scroll;
	/**
	 * Kept so that the anonymous listeners and callbacks can pass this activity as a Context.
	 */
	private Context context = this;

	/**
	 * phone_number, head_img, technician_shop_name and technician_address stay null until the
	 * first successful response. After that, the click handlers forward or dial them.
	 */
	private String phone_number;
	private String head_img;
	private String technician_shop_name;
	private String technician_address;
	private MyApplication myApp;
	/**
	 * Assigned only here, so it stays 1. Each call to setWorkData and setServiceData therefore
	 * clears its list before adding.
	 */
	private int page=1;
	private String technicianid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_technician);
		// 获取传入的参数
		myApp = (MyApplication) getApplication();
		// Sent as the "id" parameter of the detail request and forwarded unchanged to the
		// all-works screen.
		technicianid = getIntent().getStringExtra("technicianid");
		prepareView();
		initView();
		// The response callback fills gridItems2, listItems and their adapters, which the two
		// initializers after this call create.
		requestInfo();
		initTechnicianWorkList();
		initTechnicianServiceList();
	}

	/**
	 * 初始化各控件
	 */
	private void prepareView() {
		// 头部
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_title.setText("技师详情");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());

		tv_technician_name = (TextView) findViewById(R.id.tv_technician_name);
		tv_technician_number = (TextView) findViewById(R.id.tv_technician_number);
		tv_technician_shop_name = (TextView) findViewById(R.id.tv_technician_shop_name);
		tv_technician_address = (TextView) findViewById(R.id.tv_technician_address);
		tv_detail_synopsis = (TextView) findViewById(R.id.tv_detail_synopsis);
		iv_technician_detail_img = (ImageView) findViewById(R.id.iv_technician_detail_img);
		iv_technician_img = (ImageView) findViewById(R.id.iv_technician_img);
		iv_technician_zimg = (ImageView) findViewById(R.id.iv_technician_zimg);
		iv_technician_zimg1 = (ImageView) findViewById(R.id.iv_technician_zimg1);
		iv_technician_zimg2 = (ImageView) findViewById(R.id.iv_technician_zimg2);
		iv_technician_zimg3 = (ImageView) findViewById(R.id.iv_technician_zimg3);
		rl_technician_work_more = (RelativeLayout) findViewById(R.id.rl_technician_work_more);
		ll_detail_telephone_call = (RelativeLayout) findViewById(R.id.ll_detail_telephone_call);

		rl_technician_work_more.setOnClickListener(new MyListener());
		ll_detail_telephone_call.setOnClickListener(new MyListener());
		ll_technician_img = (LinearLayout) findViewById(R.id.ll_technician_img);
		// The image strip is hidden from the start, and nothing in this class makes it visible
		// again.
		ll_technician_img.setVisibility(View.GONE);
		
		
	}

	private void initView() {
		sl_technician_scroll = (PullToRefreshScrollView) findViewById(R.id.sl_technician_scroll);
		sl_technician_scroll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pulling down re-runs the whole detail request, and the response callback
						// ends the refresh animation.
						requestInfo();
					}

					// Left empty because the mode set below only allows pulling from the start.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

				});
		sl_technician_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	private void initTechnicianWorkList() {
		gridView2 = (GridView) findViewById(R.id.gridview2);
		gridItems2 = new ArrayList<TechnicianDetailWorkParam>();
		gridViewAdapter2 = new TechnicianDetailWorkAdapter(this, gridItems2);
		gridView2.setAdapter(gridViewAdapter2);

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes gridItems2 directly, which is valid because the adapter is
				// backed by that same list.
				String item_id = String.valueOf(gridItems2.get(position).getId());

				Intent intent = new Intent();
				intent.putExtra("workid", item_id);
				// Shop name, address and head image come from the last detail response and are
				// null before one arrives.
				intent.putExtra("shop_name", technician_shop_name);
				intent.putExtra("address", technician_address);
				intent.putExtra("img", String.valueOf(gridItems2.get(position).getImg()));
				intent.putExtra("head_img", head_img);

				intent.setClass(context, TechnicianWork_DetailAct.class);
				startActivity(intent);

			}

		});

	}

	private void initTechnicianServiceList() {

		technician_servicelistview = (ListViewForScrollView) findViewById(R.id.technician_servicelistview);
		listItems = new ArrayList<BeautyTabParam>();
		listViewAdapter = new TechnicianServiceAdapter(this,listItems);
		technician_servicelistview.setAdapter(listViewAdapter);
		technician_servicelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				String mid = String.valueOf(Integer.valueOf(listItems.get(arg2).getProductid()));
				Intent intent = new Intent();
				// The service's productid is passed on as "dealsbeautyid", the key the deal detail
				// screen receives.
				intent.putExtra("dealsbeautyid", mid);
				intent.setClass(context, AreaDeals_Beauty_DetailAct.class);
				startActivity(intent);
			}
		});
	}

	private void requestInfo() {
		// initWeb prepares the request state inherited from MyActivity. "id" is then appended to
		// the parallel lists param and value, which pair names with values by index.
		initWeb();
		param.add("id");		
		value.add(technicianid);
		// Shown before the request and dismissed first thing in the callback.
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_NEW_TECHNICIAN_DETAIL, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {


				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				// Only a pull-down puts the view into refreshing state, so the first load skips
				// this step.
				if (sl_technician_scroll.isRefreshing()) {
					sl_technician_scroll.onRefreshComplete();
				}
				System.out.println("技师详情返回结果：" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// "1" means success, with "msg" holding the detail object as a JSON string for
					// Gson. "0" means failure, with "msg" shown as a toast. Any other value
					// updates nothing.
					String isResult = jsonObject.getString("result");
					if (isResult.equals("1")) {
						String info = jsonObject.getString("msg");
						Gson gson = new Gson();
						TechnicianDetailsParam detailsParam = gson.fromJson(info,TechnicianDetailsParam.class);
						// Both image paths in the response are relative, so BaseParam.URL is
						// prefixed before loading.
						ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + detailsParam.getMerchantimg(),iv_technician_detail_img);
						ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + detailsParam.getImg(),iv_technician_img);
						tv_technician_name.setText(detailsParam.getName());
						tv_technician_shop_name.setText(detailsParam.getMerchant_name());
						tv_technician_address.setText(detailsParam.getAddress());
						// Cached for the call button, while the displayed text adds a label
						// prefix.
						phone_number = detailsParam.getPhone(); 
						tv_technician_number.setText("技师电话："+ detailsParam.getPhone());
						tv_detail_synopsis.setText(detailsParam.getSynopsis());
						// These three values are cached so that the click handlers can forward
						// them to the work screens.
						head_img = detailsParam.getImg();
						technician_shop_name = detailsParam.getMerchant_name();
						technician_address = detailsParam.getAddress();
						// 作品（最多显示3个）
						JSONArray itemArray1 = jsonObject.getJSONArray("album");
						List<TechnicianDetailWorkParam> itemsList1 = new ArrayList<TechnicianDetailWorkParam>();
						int a = 0;
						// Stops at the smaller of 3 and the album length. An album of 5 yields
						// indices 0, 1 and 2, and an album of 2 yields 0 and 1.
						while(a<3 && a<itemArray1.length()){
							JSONObject all_jsonObject1 = itemArray1.getJSONObject(a);
							Gson itemGson = new Gson();
							TechnicianDetailWorkParam work = itemGson.fromJson(all_jsonObject1.toString(),TechnicianDetailWorkParam.class);
							itemsList1.add(work);
							a++;
						}
						setWorkData(itemsList1);

						// 服务
						JSONArray itemArray = jsonObject.getJSONArray("technician_service");
						List<BeautyTabParam> itemsList = new ArrayList<BeautyTabParam>();
						// Unlike the album, every service entry is kept.
						for (int i = 0; i < itemArray.length(); i++) {
							JSONObject all_jsonObject = itemArray.getJSONObject(i);
							Gson itemGson = new Gson();
							BeautyTabParam service = itemGson.fromJson(all_jsonObject.toString(),BeautyTabParam.class);
							itemsList.add(service);
						}
						setServiceData(itemsList);
					}else if(isResult.equals("0")){
						String info = jsonObject.getString("msg");
						AppTools.getToast(context, info);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, param, value, true, false, false);

	}
	
	/**
	 * 作品数据的刷新
	 */
	private void setWorkData(List<TechnicianDetailWorkParam> optionsList) {
		// 如果是刷新数据(页数等于1)，则将原先的数据清空
		if (page == 1) {
			// With page fixed at 1, each response replaces the grid contents instead of appending
			// to them.
			gridItems2.clear();
		}
		for (TechnicianDetailWorkParam option : optionsList) {
			gridItems2.add(option);
		}

		// Tells the grid to redraw from gridItems2, which the adapter shares.
		gridViewAdapter2.notifyDataSetChanged();
	}
	
	/**
	 * 服务数据的刷新
	 */
	private void setServiceData(List<BeautyTabParam> optionsList) {
		// 如果是刷新数据(页数等于1)，则将原先的数据清空
		if (page == 1) {
			// Same replace-on-page-1 rule as the work grid.
			listItems.clear();
		}
		for (BeautyTabParam option : optionsList) {
			listItems.add(option);
		}

		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * One class serves the back button, the "more works" row and the phone row, and dispatches on
	 * the clicked view's id.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A single Intent is built per click. The back case finishes the activity without
			// using it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;

			case R.id.rl_technician_work_more:
				// The all-works screen receives the same cached shop details as a single work tap,
				// plus the technician id.
				intent.putExtra("technicianid", technicianid);
				intent.putExtra("shop_name", technician_shop_name);
				intent.putExtra("address", technician_address);
				intent.putExtra("head_img", head_img);
				intent.setClass(context, TechnicianWorkAct.class);
				startActivity(intent);
				break;
			case R.id.ll_detail_telephone_call:
				// ACTION_CALL places the call directly with the number from the last response,
				// rather than only opening the dialer.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone_number));
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}
}
