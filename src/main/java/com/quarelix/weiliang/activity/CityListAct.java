/*
 * Shows a city picker that labels the current choice from LocationUtils.cityName, fetches the city
 * list once from BaseParam.URL_CITY_LIST, and fills the list when the reply arrives. Tapping a
 * selectable row writes its id to BaseParam.cityNumber and its name to LocationUtils.cityName, so
 * the choice is kept in those static fields. The located-city button only resets the label text to
 * LocationUtils.bd_cityName.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.CityListAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.LocationUtils;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CityListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListAct extends MyActivity {
	// 标题
	private TextView tv_title;
	// 左边按钮
	private ImageView iv_left;
	// 左边按钮
	private RelativeLayout rl_left;
	// 右边按钮
	private RelativeLayout rl_right;
	private ImageView iv_right;
	private Context context;
	private MyApplication myApp;
	private TextView tv_local_cityname, btn_locationed;
	private List<CityListParam> listItems;
	private ListView listView;
	private CityListAdapter listViewAdapter;

	public CityListAct() {
		context = this;
	}

	/**
	 * initList must run before request, since the reply handler appends to listItems and notifies
	 * the adapter that initList creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_city_list);

		prepareView();
		initList();
		request();
	}

	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

		tv_title.setText("城市列表");
		tv_local_cityname = (TextView) findViewById(R.id.tv_local_cityname);
		btn_locationed = (TextView) findViewById(R.id.btn_locationed);

		iv_left.setBackgroundResource(R.drawable.icon_back);

		rl_left.setOnClickListener(new MyListener());

		tv_local_cityname.setText("当前选择的城市为："
				+ LocationUtils.cityName);
		btn_locationed.setText(LocationUtils.bd_cityName);

		btn_locationed.setOnClickListener(new MyListener());
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.listview);

		listItems = new ArrayList<CityListParam>();
		listViewAdapter = new CityListAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg2 is the tapped row's position in listItems. Rows whose parent ID is "0" can't be
			// chosen and only show a prompt; any other row updates the label and both static
			// selection fields.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (listItems.get(arg2).getParentID().equals("0")) {
					AppTools.getToast(context,"请选择城市!");
				} else {
					String mid = String.valueOf(listItems.get(arg2).getId());
					String name = String.valueOf(listItems.get(arg2).getName());

					tv_local_cityname.setText("当前选择的城市为：" +  name);
					BaseParam.cityNumber = mid;
					LocationUtils.cityName = String.valueOf(listItems
							.get(arg2).getName());
				}
			}
		});
	}

	/**
	 * Returns true only when the first character is an ASCII letter, so "Beijing" gives true and
	 * "1a" gives false; an empty string throws StringIndexOutOfBoundsException because charAt(0)
	 * has no character.
	 */
	public static boolean check(String fstrData) {
		char c = fstrData.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * No parameters are added after initWeb, so the inherited param and value lists go out as
	 * initWeb leaves them.
	 */
	private void request() {
		initWeb();
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_CITY_LIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						// The dialog is closed before parsing, so it disappears whether the reply
						// succeeds, reports an error or fails to parse.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(result);
							// A result of "1" means msg is an array of city objects, each mapped
							// by Gson onto CityListParam; "0" means msg is text shown as a toast;
							// any other result changes nothing and shows nothing.
							if (json.getString("result").equals("1")) {
								JSONArray jsonArray = json.getJSONArray("msg");
								List<CityListParam> params = new ArrayList<CityListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									CityListParam param = gson.fromJson(
											object.toString(),
											CityListParam.class);
									params.add(param);
								}
								setData(params);
							} else if (json.getString("result").equals("0")) {
								String msg = json.getString("msg");
								AppTools.getToast(context, msg);
							}
						} catch (Exception e) {
							// Malformed JSON or a missing result or msg key lands here and is
							// reported as a network error.
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.network_err));
						}

					}
				}, param, value, true, false, false);
	}

	/**
	 * Appends without clearing, which holds because request runs only once per Activity instance.
	 */
	private void setData(List<CityListParam> params) {
		for (CityListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				// Back starts MainTabAct explicitly before closing this screen.
				intent.setClass(CityListAct.this, MainTabAct.class);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_locationed:
				// Only the label changes here; BaseParam.cityNumber and LocationUtils.cityName
				// keep their previous values.
				tv_local_cityname.setText("当前选择的城市为：" + LocationUtils.bd_cityName);
				break;
			default:
				break;
			}
		}
	}
}
