/*
 * Shows a paged grid of one technician's works and opens a work's detail screen when one is
 * tapped. onCreate reads the technician id, shop name, address and head image from the launching
 * intent, binds the views in initList and then calls request for page 1. Responses pass through
 * setData into gridItems, which the adapter shares. The page and pageend fields control both the
 * pull-down reload and the pull-up load-more.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.TechnicianWorkAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.TechnicianDetailWorkParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnicianWorkAct extends MyActivity {
	private Context context = this;
	// 全局数据
	private MyApplication myApp;
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;

	// ~ block
	private ImageView iv_right;
	private RelativeLayout rl_right;
	private String technician_shop_name;
	private String technician_address;
	private String head_img;
	private String work_img;
	
	// ~ list
	private PullToRefreshGridView gridView;
	private TechnicianWorkAdapter gridViewAdapter;
	private List<TechnicianDetailWorkParam> gridItems;
	public int page = 1;
	private int size = 15;
	/**
	 * Grows by the number of items in each successful response, so it stays one above the total
	 * loaded since the last reset. That lets the refresh listener compare it against page * size.
	 */
	private int pageend = 1;
	private String technicianid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_technician);
		Intent intent = getIntent();
		// The technician id is sent as the id parameter on every request. The shop name, address
		// and head image are kept only so they can be passed on to the work detail screen.
		technicianid = intent.getStringExtra("technicianid");
		technician_shop_name = intent.getStringExtra("shop_name");
		technician_address =  intent.getStringExtra("address");
		head_img = intent.getStringExtra("head_img");
		initList();
		request();
	}

	private void initList() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_title.setText("技师作品");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		gridItems = new ArrayList<TechnicianDetailWorkParam>();
		gridViewAdapter = new TechnicianWorkAdapter(this, gridItems);
		gridView.setAdapter(gridViewAdapter);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Along with the tapped work's id and image, the shop name, address and head image
				// received at launch are passed on unchanged.
				String mid = String.valueOf(gridItems.get(position).getId());
				Intent intent = new Intent();
				intent.putExtra("workid", mid);
				intent.putExtra("shop_name", technician_shop_name);
				intent.putExtra("address", technician_address);
				intent.putExtra("img", String.valueOf(gridItems.get(position).getImg()));
				intent.putExtra("head_img", head_img);
				intent.setClass(context, TechnicianWork_DetailAct.class);
				startActivity(intent);
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
            	// 下拉：从第一页重新载入；上拉：加载下一页
            	if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					pageend = 1;
					request();
				} else if (page * size < pageend) {
					page++;
					request();
				} else {
					AppTools.getToast(context, "已经是最后一页！");
					// On this path no response will close the pull indicator, so it is closed
					// after 300 ms.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							gridView.onRefreshComplete();
						}
					}, 300);
				}
            }
        });
	}

	/**
	 * Requests one page of this technician's works and shows a progress dialog until the callback
	 * runs.
	 */
	private void request() {
		initWeb();
		// The id, pageindex and pagesize names are appended alongside their values in matching
		// order, and generalRequest receives both lists.
		param.add("id");
		value.add(technicianid);
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_TECHNICIAN_WORK,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						// The dialog and the pull indicator are closed first, so they end even
						// when parsing fails.
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						if (gridView.isRefreshing())
							gridView.onRefreshComplete();
						try {
							JSONObject json = new JSONObject(result);
							// On result 1, msg holds the work objects. On result 0, msg is a text
							// shown as a toast. Any other result leaves the grid as it is.
							if (json.getString("result").equals("1")) {
								int m_count = json.getJSONArray("msg")
										.length();
								// An empty page adds nothing, so later pull-ups stop at the
								// last-page toast.
								pageend += m_count;
								JSONArray jsonArray = json
										.getJSONArray("msg");
								List<TechnicianDetailWorkParam> params = new ArrayList<TechnicianDetailWorkParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									TechnicianDetailWorkParam param = gson
											.fromJson(
													object.toString(),
													TechnicianDetailWorkParam.class);
									params.add(param);
								}
								setData(params);
							} else if (json.getString("result")
									.equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}
						} catch (Exception e) {
							// Bad JSON, a missing key or a failed Gson conversion all produce the
							// same network error toast.
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.network_err));
						}
					}
				}, param, value, true, false, false);
	}

	/**
	 * Page 1 replaces the list, which also clears stale items after a pull-down reset. Later pages
	 * append, and the adapter is then notified.
	 */
	private void setData(List<TechnicianDetailWorkParam> params) {
		if (page==1) {
			gridItems.clear();
		}
		for (TechnicianDetailWorkParam param : params) {
			gridItems.add(param);
		}
		gridViewAdapter.notifyDataSetChanged();
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// The back area is the only view given this listener; tapping it closes the screen.
			case R.id.include_rl_left:
				finish();
				break;
			}
		}
	}
}
