/*
 * Shows an amount to pay and completes it in one of two ways, chosen by the recharge extra. One is
 * a balance purchase that needs a six-digit pay password and may apply a coupon; the other is a
 * WeChat payment for an existing order, which uses neither. onCreate reads the intent extras,
 * prepareView fills the labels and wires the clicks, and each action posts its request through
 * HttpApi and handles the decrypted reply on the main thread. A coupon pick comes back from
 * MyCouponAct through the static selectedCouponIndex, which requestCoupon turns into a page
 * request and setCoupon turns into the shown discount and payable total.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.pwd.GridPasswordView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.LoginAct;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CommonParam;
import com.quarelix.weiliang.vo.MyCouponParam;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付页面：余额购买服务（recharge "0"）或微信支付充值订单（recharge "1"）
 */
public class AccountPayAct extends MyActivity {

	/** MyCouponAct 选中的优惠券在其列表中的下标（-1 = 未选） */
	public static int selectedCouponIndex = -1;

	/**
	 * Request code for the coupon picker; onActivityResult ignores results that arrive with any
	 * other code.
	 */
	private static final int REQUEST_COUPON = 1;
	/**
	 * Page size used to turn a picked list index back into a page number and an offset; it has to
	 * match the size the picker pages with, or a different coupon is fetched.
	 */
	private static final int COUPON_PAGE_SIZE = 10;

	private Context context = this;

	// 标题栏
	private TextView tv_title;
	private ImageView iv_left;
	private RelativeLayout rl_left;

	private TextView tv_pay_name;
	private TextView tv_pay_money;
	private LinearLayout ll_pay_coupon;
	private TextView tv_pay_coupon;
	private TextView tv_pay_real;
	private GridPasswordView gpv_pay_pwd;
	private TextView btn_pay_sure;

	private String comsume_name;
	private String recharge;
	private String productid;
	private String order_id;
	/**
	 * Both amounts start at zero and are only replaced with parseMoney results, so they are never
	 * null and realMoney can subtract them directly.
	 */
	private BigDecimal pay_money = BigDecimal.ZERO; // 应付金额
	private BigDecimal coupon_money = BigDecimal.ZERO; // 优惠金额
	/**
	 * Empty means no coupon, and it is sent as-is in the balance payment.
	 */
	private String couponid = ""; // 选中的优惠券id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未登录先登录
		if (BaseParam.uid == null || BaseParam.uid.equals("")) {
			// Without a uid the page hands off to LoginAct and returns before setContentView, so
			// no view or listener is ever set up.
			Intent intent = new Intent();
			intent.setClass(context, LoginAct.class);
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.act_account_pay);

		Intent intent = getIntent();
		comsume_name = intent.getStringExtra("comsume_name");
		recharge = intent.getStringExtra("recharge");
		productid = intent.getStringExtra("productid");
		order_id = intent.getStringExtra("order_id");
		// The amount arrives as text; parseMoney turns a missing or unreadable extra into zero
		// rather than failing.
		pay_money = parseMoney(intent.getStringExtra("pay_money"));

