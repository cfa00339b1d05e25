/*
 * Shows one merchant's detail screen, keyed by the "shopid" intent extra: a header with images,
 * contact data and collection state, a description, and technician, service and style lists, each
 * loaded from its own server endpoint. onCreate and the pull-down refresh run the same sequence:
 * the two header requests go out at once, then three runnables posted 100, 200 and 300 ms later
 * each send one list request and rebuild that list's adapter. Every request appends name/value
 * pairs to the inherited param and value lists after initWeb, and parses a JSON reply in which
 * "result" "1" carries data in "msg" and "0" carries a message for a toast. Fields filled from the
 * header reply (collect_type, phone_number, destination, desLat, deslng) are later read by the
 * click handler, which toggles the collection state and opens the call, map and sub-list screens.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.quarelix.weiliang.adapter.ShopDetailStoreAdapter;
import com.quarelix.weiliang.adapter.ShopDetailTechnicianAdapter;
import com.quarelix.weiliang.adapter.ShopServiceAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.view.RoundedImageView;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;
import com.quarelix.weiliang.vo.ShopDetailStoreParam;
import com.quarelix.weiliang.vo.ShopDetailsParam;
import com.quarelix.weiliang.vo.ShopTechnicianParam;
import com.quarelix.weiliang.zxing.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * param, value, dia, progressDialog and initWeb are not declared in this class and come from the
 * MyActivity hierarchy; every request method below depends on them.
 */
public class ShopDetailAct extends MyActivity {
	private Context context = this;
	private TextView tv_title, tv_detail_description,
			tv_detail_name, tv_detail_telephone, tv_detail_address,tv_detail_see_people;
	private ImageView iv_shop_detail_img, iv_left, iv_right, iv_collect;
	private RoundedImageView iv_shop_detail_img2;
	private RelativeLayout rl_left, rl_right,ll_detail_address_location,ll_detail_telephone_call;
	private PullToRefreshScrollView sl_shop_scroll;

	private LinearLayout ll_shop_technician, ll_shop_service, ll_shop_brand,
			ll_shop_description;
	/**
	 * "1" means the shop is not collected, so a tap on iv_collect sends a collect request; "0"
	 * means it is collected, so a tap sends an un-collect request. requestInfo, requestCollect and
	 * requestUnCollect keep it in step with the icon.
	 */
	private String collect_type = "1";
	private MyApplication myApp;
	/**
	 * phone_number, destination, desLat and deslng are set only in requestInfo's success branch
	 * and are read later by the call and map clicks.
	 */
	private String shopid, phone_number,destination,desLat,deslng;

	private ShopDetailTechnicianAdapter gridViewAdapter;
	private List<ShopTechnicianParam> gridItems;
	private GridView gridView;
	/**
	 * size is the technician page size; page is never changed in this class, so each set...Data
	 * method clears its list before adding the new items.
	 */
	private int size = 4, page = 1;

	private ShopServiceAdapter listViewAdapter;
	private List<BeautyTabParam> listItems;
	private ListViewForScrollView shop_servicelistview;

