/*
 * Reuses CouponAdapter.rowView for each row and then hides the receive button. The hiding must
 * follow the rowView call, because rowView makes the button visible again on every bind.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarelix.weiliang.activity.center.MyCouponAct;
import com.quarelix.weiliang.vo.MyCouponParam;

import java.util.List;

/**
 * 我的优惠券（MyCouponAct）：与 CouponAdapter 同样的行，没有“领取”按钮
 */
public class MyCouponListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<MyCouponParam> listItems;

	public MyCouponListAdapter(MyCouponAct context, List<MyCouponParam> listItems) {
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
		MyCouponParam item = listItems.get(position);
		convertView = CouponAdapter.rowView(listContainer, convertView, item.getName(), item.getMoney(), item.getExpiredatetime());
		((CouponAdapter.ListItemView) convertView.getTag()).btn_coupon_receive.setVisibility(View.GONE);
		return convertView;
	}
}
