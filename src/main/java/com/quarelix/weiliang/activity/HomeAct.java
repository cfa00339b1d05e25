/*
 * Home screen that loads a city's banner carousel, star technicians, news and shops from the
 * server, and keeps the device location and city label current through the Baidu location client.
 * onCreate asks for the banner, then prepareView builds the views and the pager adapter, runtime
 * starts a 10-second timer that advances the carousel, and checkUpdate compares app versions. The
 * technician, news and shop requests are then staggered at 100, 200 and 300 ms, and a pull-down
 * refresh reruns the same sequence. The banner lists and currentId are shared between the request
 * callbacks, the page listener and the timer handler. The location callback writes the coordinates
 * into AppStatic, and requestShop later sends them.
 */
package com.quarelix.weiliang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.HomeNewsListAdapter;
import com.quarelix.weiliang.adapter.MyPagerAdapter;
import com.quarelix.weiliang.adapter.ShopsHomeAdapter;
import com.quarelix.weiliang.adapter.TechnicianHomeAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.tools.LocationUtils;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.NewsListParam;
import com.quarelix.weiliang.vo.ShopListParam;
import com.quarelix.weiliang.vo.ShopTechnicianParam;
import com.quarelix.weiliang.zxing.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members inherited from MyActivity: initWeb(), the param and value lists, dia and
 * progressDialog, which every request method below uses.
 */
public class HomeAct extends MyActivity {
	private Context context = this;
	private MyApplication myApp;
	private ViewPager viewPager;
	private LinearLayout viewTag;
	private ImageView[] pointers;
	private MyPagerAdapter adapter;
	/**
	 * Index of the banner page last selected; MyPageChangeListener writes it, and iniTime and
	 * setViewPagerData read it.
	 */
	private int currentId = 0;
	/**
	 * These three lists are the same objects handed to MyPagerAdapter in prepareView, so they are
	 * cleared and refilled in place rather than replaced.
	 */
	private List<View> viewList = new ArrayList<View>();
	private List<String> linkUrlList = new ArrayList<String>();
	private List<String> typeList = new ArrayList<String>();
	private EditText et_home_search;
	private TextView tv_home_cityname;
	private ImageView iv_left, iv_right;
	private RelativeLayout rl_left, rl_right, main_rl_time_deal, rl_technician_more, rl_time_deal_more, main_rl_news;
	private LinearLayout main_ll_near_shop, main_ll_area_deals, main_ll_area_star, main_ll_official_anncounce;
	private ImageView time_img;
	private TextView tv_time_title, tv_time_price, tv_time_timing, tv_time_sales;
	private boolean isShow = true;
	// 刷新控件
	private PullToRefreshScrollView scrollView;
	// 刷新分页条件
	private int page = 1, size = 4;
	// 商户
	private ListViewForScrollView shoplistView;
	private ShopsHomeAdapter listViewAdapter;
	private List<ShopListParam> listItems;
	/**
	 * Sent as the page index of the technician request.
	 */
	public int shoppage = 1;
	// 技师GridView
	private GridView gridView;
	private TechnicianHomeAdapter gridViewAdapter;
	private List<ShopTechnicianParam> gridItems;
	// 新闻
	private ListViewForScrollView newslistView;
	private HomeNewsListAdapter newslistViewAdapter;
	private List<NewsListParam> newlistItems;