	/**
	 * Page size for the style request, which matches the three-item cap applied when its reply is
	 * parsed.
	 */
	private int size2 = 3;
	private ShopDetailStoreAdapter gridViewAdapter2;
	private List<ShopDetailStoreParam> gridItems2;
	private GridView gridView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_shop);

		myApp = (MyApplication) getApplication();
		// getStringExtra returns null when the extra is absent, and that value is then sent as-is
		// in every request.
		shopid = getIntent().getStringExtra("shopid");
		prepareView();
		initView();
		requestInfo();
		requestDescriptionInfo();
		// Inside each runnable the request is sent first and the list, adapter and click handler
		// are created right after. The response handler appends to that list and notifies that
		// adapter, so both must exist by the time the reply is handled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestShopTechnician();
				initShopTechnicianList();
			}
		}, 100);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestShopService();
				initShopServiceList();
			}
		}, 200);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestShopStyle();
				initShopStyleList();
			}
		}, 300);
	}


	/**
	 * Binds the header bar and detail views and gives each clickable view its own MyListener
	 * instance; all instances share one onClick switch that branches on the view id.
	 */
	private void prepareView() {
		tv_title = (TextView) this.findViewById(R.id.include_tv_title);
		iv_left = (ImageView) this.findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) this.findViewById(R.id.include_rl_left);
		tv_title.setText("店铺详情");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		iv_shop_detail_img = (ImageView) this.findViewById(R.id.iv_shop_detail_img);
		iv_shop_detail_img2 = (RoundedImageView) this.findViewById(R.id.iv_shops_detail_img2);
		iv_collect = (ImageView) this.findViewById(R.id.iv_collect);
		tv_detail_name = (TextView) this.findViewById(R.id.tv_detail_name);
		tv_detail_see_people = (TextView) this.findViewById(R.id.tv_detail_see_people);
		tv_detail_telephone = (TextView) this.findViewById(R.id.tv_detail_telephone);
		tv_detail_address = (TextView) this.findViewById(R.id.tv_detail_address);
		tv_detail_description = (TextView) this.findViewById(R.id.tv_detail_description);
		
		ll_shop_technician = (LinearLayout) this.findViewById(R.id.ll_shop_technician);
		ll_shop_service = (LinearLayout) this.findViewById(R.id.ll_shop_service);
		ll_shop_brand = (LinearLayout) this.findViewById(R.id.ll_shop_brand);
		ll_shop_description = (LinearLayout) this.findViewById(R.id.ll_shop_description);
		
		ll_detail_telephone_call = (RelativeLayout) this.findViewById(R.id.ll_detail_telephone_call);
		ll_detail_address_location = (RelativeLayout) this.findViewById(R.id.ll_detail_address_location);
		
		// setOnClickListener also makes a view clickable, so ll_shop_description and
		// ll_detail_address_location respond to taps without an explicit setClickable call.
		ll_shop_technician.setClickable(true);
		ll_shop_service.setClickable(true);
		ll_shop_brand.setClickable(true);
		ll_detail_telephone_call.setClickable(true);

		ll_shop_technician.setOnClickListener(new MyListener());
		ll_shop_service.setOnClickListener(new MyListener());
		ll_shop_brand.setOnClickListener(new MyListener());
		ll_shop_description.setOnClickListener(new MyListener());
		ll_detail_telephone_call.setOnClickListener(new MyListener());
		ll_detail_address_location.setOnClickListener(new MyListener());
		iv_collect.setOnClickListener(new MyListener());
	}

	private void initView() {
		sl_shop_scroll = (PullToRefreshScrollView) this
				.findViewById(R.id.sl_shop_scroll);
		// A pull-down repeats onCreate's load sequence. Each initShop...List call creates a fresh
		// list and adapter, which replace the earlier ones, and the refresh indicator is stopped
		// in requestShopStyle's callback.
		sl_shop_scroll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						requestInfo();
						requestDescriptionInfo();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestShopTechnician();
								initShopTechnicianList();
							}
						}, 100);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestShopService();
								initShopServiceList();
							}
						}, 200);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestShopStyle();
								initShopStyleList();
							}
						}, 300);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});

		// Only pulling from the start is enabled, so onPullUpToRefresh is not triggered.
		sl_shop_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;
			case R.id.iv_collect:
					// The icon and collect_type change only after the server confirms, so a failed
					// request leaves the current state and the next tap sends the same action
					// again.
					if (collect_type== "1") {
						requestCollect();
					}else{
						requestUnCollect();
					}
				break;
			case R.id.ll_shop_technician:
				// The technician and description screens get the shop id through static AppStatic
				// fields, while the service, brand and map screens get their data as intent
				// extras.
				AppStatic.shoptechnician = shopid;
				intent.setClass(ShopDetailAct.this, ShopTechnicianAct.class);
				startActivity(intent);
				break;
			case R.id.ll_shop_service:
				intent.putExtra("shopid", shopid);
				intent.setClass(ShopDetailAct.this, AreaDealsAct2.class);
				startActivity(intent);
				break;
			case R.id.ll_shop_brand:
				intent.putExtra("shopid", shopid);
				intent.setClass(ShopDetailAct.this, ShopMasterpieceAct.class);
				startActivity(intent);
				break;
			case R.id.ll_shop_description:
				AppStatic.shopdescription = shopid;
				intent.setClass(ShopDetailAct.this, ShopDescriptionAct.class);
				startActivity(intent);
				break;
			case R.id.ll_detail_telephone_call:
				// ACTION_CALL places the call directly, using the number from the latest
				// successful requestInfo reply.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone_number));
				startActivity(intent);
				break;
			case R.id.ll_detail_address_location:
				// Address and coordinates are passed on as the strings the server returned,
				// without parsing.
				intent.putExtra("destination", destination);
				intent.putExtra("desLat", desLat);
				intent.putExtra("deslng", deslng);
				intent.setClass(ShopDetailAct.this, BaiduMapAct.class);
				startActivity(intent);
				break;
			}
		}

	}
	
	/**
	 * Loads the shop header for this shop and the current user (BaseParam.uid), so the reply's
	 * "state" field reflects that user's collection.
	 */
	private void requestInfo() {
		initWeb();
		param.add("id");
		value.add(shopid);

		param.add("userid");
		value.add(BaseParam.uid);

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_GETSHOPDETAIL,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println("店铺详情返回结果：" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("result").equals("1")) {
								JSONObject json2 = jsonObject.getJSONObject("msg");
								destination = json2.getString("address");
								desLat = json2.getString("latitude");
								deslng = json2.getString("longitude");
								
								// With state "1" the shop is already collected, so collect_type
								// becomes "0" and the next tap un-collects; any other state sets
								// up a collect.
								if (json2.getString("state").equals("1")) {
									iv_collect.setImageResource(R.drawable.ic_collect_press);
									collect_type = "0";
								}else{
									iv_collect.setImageResource(R.drawable.ic_non_collect);
									collect_type = "1";
								}
								tv_detail_see_people.setText(json2.getString("collectioncount") +"人看过");
								
								// The same "msg" object is read again as a string and mapped by
								// Gson into ShopDetailsParam for the display fields. Any exception
								// during parsing is caught and printed, leaving the views
								// unchanged.
								String result2 = jsonObject.getString("msg");
								Gson gson = new Gson();
								ShopDetailsParam json = gson.fromJson(
										result2, ShopDetailsParam.class);
								// Image fields hold paths that are appended to BaseParam.URL to
								// form the full address.
								ImageLoader.getInstances(context).DisplayImage(
										BaseParam.URL + json.getImg(),
										iv_shop_detail_img);
								
								ImageLoader.getInstances(context).DisplayImage(
										BaseParam.URL + json.getLog_img(),
										iv_shop_detail_img2);
								tv_detail_name.setText(json.getName());
								tv_detail_telephone.setText("电话："+ json.getPhone());
								tv_detail_address.setText("地址："+ json.getAddress());
								phone_number = json.getPhone();	

							} else if (jsonObject.getString("result").equals("0")) {
								String msg = jsonObject.getString("msg");
								AppTools.getToast(context, msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false, false);
	}
	/**
	 * Loads the shop's description text into tv_detail_description; this endpoint takes the shop
	 * id under the key "merchantId" instead of "id".
	 */
	private void requestDescriptionInfo() {
		initWeb();
		param.add("merchantId");
		value.add(shopid);
		
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_SHOP_SYNOPSIS,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("result").equals("1")) {
								JSONObject json2 = jsonObject.getJSONObject("msg");
								tv_detail_description.setText(json2.getString("txt"));
							} else if (jsonObject.getString("result").equals("0")) {
								String msg = jsonObject.getString("msg");
								AppTools.getToast(context, msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false, false);
	}
	
	/**
	 * Creates the technician grid's list and adapter. Tapping an item opens the technician detail
	 * screen for that item's id.
	 */
	private void initShopTechnicianList() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridItems = new ArrayList<ShopTechnicianParam>();
		gridViewAdapter = new ShopDetailTechnicianAdapter(ShopDetailAct.this, gridItems);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is converted through Integer.valueOf, so an id that is not a valid
				// integer throws here instead of being passed on.
				String mid = String.valueOf(Integer.valueOf(gridItems.get(position).getId()));
				Intent intent = new Intent();
				intent.putExtra("technicianid", mid);
				intent.setClass(context,
						Technician_DetailAct.class);
				startActivity(intent);
			}
		});

	} 
	
	 /**
	  * Requests page 1 of the shop's technicians, up to size (4) per page.
	  */
	 private void requestShopTechnician(){
		 initWeb() ;
	
			param.add("id");
			value.add(shopid);
			param.add("pageindex");
			value.add(String.valueOf(page));
			param.add("pagesize");
			value.add(String.valueOf(size));
			
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_SHOP_TECHNICIAN, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					try {
						JSONObject json = new JSONObject(result);
						if (json.getString("result").equals("1")) {
							JSONArray jsonArray = json.getJSONArray("msg");

							List<ShopTechnicianParam> params = new ArrayList<ShopTechnicianParam>();
							// Each array element is turned back into a string and mapped by Gson.
							// An empty array still reaches setTechnicianData and just clears the
							// grid.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								ShopTechnicianParam param = gson.fromJson(
										object.toString(),
										ShopTechnicianParam.class);
								params.add(param);
							}
							setTechnicianData(params);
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
	 
	 /**
	  * Because page is 1, the grid is replaced by the new items rather than extended, then the
	  * adapter is told to redraw.
	  */
	 private void setTechnicianData(List<ShopTechnicianParam> params){
		 if (page == 1) {
				gridItems.clear();
			}
			for (ShopTechnicianParam param : params) {
				gridItems.add(param);
			}
			gridViewAdapter.notifyDataSetChanged();
	 }
		private void initShopServiceList() {
			shop_servicelistview = (ListViewForScrollView) this.findViewById(R.id.shop_servicelistview);
			listItems = new ArrayList<BeautyTabParam>();
			listViewAdapter = new ShopServiceAdapter(ShopDetailAct.this,
					listItems);
			shop_servicelistview.setAdapter(listViewAdapter);
			shop_servicelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String mid = String.valueOf(Integer.valueOf(listItems.get(position).getId()));
					Intent intent = new Intent();
					intent.putExtra("dealsbeautyid", mid);
					intent.setClass(context,AreaDeals_Beauty_DetailAct.class);
					startActivity(intent);
				}
			});

		}

		/**
		 * Requests this shop's services in the current city (BaseParam.cityNumber), with empty
		 * type filters and sort order "0".
		 */
		private void requestShopService() {
			initWeb();

			param.add("ctyid");
			value.add(BaseParam.cityNumber);

			param.add("merchantId");
			value.add(shopid);
			param.add("typeid");
			value.add("");	
			param.add("type");
			value.add("");
			param.add("compositor");// 排序类型
			value.add("0");
			param.add("pageindex");
			value.add(String.valueOf(page));
			param.add("pagesize");
			// The service page size is the literal "5" and does not depend on size or size2.
			value.add("5");
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_NEW_SERVICE_LIST,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							try {
								JSONObject json = new JSONObject(result);
								if (json.getString("result").equals("1")) {
									JSONArray jsonArray = json
											.getJSONArray("msg");

									List<BeautyTabParam> params = new ArrayList<BeautyTabParam>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										Gson gson = new Gson();
										BeautyTabParam param = gson.fromJson(
												object.toString(),
												BeautyTabParam.class);
										params.add(param);
									}
									setData(params);
								} else if (json.getString("result")
										.equals("0")) {
									String msg = json.getString("msg");
									AppTools.getToast(context, msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}, param, value, true, false, false);
		}
	
			/**
			 * Replaces the service list contents, since page is 1, and refreshes the list view.
			 */
			private void setData(List<BeautyTabParam> params) {
				if (page == 1) {
					listItems.clear();
				}
				for (BeautyTabParam param : params) {
					listItems.add(param);
				}
				listViewAdapter.notifyDataSetChanged();

			}
	
			/**
			 * Every style item opens the same ShopStyleAct for this shop, whatever position was
			 * tapped.
			 */
			private void initShopStyleList() {
				gridView2 = (GridView) findViewById(R.id.gridview2);
				gridItems2 = new ArrayList<ShopDetailStoreParam>();
				gridViewAdapter2 = new ShopDetailStoreAdapter(ShopDetailAct.this, gridItems2);
				gridView2.setAdapter(gridViewAdapter2);
				gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("shopid", shopid);
						intent.setClass(context,
								ShopStyleAct.class);
						startActivity(intent);
					}
				});
			}
			
			 /**
			  * Requests the shop's styles under the key "merchantid", page 1 with size2 items. Its
			  * callback is also the point where a pull-down refresh ends.
			  */
			 private void requestShopStyle(){
				 initWeb() ;
			
					param.add("merchantid");
					value.add(shopid);
					param.add("pageindex");
					value.add(String.valueOf(page));
					param.add("pagesize");
					value.add(String.valueOf(size2));
					
					progressDialog = dia.getLoginDialog(context,
							getString(R.string.dialog_msg));
					progressDialog.show();
					HttpApi.generalRequest(BaseParam.URL_SHOP_STYLE, new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							// This is the only callback that ends the refresh, so the indicator
							// stops when the style reply arrives, even if the other replies are
							// still pending.
							if (sl_shop_scroll.isRefreshing()) {
								sl_shop_scroll.onRefreshComplete();
							}

							try {
								JSONObject json = new JSONObject(result);
								if (json.getString("result").equals("1")) {
									json.getJSONArray("msg").length();
									JSONArray jsonArray = json.getJSONArray("msg");

									List<ShopDetailStoreParam> params = new ArrayList<ShopDetailStoreParam>();
									// at most three styles are shown
									for (int i = 0; i < 3 && i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										Gson gson = new Gson();
										ShopDetailStoreParam param = gson.fromJson(
												object.toString(),
												ShopDetailStoreParam.class);
										params.add(param);
									}
									setSytleData(params);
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
		 /**
		  * Replaces the style grid contents with at most three items and redraws it.
		  */
		 private void setSytleData(List<ShopDetailStoreParam> params){
			 if (page == 1) {
					gridItems2.clear();
				}
				for (ShopDetailStoreParam param : params) {
					gridItems2.add(param);
				}
				gridViewAdapter2.notifyDataSetChanged();
				
		 }
			/**
			 * Sends a collect action (actiontype "0") for this shop (type "0") without a progress
			 * dialog. On success it switches the icon and sets collect_type to "0".
			 */
			private void requestCollect() {
				initWeb();
				param.add("userid");
				value.add(BaseParam.uid);
				param.add("type");
				value.add("0");
				param.add("collectionitemid");
				value.add(shopid);
				param.add("actiontype");
				value.add("0");
				
				HttpApi.generalRequest(BaseParam.URL_COLLECT,
						new HttpApi.HttpRequestListener<String>() {
							@Override
							public void requestListener(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									if (jsonObject.getString("result").equals("1")) {
										iv_collect.setImageResource(R.drawable.ic_collect_press);
										collect_type = "0";
										AppTools.getToast(context,"收藏成功！");
									} else if (jsonObject.getString("result").equals("0")) {
										String msg = jsonObject.getString("msg");
										AppTools.getToast(context, msg);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, param, value, true, false, false);
			}
			/**
			 * Mirrors requestCollect on the same URL with actiontype "1". On success it restores
			 * the non-collected icon and sets collect_type back to "1".
			 */
			private void requestUnCollect() {
				initWeb();
				param.add("userid");
				value.add(BaseParam.uid);
				param.add("type");
				value.add("0");
				param.add("collectionitemid");
				value.add(shopid);
				param.add("actiontype");
				value.add("1");
				
				HttpApi.generalRequest(BaseParam.URL_COLLECT,
						new HttpApi.HttpRequestListener<String>() {
							@Override
							public void requestListener(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									if (jsonObject.getString("result").equals("1")) {
										iv_collect.setImageResource(R.drawable.ic_non_collect);
										collect_type = "1";
										AppTools.getToast(context,"收藏已取消！");
									} else if (jsonObject.getString("result").equals("0")) {
										String msg = jsonObject.getString("msg");
										AppTools.getToast(context, msg);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, param, value, true, false, false);
			}
	


}
