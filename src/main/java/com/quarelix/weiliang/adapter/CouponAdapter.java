/*
 * Lists claimable coupons, each row with a receive button. The static rowView inflates or reuses
 * the row and fills its text, and MyCouponListAdapter shares it. getView then wires the button. An
 * empty BaseParam.uid opens the login screen; otherwise requestReceive sends the user id and
 * coupon id to the claim endpoint and toasts the server's message.
 */
package com.quarelix.weiliang.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.CouponAct;
import com.quarelix.weiliang.activity.LoginAct;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CouponParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 可领取的优惠券列表（CouponAct），每行一个“领取”按钮
 */
public class CouponAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<CouponParam> listItems;
	private CouponAct context;

	public CouponAdapter(CouponAct context, List<CouponParam> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponParam item = listItems.get(position);
		// Always returns a row whose button is visible; rebinding here replaces both the button's
		// tag and its click listener.
		convertView = rowView(listContainer, convertView, item.getName(), item.getMoney(), item.getExpiredatetime());
		ListItemView listItemView = (ListItemView) convertView.getTag();
		// 优惠券id，供按钮使用（行复用时每次刷新）
		listItemView.btn_coupon_receive.setTag(item.getId());
		listItemView.btn_coupon_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty uid is treated as not logged in. uid must be non-null, since equals is
				// called on it.
				if (BaseParam.uid.equals("")) {
					context.startActivity(new Intent(context, LoginAct.class));
				} else {
					requestReceive((String) v.getTag());
				}
			}
		});
		return convertView;
	}

	/**
	 * 填充一行 item_coupon（MyCouponListAdapter 也用），按钮默认可见
	 */
	static View rowView(LayoutInflater inflater, View convertView, String name, String money, String time) {
		ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.item_coupon, null);
			listItemView.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			listItemView.tv_coupon_money = (TextView) convertView.findViewById(R.id.tv_coupon_money);
			listItemView.tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			listItemView.btn_coupon_receive = (TextView) convertView.findViewById(R.id.btn_coupon_receive);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.tv_coupon_name.setText(name);
		// Prefixes the currency sign, so money "10" shows "￥10".
		listItemView.tv_coupon_money.setText("￥" + money);
		listItemView.tv_coupon_time.setText(time);
		listItemView.btn_coupon_receive.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Static so rowView can create it without an adapter instance.
	 */
	public static final class ListItemView {
		public TextView tv_coupon_name;//名称
		public TextView tv_coupon_money;//金额
		public TextView tv_coupon_time;//有效期
		public TextView btn_coupon_receive;//领取
	}

	//领取优惠券
	public void requestReceive(String couponid) {
		// Request keys and values are parallel lists: key i pairs with value i.
		ArrayList<String> param = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("couponid");
		value.add(couponid);
		HttpApi.<String>generalRequest(BaseParam.URL_COUPON_SURE_GOTO, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String data) {
				// A null or empty response shows the network error toast. Result "1" or "0" toasts
				// the server's msg; any other result shows nothing, and parse errors are only
				// printed.
				if (data == null || data.equals("")) {
					AppTools.getToast(context, context.getString(R.string.network_err));
					return;
				}
				try {
					JSONObject jb = new JSONObject(data);
					String result = jb.getString("result");
					if (result.equals("1") || result.equals("0")) {
						AppTools.getToast(context, jb.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false, false);
	}
}