	private RelativeLayout bgLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);

		myApp = (MyApplication) getApplication();
		myApp.setHomeTab(this);
		// 位置引入
		try {
			// These are the three actions SDKReceiver handles; the registration is undone in
			// onDestroy.
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("permission check ok");
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);

			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for a new fix roughly every 30000 ms (30 s); each fix goes to myListener, and
			// the client is stopped in onDestroy.
			option.setScanSpan(30000);
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocClient.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The banner callback uses adapter and viewTag, which only exist after prepareView below,
		// so it depends on the response arriving after onCreate has finished.
		requestbanner(isShow);
		prepareView();
		initView();
		runtime();
		checkUpdate();

		// Each section's request is issued before its init method creates the item list and
		// adapter, so the callback relies on arriving after that delayed Runnable has run.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestTechnician();
				initTechnicianList();
			}
		}, 100);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestNews();
				initNewsList();
			}
		}, 200);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestShop();
				initShopList();
			}
		}, 300);
	}

	private void initView() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.home_srcl);
		scrollView.setOnRefreshListener(new MyListener2());
		// Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private class MyListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A refresh rebuilds the technician, news and shop lists and adapters from scratch;
			// the refresh spinner is cleared in the shop callback, the last of the staggered
			// requests.
			requestbanner(isShow);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestTechnician();
					initTechnicianList();
				}
			}, 100);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestNews();
					initNewsList();
				}
			}, 200);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestShop();
					initShopList();
				}
			}, 300);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}

	}

	private void prepareView() {
		RelativeLayout rl_tab = (RelativeLayout) findViewById(R.id.home_viewpager);
		// The banner area is half the screen width tall, e.g. a width of 1080 gives a height of
		// 540.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BaseParam.mWinwidth / 2);
		et_home_search = (EditText) findViewById(R.id.et_home_search);

		tv_home_cityname = (TextView) findViewById(R.id.tv_home_cityname);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		iv_right = (ImageView) findViewById(R.id.include_iv_right);
		rl_right = (RelativeLayout) findViewById(R.id.include_rl_right);

		main_rl_time_deal = (RelativeLayout) findViewById(R.id.main_rl_time_deal);
		main_ll_near_shop = (LinearLayout) findViewById(R.id.main_ll_near_shop);
		main_ll_area_deals = (LinearLayout) findViewById(R.id.main_ll_area_deals);
		main_ll_area_star = (LinearLayout) findViewById(R.id.main_ll_area_star);
		main_ll_official_anncounce = (LinearLayout) findViewById(R.id.main_ll_official_anncounce);
		rl_technician_more = (RelativeLayout) findViewById(R.id.rl_technician_more);
		rl_time_deal_more = (RelativeLayout) findViewById(R.id.rl_time_deal_more);
		main_rl_news = (RelativeLayout) findViewById(R.id.main_rl_news);
		time_img = (ImageView) findViewById(R.id.iv_time_deal);
		tv_time_title = (TextView) findViewById(R.id.tv_time_title);
		tv_time_price = (TextView) findViewById(R.id.tv_time_price);
		tv_time_timing = (TextView) findViewById(R.id.tv_time_timing);
		tv_time_sales = (TextView) findViewById(R.id.tv_time_sales);
		
		iv_left.setBackgroundResource(R.drawable.icon_location);
		// A fresh MyListener is attached to each view; they all dispatch on the clicked view's id.
		et_home_search.setOnClickListener(new MyListener());
		rl_left.setOnClickListener(new MyListener());
		rl_right.setOnClickListener(new MyListener());
		main_ll_near_shop.setOnClickListener(new MyListener());
		main_ll_area_deals.setOnClickListener(new MyListener());
		main_ll_area_star.setOnClickListener(new MyListener());
		main_ll_official_anncounce.setOnClickListener(new MyListener());
		main_rl_time_deal.setOnClickListener(new MyListener());
		rl_technician_more.setOnClickListener(new MyListener());
		rl_time_deal_more.setOnClickListener(new MyListener());
		main_rl_news.setOnClickListener(new MyListener());
		rl_tab.setLayoutParams(params);
		viewPager = (ViewPager) findViewById(R.id.home_tabPager);
		viewTag = (LinearLayout) findViewById(R.id.home_tabiv);
		adapter = new MyPagerAdapter(context, viewList, linkUrlList, typeList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setClickable(true);

		// The time-limited deal block and its "more" link start hidden.
		main_rl_time_deal.setVisibility(View.GONE);
		rl_time_deal_more.setVisibility(View.GONE);

	}

	@SuppressLint("InlinedApi")
	/**
	 * 获取主页banner图片
	 */
	private void requestbanner(boolean isShow) {
		// Keys go into param and values into value in matching order, so each add pair must stay
		// together.
		initWeb();
		param.add("ctyid");
		value.add(BaseParam.cityNumber);

		HttpApi.generalRequest(BaseParam.URL_INVEST_INDEX, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// "1" means success and "0" carries a server message to toast; any other
					// result is ignored, and parse errors are only printed.
					if (jsonObject.getString("result").equals("1")) {
						@SuppressWarnings("unused")
						Gson gson = new Gson();
						JSONArray imageArray = jsonObject.getJSONArray("msg");
						List<String> imageList = new ArrayList<String>();
						// The link and type lists are rebuilt by index alongside the image URLs,
						// so position i in all three describes the same slide.
						linkUrlList.clear();
						typeList.clear();
						for (int i = 0; i < imageArray.length(); i++) {
							JSONObject object = imageArray.getJSONObject(i);
							// Image paths from the server are relative and are prefixed with
							// BaseParam.URL.
							String imagelink = BaseParam.URL + object.getString("img");
							imageList.add(imagelink);
							linkUrlList.add(object.getString("link_url"));
							typeList.add(object.getString("type"));
						}
						setViewPagerData(imageList);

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
	 * 设置轮播图片
	 * 
	 * @param imageList
	 */
	private void setViewPagerData(List<String> imageList) {
		// The pages are rebuilt before notifying the adapter, then the dot indicators are rebuilt
		// to match the new page count.
		viewList.clear();
		for (int i = 0; i < imageList.size(); i++) {
			viewList.add(getView(imageList.get(i)));
		}
		adapter.notifyDataSetChanged();
		viewTag.removeAllViews();
		pointers = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView pointer = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 20;
			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ImageView.ScaleType.CENTER);
			pointers[i] = pointer;
			// The first dot starts highlighted and the rest start plain; MyPageChangeListener
			// updates them as pages change.
			if (i == 0) {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			}
			viewTag.addView(pointer);
		}
		// Returns the pager to the page index kept from before the reload.
		viewPager.setCurrentItem(currentId);
	}

	/**
	 * 获取网络图片，填充到轮播图中
	 * 
	 * @param url
	 * @return
	 */
	private View getView(String url) {
		// Each banner page is its own ImageView filling the pager, and ImageLoader fills it in
		// from the URL.
		ImageView view = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		ImageLoader.getInstances(context).DisplayImage(url, view, true);
		return view;
	}

	private void runtime() {
		// The TimerTask runs off the main thread, so it only posts a message and iniTime moves the
		// pager on the main thread. The first tick comes after 10 s, then one every 10 s.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				iniTime.sendEmptyMessage(0);
			}
		}, 10000, 10000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first resume right after onCreate, so the banner is requested
		// again on every return to this screen.
		requestbanner(isShow);
	}

	/**
	 * Created in runtime and cancelled in onDestroy.
	 */
	private Timer timer = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放 onCreate 中注册的广播、轮播定时器和定位
		unregisterReceiver(mReceiver);
		timer.cancel();
		// mLocClient stays null if the try block in onCreate threw before it was assigned.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Wraps around: with 3 pages and currentId 2 it goes to page 0; with currentId 1 it
			// goes to page 2. Nothing happens while no banner is loaded.
			if (viewList.size() > 0) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}
			}
		}
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the selected dot and resets every other dot, then records the selection
			// for the timer.
			for (int i = 0; i < pointers.length; i++) {
				pointers[arg0].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
				if (arg0 != i) {
					pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
				}
			}
			currentId = arg0;
		}
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// The city picker is started and this screen is finished, so it does not stay on the
			// back stack.
			case R.id.include_rl_left:
				intent.setClass(HomeAct.this, CityListAct.class);
				startActivity(intent);
				finish();
				break;
			case R.id.et_home_search:
				intent.setClass(HomeAct.this, HomeSearchAct.class);
				startActivity(intent);
				break;
			case R.id.main_ll_near_shop:
				intent.setClass(HomeAct.this, NearShopAct.class);
				startActivity(intent);
				break;
			case R.id.main_ll_area_deals:
				intent.setClass(HomeAct.this, CouponAct.class);
				startActivity(intent);
				break;
			case R.id.main_ll_area_star:
				intent.setClass(HomeAct.this, TechnicianAct.class);
				startActivity(intent);
				break;
			case R.id.main_ll_official_anncounce:
				intent.setClass(HomeAct.this, OfficialNewAct.class);
				startActivity(intent);
				break;
				
			case R.id.rl_time_deal_more:
				// These shared static values are set before startActivity so they are in place
				// when the deals screen starts.
				AppStatic.shopservice = "";
				AppStatic.URL_DEALS = BaseParam.URL_TIME_LIMIT_DEALS;
				intent.setClass(HomeAct.this, AreaDealsAct.class);
				startActivity(intent);
				break;
			case R.id.main_rl_time_deal:
				// HOME_TIME_ID is the id stored by requestTimeDeal from the first time-limited
				// deal.
				intent.putExtra("dealsbeautyid", AppStatic.HOME_TIME_ID);
				intent.setClass(context, AreaDeals_Beauty_DetailAct.class);
				startActivity(intent);
				break;

			case R.id.rl_technician_more:
				intent.setClass(HomeAct.this, TechnicianAct.class);
				startActivity(intent);
				break;
				
			case R.id.main_rl_news:
				intent.setClass(HomeAct.this, OfficialNewAct.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	// 限时
	private void requestTimeDeal() {
		// Requests a single deal (page 1, size 1) for the current city and fills the time-deal
		// block from it.
		initWeb();
		param.add("ctyid");
		value.add(BaseParam.cityNumber);
		param.add("typeid");
		value.add("0");
		param.add("pageindex");
		value.add("1");
		param.add("pagesize");
		value.add("1");

		HttpApi.generalRequest(BaseParam.URL_TIME_LIMIT_DEALS, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("result").equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("msg");
						// Only the first entry is used; an empty array makes getJSONObject(0)
						// throw, which is caught and printed.
						JSONObject json2 = jsonArray.getJSONObject(0);
						AppStatic.HOME_TIME_ID = json2.getString("id");
						ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + json2.getString("img"), time_img);
						tv_time_title.setText(json2.getString("packagename"));
						tv_time_price.setText("\u539f\u4ef7\ufffd???" + json2.getString("price"));
						tv_time_timing.setText("\u622a\u6b62\u65f6\u95f4\ufffd???" + json2.getString("expiredatetime"));
						tv_time_sales.setText("\ufffd???" + json2.getString("sales"));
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

	// ----------------------------------GridView 技师星级-------------------------
	private void initTechnicianList() {
		// Called on every refresh, so it replaces the list and adapter each time rather than
		// reusing them.
		gridView = (GridView) findViewById(R.id.gridview);
		gridItems = new ArrayList<ShopTechnicianParam>();
		gridViewAdapter = new TechnicianHomeAdapter(this, gridItems);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item's id is sent to the technician detail screen as the
				// "technicianid" extra.
				String mid = String.valueOf(Integer.valueOf(gridItems.get(position).getId()));
				Intent intent = new Intent();
				intent.putExtra("technicianid", mid);
				intent.setClass(context, Technician_DetailAct.class);
				startActivity(intent);
			}
		});
	}

	private void requestTechnician() {
		initWeb();
		param.add("ctyid");
		value.add(BaseParam.cityNumber);
		param.add("pageindex");
		// Page index and size come from the shoppage and size fields, so this section loads size
		// (4) entries per request.
		value.add(String.valueOf(shoppage));
		param.add("pagesize");
		value.add(String.valueOf(size));

		HttpApi.generalRequest(BaseParam.URL_STAR_TECHNICIAN, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("1")) {
						JSONArray jsonArray = json.getJSONArray("msg");
						List<ShopTechnicianParam> params = new ArrayList<ShopTechnicianParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							ShopTechnicianParam param = gson.fromJson(object.toString(), ShopTechnicianParam.class);
							params.add(param);
						}
						setDataTechnician(params);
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

	private void setDataTechnician(List<ShopTechnicianParam> params) {
		// Since page is always 1, the grid shows only the latest response.
		if (page == 1) {
			gridItems.clear();
		}
		for (ShopTechnicianParam param : params) {
			gridItems.add(param);
		}
		gridViewAdapter.notifyDataSetChanged();
	}

	// --------------------------------------新闻列表------------------------------------
	private void initNewsList() {
		newslistView = (ListViewForScrollView) findViewById(R.id.newslistview);
		newlistItems = new ArrayList<NewsListParam>();
		newslistViewAdapter = new HomeNewsListAdapter(this, newlistItems);
		newslistView.setAdapter(newslistViewAdapter);

		newslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				String mid = String.valueOf(newlistItems.get(arg2).getId());
				Intent intent = new Intent();

				intent.putExtra("newid", mid);
				intent.setClass(context, Official_New_DetailAct.class);
				startActivity(intent);

			}
		});
	}

	private void requestNews() {
		// Always fetches the first page of three news items for the current city.
		initWeb();

		param.add("ctyid");
		value.add(BaseParam.cityNumber);
		param.add("typeid");
		value.add("7");
		param.add("pageindex");
		value.add("1");
		param.add("pagesize");
		value.add("3");

		// progressDialog is a single inherited field, so each callback dismisses whichever dialog
		// the field holds when it runs.
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_NEWS_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("1")) {
						JSONArray jsonArray = json.getJSONArray("msg");
						List<NewsListParam> params = new ArrayList<NewsListParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							NewsListParam param = gson.fromJson(object.toString(), NewsListParam.class);
							params.add(param);
						}
						setNewsData(params);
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
	 * Replaces the news items with the response, because page is 1.
	 */
	private void setNewsData(List<NewsListParam> params) {
		if (page == 1) {
			newlistItems.clear();
		}
		for (NewsListParam param : params) {
			newlistItems.add(param);
		}
		newslistViewAdapter.notifyDataSetChanged();
	}

	// --------------------------------------商家列表----------------------
	private void initShopList() {
		shoplistView = (ListViewForScrollView) findViewById(R.id.shoplistview);
		listItems = new ArrayList<ShopListParam>();
		listViewAdapter = new ShopsHomeAdapter(this, listItems);
		shoplistView.setAdapter(listViewAdapter);

		shoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The clicked shop's id goes to ShopDetailAct as the "shopid" extra.
				String mid = String.valueOf(Integer.valueOf(listItems.get(arg2).getId()));
				Intent intent = new Intent();

				intent.putExtra("shopid", mid);
				intent.setClass(context, ShopDetailAct.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * 网络获取商户信息
	 */
	private void requestShop() {
		initWeb();

		// Fetches the first eight shops for the city, sending the coordinates held in AppStatic at
		// call time. A later location fix does not reload this list.
		param.add("pageindex");
		value.add("1");
		param.add("pagesize");
		value.add("8");
		param.add("ctyid");
		value.add(BaseParam.cityNumber);
		param.add("latitude");
		value.add(AppStatic.latitude);
		param.add("longitude");
		value.add(AppStatic.longitude);

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_NEW_GETSHOP, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// This callback ends the pull-to-refresh, whether the response succeeds or fails.
				if (scrollView.isRefreshing()) {
					scrollView.onRefreshComplete();
				}
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("1")) {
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

	/**
	 * Replaces the shop items with the response and redraws the list.
	 */
	private void setData(List<ShopListParam> params) {
		if (page == 1) {
			listItems.clear();
		}
		for (ShopListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	// ----------业务方法----------

	private void checkUpdate() {
		// The dialog is shown before initWeb, and whatever param and value then hold is sent with
		// the version request.
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		initWeb();

		HttpApi.generalRequest(BaseParam.URL_CHECKVERSION, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppTools.debug("获得版本信息", result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// The server's versionCode is parsed as an int; a missing or non-numeric value
					// throws and ends in the toast below.
					int ServerVersion = Integer.parseInt(json.getString("versionCode"));
					System.out.println("\u7248\u672c\ufffd???" + ServerVersion);
					PackageManager manager;
					PackageInfo info = null;
					manager = context.getPackageManager();
					// Reads the installed package's versionCode to compare, e.g. 12 from the
					// server against 10 installed opens the dialog, while 10 against 10 does
					// nothing.
					info = manager.getPackageInfo("com.quarelix.weiliang", 0);
					int CurVerCode = info.versionCode;

					if (ServerVersion > CurVerCode) {
						// The dialog cannot be dismissed by back or outside taps; only the two
						// buttons close it.
						Dialog alertDialog = new AlertDialog.Builder(HomeAct.this).setTitle("提示")
								.setMessage("当前版本号：" + CurVerCode + "\n\ufffd???\u6d4b\u5230\u65b0\u7248\ufffd???"
										+ ServerVersion + "，请升级").setCancelable(false)
								.setPositiveButton("升级", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Opens the download page in a browser and finishes this
										// screen.
										Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pgyer.com/pP6P"));
										System.out.println("测试--https://www.pgyer.com/pP6P");
										startActivity(it);
										finish();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						alertDialog.show();
					}
				} catch (Exception e) {
					// Any failure in parsing or the package lookup is shown as a network error
					// toast.
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, false, true, false);
	}

	// *******************************************位置定位******************************************************
	/******************************** Location Tools ***********************************/
	LocationClient mLocClient;
	/**
	 * Created with the activity, so it exists when onCreate registers it with the location client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private SDKReceiver mReceiver;

	/**
	 * 监听函数，有更新位置的时候，格式化成字符串，输出到屏幕中
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, so the label keeps its previous text.
			if (location != null) {
				if (AppStatic.longitude == "" || AppStatic.latitude == null) {
					AppStatic.longitude = "" + location.getLongitude();
					AppStatic.latitude = "" + location.getLatitude();
				}

				// The located city is always stored in bd_cityName; the label shows
				// LocationUtils.cityName, which the else branch fills from that located city.
				LocationUtils.bd_cityName = location.getCity();
				if (LocationUtils.cityName != "") {
					tv_home_cityname.setText(LocationUtils.cityName);
				} else {
					LocationUtils.cityName = LocationUtils.bd_cityName;
					tv_home_cityname.setText(LocationUtils.cityName);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 基于广播的BroadcastReceiver类
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions registered in onCreate reach this receiver, and each one
			// shows a short toast.
			String s = intent.getAction();
			// 根据获取的不同的Action值 设置广播通知内容
			if (s.equals("permission check error")) {
				Toast.makeText(getApplicationContext(),
						"key 验证出错! 请在 AndroidManifest.xml 文件中检\ufffd??? key 设置", Toast.LENGTH_SHORT)
						.show();
			} else if (s.equals("permission check ok")) {
				Toast.makeText(getApplicationContext(), "key 验证成功! 功能可以正常使用", Toast.LENGTH_SHORT).show();
			} else if (s.equals("network error")) {
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
