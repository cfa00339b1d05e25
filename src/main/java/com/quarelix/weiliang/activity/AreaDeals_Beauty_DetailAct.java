/*
 * Shows the detail page of one beauty deal. onCreate reads the deal id from the launching intent,
 * binds the views and asks the server for that deal. The response listener fills the views from
 * the parsed JSON and keeps the package name in comsume_name. Tapping the buy button sends a
 * logged-in user to AccountPayAct with that name, the shown price text and the deal id, or sends a
 * logged-out user to LoginAct and closes this page.
 */
package com.quarelix.weiliang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.AccountPayAct;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabDetailsParam;
import com.quarelix.weiliang.vo.ConsumeParam;

import org.json.JSONObject;

public class AreaDeals_Beauty_DetailAct extends MyActivity{
	private Context context = this;//上下文
	private MyApplication myApp;//获取工程的全局变量
	/**
	 * Read from the "dealsbeautyid" intent extra; it is null when the extra is absent, and it is
	 * sent as the request id and passed on as productid.
	 */
	private String dealsbeautyid;//商品id
	private RelativeLayout rl_left,rl_right;
	private ImageView iv_left,iv_right,iv_beauty_detail_img;
	private TextView tv_title;
	private TextView tv_detail_packagename,tv_detail_sales,tv_detail_shopname,tv_detail_address,tv_detail_perm_type,tv_detail_dye_type,tv_detail_service_process,tv_detail_synopsis,btn_detail_sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_deals_beauty);
		myApp = (MyApplication)getApplication();
		// The id must be read before requestInfo runs, because the request sends it.
		dealsbeautyid = getIntent().getStringExtra("dealsbeautyid");
		prepareView();
		// prepareView must come first so the views that the response listener writes to are
		// already bound.
		requestInfo();
	}
	
	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);
		tv_title.setText("商品详情");
		iv_left.setBackgroundResource(R.drawable.icon_back);
		rl_left.setOnClickListener(new MyListener());
		
		iv_beauty_detail_img = (ImageView) findViewById(R.id.iv_beauty_detail_img);
		tv_detail_packagename = (TextView) findViewById(R.id.tv_detail_packagename);
		tv_detail_sales = (TextView) findViewById(R.id.tv_detail_sales);
		tv_detail_shopname = (TextView) findViewById(R.id.tv_detail_shopname);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
		tv_detail_perm_type = (TextView) findViewById(R.id.tv_detail_perm_type);
		tv_detail_dye_type = (TextView) findViewById(R.id.tv_detail_dye_type);
		tv_detail_service_process = (TextView) findViewById(R.id.tv_detail_service_process);
		tv_detail_synopsis = (TextView) findViewById(R.id.tv_detail_synopsis);
		btn_detail_sure = (TextView) findViewById(R.id.btn_detail_sure);
		btn_detail_sure.setClickable(true);
		btn_detail_sure.setOnClickListener(new MyListener());
	}
	
	/**
	 * One listener type serves both the back area and the buy button by switching on the clicked
	 * view's id; prepareView attaches a separate instance to each view.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_rl_left:
				finish();
				break;
			case R.id.btn_detail_sure:
				// An empty BaseParam.uid counts as logged out, so the user is sent to LoginAct and
				// this page is finished rather than left on the back stack.
				if(BaseParam.uid.equals("")){
					intent.setClass(AreaDeals_Beauty_DetailAct.this, LoginAct.class);
					startActivity(intent);
					finish();
				}else{
					// comsume_name stays null until the detail response succeeds, and pay_money is
					// the displayed label text, so it includes the "￥" prefix, for example "￥99".
					intent.putExtra("comsume_name", comsume_name);
					intent.putExtra("pay_money", tv_detail_sales.getText().toString());
					intent.putExtra("productid", dealsbeautyid);
					intent.putExtra("recharge", "0");
					intent.setClass(context, AccountPayAct.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 优惠电美详情请求
	 */
	private void requestInfo() {
		initWeb();
		// param and value are parallel lists: the name at each index pairs with the value at the
		// same index, so initWeb runs before anything is appended.
		param.add("id");
		value.add(dealsbeautyid);
		
		progressDialog = dia.getLoginDialog(context,
	            getString(R.string.dialog_msg));
		progressDialog.show();//显示进度对话框
		HttpApi.generalRequest(BaseParam.URL_AREA_DEALS_BEAUTY_DETAIL, new HttpApi.HttpRequestListener<String>() {
			
			private JSONObject jsonObject;

			@Override
			public void requestListener(String result) {
				// The dialog is dismissed before parsing, so it closes even when the response
				// cannot be parsed.
				if (progressDialog != null && progressDialog.isShowing()) {
	                progressDialog.dismiss();//取消进度对话框
	            }
				System.out.println("商品详情返回结果："+result);
				try {
					jsonObject = new JSONObject(result);
					// A "result" of "1" means msg holds the deal as a JSON string, and "0" means
					// msg is an error text shown as a toast. Any other value changes nothing on
					// screen.
					if(jsonObject.getString("result").equals("1")){
						String msg = jsonObject.getString("msg");
						Gson gson = new Gson();
						// This local param hides the inherited request-name list inside this
						// block.
						BeautyTabDetailsParam param = gson.fromJson(msg, BeautyTabDetailsParam.class);
						ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+param.getImg(), iv_beauty_detail_img);
						tv_detail_packagename.setText(param.getPackagename());
						// An empty sales value falls back to the price. For example, sales "" and
						// price "120" show "￥120", while sales "99" shows "￥99" whatever the price
						// is.
						if(param.getSales().equals("")){
							tv_detail_sales.setText("￥"+param.getPrice());
						}else{
							tv_detail_sales.setText("￥"+param.getSales());
						}
						tv_detail_shopname.setText("店名："+param.getName());
						tv_detail_address.setText(param.getAddress());
						tv_detail_perm_type.setText("烫发类型："+param.getPermtype());
						tv_detail_dye_type.setText("染发类型："+param.getHairdye());
						tv_detail_service_process.setText("服务流程："+param.getServiceprocess());
						tv_detail_synopsis.setText("详情简介：\n"+param.getSynopsis());
						
						// Kept for the buy button, which passes it to AccountPayAct as
						// comsume_name.
						comsume_name = param.getPackagename();
					}else if(jsonObject.getString("result").equals("0")){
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
	 * Set only by a successful detail response and read when the buy button is tapped.
	 */
	private String comsume_name;//消费名称
	private String comsume_price;//消费价格
	private String comsume_ordernumber;//消费订单号
	private String comsume_id;//商品id
	/**
	 * 消费订单生成请求
	 */
	private void requestConsume() {
		initWeb();
		param.add("productid");
		value.add(dealsbeautyid);
		
		param.add("userid");
		value.add(BaseParam.uid);
		
		param.add("number");
		value.add("1");
		
		progressDialog = dia.getLoginDialog(context,
	            getString(R.string.dialog_msg));
		progressDialog.show();//显示进度对话框
		HttpApi.generalRequest(BaseParam.URL_USER_CONSUME, new HttpApi.HttpRequestListener<String>() {

			private JSONObject jsonObject;

			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
	                progressDialog.dismiss();//取消进度对话框
	            }
				System.out.println("消费订单生成返回结果："+result);
				
				try {
					result = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
					jsonObject = new JSONObject(result);
					if(jsonObject.getString("result").equals("1")){
						String msg = jsonObject.getString("msg");
						Gson gson = new Gson();
						ConsumeParam param = gson.fromJson(msg, ConsumeParam.class);
						comsume_price = param.getPrice();
						comsume_ordernumber = param.getOrdernumber();
						comsume_id = param.getId();
						
						Intent intent = new Intent();
						intent.putExtra("comsume_name", comsume_name);
						intent.putExtra("comsume_id", comsume_id);
						intent.putExtra("order_id", comsume_ordernumber);
						intent.putExtra("pay_money", comsume_price);
						intent.putExtra("recharge", "0");
						intent.setClass(context, AccountPayAct.class);
						startActivity(intent);
					}else if(jsonObject.getString("result").equals("0")){
						String msg = jsonObject.getString("msg");
						AppTools.getToast(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false, true);
	}
}
