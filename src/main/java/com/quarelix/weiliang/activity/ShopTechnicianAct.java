/*
 * Shows a pull-to-refresh grid of technicians and opens Technician_DetailAct for the tapped one.
 * The shop id is read from the static AppStatic.shoptechnician on every request, not from the
 * intent. initList sets one refresh listener: pull-down reloads page 1, and pull-up loads the next
 * page of 15 while the running count says more may exist. Replies are decoded with Gson and passed
 * to setData, which replaces the grid on page 1 and appends otherwise.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.ShopTechnicianAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopTechnicianParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺技师
 */
public class ShopTechnicianAct extends MyActivity {

	private Context context = ShopTechnicianAct.this;

	private MyApplication myApp;

	private TextView tv_title;
	private ImageView iv_left, iv_right;
	private RelativeLayout rl_left, rl_right;

	private PullToRefreshGridView gridView;

	private List<ShopTechnicianParam> gridItems;

	private ShopTechnicianAdapter gridViewAdapter;

	public int page = 1; // 控制加载页数
	private int size = 15; // 每页条数
	/**
	 * Starts at 1 and grows by each reply's item count. It is compared with page * size to decide
	 * whether another page is requested.
	 */
	private int pageend = 1; // 返回总条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_technician);

		initList();

		request();
	}

	private void initList() {

		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

		tv_title.setText("技师列表");
		iv_left.setBackgroundResource(R.drawable.icon_back);

		rl_left.setOnClickListener(new MyListener());

		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);

		gridItems = new ArrayList<ShopTechnicianParam>();

		gridViewAdapter = new ShopTechnicianAdapter(this, gridItems);
		gridView.setAdapter(gridViewAdapter);

		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions need no header offset. The id goes through Integer.valueOf and
				// back to text before it is sent under the same "technicianid" key the masterpiece
				// list uses.
				String mid = String.valueOf(Integer.valueOf(gridItems
						.get(position).getId()));
				Intent intent = new Intent();
				intent.putExtra("technicianid", "" + mid);
				intent.setClass(context, Technician_DetailAct.class);
				ShopTechnicianAct.this.startActivity(intent);
			}
		});

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			// 下拉时从第一页重新载入，上拉时加载下一页
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Example with size 15: page 1 returns 15 items, so pageend becomes 16 and 15 < 16
				// loads page 2. If page 2 returns 4, pageend becomes 20 and 30 < 20 fails, so no
				// further page is requested.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					// Resetting both counters makes setData treat the reply as page 1 and clear
					// the old cells.
					pageend = 1;
					request();
				} else if (page * size < pageend) {
					page++;
					request();
				} else {
					// No request is sent on this branch, so the delayed call below is the only
					// thing that ends the pull.
					Toast.makeText(getApplicationContext(), "已经是最后一页",
							Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 调用onRefreshComplete方法用于告诉用户“数据加载完毕”
							gridView.onRefreshComplete();
						}
					}, 300);
				}
			}
		});

	}

	private void request() {
		initWeb();

		param.add("id");
		// Read at send time, so each page and each refresh uses whatever value the static field
		// holds at that moment.
		value.add(AppStatic.shoptechnician);
		param.add("pageindex");
		value.add(String.valueOf(page));
		param.add("pagesize");
		value.add(String.valueOf(size));

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(
				BaseParam.URL_SHOP_TECHNICIAN,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// Closed before parsing, so the indicator stops even when the reply fails
						// to parse.
						if (gridView.isRefreshing()) {
							gridView.onRefreshComplete();
						}

						try {
							JSONObject json = new JSONObject(result);

							if (json.getString("result").equals("1")) {
								int m_count = json.getJSONArray("msg").length();
								// The count is added before the items are decoded, so pageend
								// still grows if a later item fails and the page is dropped.
								pageend = pageend + m_count;

								JSONArray jsonArray = json.getJSONArray("msg");
								List<ShopTechnicianParam> params = new ArrayList<ShopTechnicianParam>();

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									ShopTechnicianParam param = gson.fromJson(
											object.toString(),
											ShopTechnicianParam.class);
									params.add(param);
								}
								setData(params);

							} else if (json.getString("result").equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}

						} catch (Exception e) {
							// Errors are only logged; the grid keeps the cells it already had.
							e.printStackTrace();
						}

					}
				}, param, value, true, false, false);
	}

	private void setData(List<ShopTechnicianParam> params) {
		// page == 1 covers both the first load and a pull-down refresh; later pages append.
		if (page == 1) {
			gridItems.clear();
		}
		for (ShopTechnicianParam param : params) {
			gridItems.add(param);
		}
		gridViewAdapter.notifyDataSetChanged();
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;
			}

		}

	}
}