		prepareView();
	}

	/**
	 * 初始化界面组件
	 */
	private void prepareView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		ll_pay_coupon = (LinearLayout) findViewById(R.id.ll_pay_coupon);
		tv_pay_coupon = (TextView) findViewById(R.id.tv_pay_coupon);
		tv_pay_real = (TextView) findViewById(R.id.tv_pay_real);
		gpv_pay_pwd = (GridPasswordView) findViewById(R.id.gpv_pay_pwd);
		btn_pay_sure = (TextView) findViewById(R.id.btn_pay_sure);

		tv_title.setText("确认支付");
		iv_left.setBackgroundResource(R.drawable.icon_back);

		tv_pay_name.setText(comsume_name == null ? "" : comsume_name);
		tv_pay_money.setText("￥" + money(pay_money));
		tv_pay_coupon.setText("不使用优惠券");
		tv_pay_real.setText("￥" + money(pay_money));

		if (isRecharge()) {
			// 充值走微信支付：不能用优惠券，也不需要支付密码
			ll_pay_coupon.setVisibility(View.GONE);
			gpv_pay_pwd.setVisibility(View.GONE);
			btn_pay_sure.setText("微信支付");
		} else {
			btn_pay_sure.setText("确认支付");
		}

		// Each view gets its own MyListener, but the listener holds no state, so the separate
		// instances behave the same.
		rl_left.setOnClickListener(new MyListener());
		ll_pay_coupon.setOnClickListener(new MyListener());
		btn_pay_sure.setClickable(true);
		btn_pay_sure.setOnClickListener(new MyListener());
	}

	/**
	 * Only the exact string "1" selects WeChat recharge; null, "0" or anything else takes the
	 * balance path.
	 */
	private boolean isRecharge() {
		return "1".equals(recharge);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MyCouponAct 选中后只设置 selectedCouponIndex 并 finish()，不设置 resultCode
		if (requestCode == REQUEST_COUPON && selectedCouponIndex >= 0) {
			// The click handler resets the index to -1 before the picker opens, so a value of 0 or
			// more can only come from a pick made during this visit; backing out leaves it at -1
			// and the current coupon stays.
			requestCoupon(selectedCouponIndex);
		}
	}

	/**
	 * 请求优惠券列表（与 MyCouponAct 相同的参数），取出下标为 index 的那张
	 */
	private void requestCoupon(final int index) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			return;
		}
		initWeb();
		// param and value are parallel lists that HttpApi.buildForm pairs by position, so each
		// name must be added together with its value.
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("pageindex");
		// The picker's index maps back to a 1-based page: with a page size of 10, index 23
		// requests page 3, and element 3 of that reply is the chosen coupon.
		value.add(String.valueOf(index / COUPON_PAGE_SIZE + 1));
		param.add("pagesize");
		value.add(String.valueOf(COUPON_PAGE_SIZE));
		param.add("type");
		value.add("0");

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_MY_COUPON, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Dismissed before any parsing, so the dialog closes on every reply, including
				// replies that throw below.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
					JSONObject json = new JSONObject(result2);
					// Replies other than "1" or "0" are ignored silently; any exception while
					// decrypting or parsing shows the network-error toast.
					if (json.getString("result").equals("1")) {
						JSONArray jsonArray = json.getJSONArray("msg");
						int i = index % COUPON_PAGE_SIZE;
						// If the page now holds fewer entries than the offset, nothing changes and
						// no message is shown.
						if (i < jsonArray.length()) {
							MyCouponParam coupon = new Gson().fromJson(
									jsonArray.getJSONObject(i).toString(), MyCouponParam.class);
							setCoupon(coupon);
						}
					} else if (json.getString("result").equals("0")) {
						AppTools.getToast(context, json.getString("msg"));
					}
				} catch (Exception e) {
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false, true);
	}

	/**
	 * 显示选中的优惠券与实付金额
	 */
	private void setCoupon(MyCouponParam coupon) {
		// A null id or null money falls back to "" or zero, so such a coupon sends no coupon id
		// and discounts nothing.
		couponid = coupon.getId() == null ? "" : coupon.getId();
		coupon_money = parseMoney(coupon.getMoney());
		// The + binds before the ternary, so a present name gets a trailing space before the
		// amount, and a null name adds nothing.
		String name = coupon.getName() == null ? "" : coupon.getName() + " ";
		tv_pay_coupon.setText(name + "-￥" + money(coupon_money));
		// pay_money itself is never reduced, so picking another coupon recomputes the total from
		// the original amount.
		tv_pay_real.setText("￥" + money(realMoney()));
	}

	/** 实付金额 = 应付 - 优惠，不小于0 */
	private BigDecimal realMoney() {
		// Example: paying 8.00 with a 10.00 coupon gives -2.00, which is clamped to 0.00; paying
		// 25.50 with a 10 coupon gives 15.50.
		BigDecimal real = pay_money.subtract(coupon_money);
		return real.signum() < 0 ? BigDecimal.ZERO : real;
	}

	/**
	 * 余额支付
	 */
	private void requestPayBalance(String pwd) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			return;
		}
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("productid");
		// The amount shown on screen is not sent; the request carries only the user, the product,
		// the coupon id and the password digest.
		value.add(productid == null ? "" : productid);
		param.add("couponid");
		value.add(couponid);
		param.add("pass");
		// The six digits go out as their lowercase MD5 hex from AppTools.encryption, not as typed.
		value.add(AppTools.encryption(pwd));

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_PAY_BALANCE, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
					CommonParam json = new Gson().fromJson(result2, CommonParam.class);
					// On success the page closes; on a "0" reply the password grid is cleared so
					// the next attempt starts from empty input.
					if (json.getResult().equals("1")) {
						AppTools.getToast(context, json.getMsg());
						finish();
					} else if (json.getResult().equals("0")) {
						AppTools.getToast(context, json.getMsg());
						gpv_pay_pwd.clearPassword();
					}
				} catch (Exception e) {
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false, true);
	}

	/**
	 * 微信支付：取预支付参数并调起微信
	 */
	private void requestWxPay() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			return;
		}
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("order_id");
		value.add(order_id == null ? "" : order_id);

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_WXPAY_PARA, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
					JSONObject json = new JSONObject(result2);
					if (json.getString("result").equals("1")) {
						JSONObject msg = json.getJSONObject("msg");
						PayReq req = new PayReq();
						// Each PayReq field is copied from the same-named key in msg; a missing
						// key throws JSONException and ends in the network-error toast.
						req.appId = msg.getString("appid");
						req.partnerId = msg.getString("partnerid");
						req.prepayId = msg.getString("prepayid");
						req.nonceStr = msg.getString("noncestr");
						req.timeStamp = msg.getString("timestamp");
						req.packageValue = msg.getString("package");
						req.sign = msg.getString("sign");

						// The API object is created and registered with the appId from this reply
						// before sendReq, so the app id comes from the server, not from a
						// constant.
						IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
						api.registerApp(req.appId);
						// On a true return the page stays open and shows nothing further.
						if (!api.sendReq(req)) {
							// 未能调起微信，余额不变
							AppTools.getToast(context, "支付未完成");
						}
					} else if (json.getString("result").equals("0")) {
						AppTools.getToast(context, json.getString("msg"));
					}
				} catch (Exception e) {
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false, true);
	}

	/** 宽松解析金额：只保留数字和小数点（如 "￥12.00" → 12.00） */
	private static BigDecimal parseMoney(String s) {
		if (s == null) {
			return BigDecimal.ZERO;
		}
		// Every character except digits and dots is removed, so a minus sign is dropped as well
		// ("-5" becomes 5); leftovers such as "1.2.3" or "." are not numbers and yield zero.
		String clean = s.replaceAll("[^0-9.]", "");
		try {
			return clean.equals("") ? BigDecimal.ZERO : new BigDecimal(clean);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String money(BigDecimal m) {
		// Always two decimals with half-up rounding: 12.345 shows as 12.35 and 12 as 12.00.
		// toPlainString keeps very large or very small values out of exponent form.
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 所有的监听
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			// 左上角返回键
			case R.id.include_rl_left:
				finish();
				break;

			// 选择优惠券
			case R.id.ll_pay_coupon:
				// Cleared before the picker opens so a selection left from an earlier visit is not
				// applied when the user backs out.
				selectedCouponIndex = -1;
				intent.putExtra("is_select", "1");
				intent.setClass(context, MyCouponAct.class);
				startActivityForResult(intent, REQUEST_COUPON);
				break;

			// 确认支付
			case R.id.btn_pay_sure:
				// Recharge goes straight to WeChat without reading the password grid or the
				// pay-password flag.
				if (isRecharge()) {
					requestWxPay();
					break;
				}
				SharedPreferences spf = getSharedPreferences("weiliangdata", MODE_PRIVATE);
				// The flag defaults to true, so a device that has never stored it is treated as
				// having no pay password; the tests expect ChangeLoginPwd to store false once one
				// is set.
				if (spf.getBoolean(ChangeLoginPwd.IS_FIRST_PAY, true)) {
					// 尚未设置交易密码
					AppTools.getToast(context, "请先设置交易密码！");
					// The sms_pay type opens the SMS step that leads to setting a pay password;
					// nothing is charged on this path.
					intent.putExtra("sms_type", "sms_pay");
					intent.setClass(context, SendSMSAct.class);
					startActivity(intent);
					break;
				}
				String pwd = gpv_pay_pwd.getPassWord();
				// Exactly six ASCII digits are required; "12345" or "12345a" is refused on the
				// device and no request is sent.
				if (pwd == null || !pwd.matches("\\d{6}")) {
					AppTools.getToast(context, "请输入6位支付密码");
				} else {
					requestPayBalance(pwd);
				}
				break;

			default:
				break;
			}
		}
	}
}
