/*
 * Points list adapter. Each row shows a name, a number and a time, is inflated once, and reuses
 * its cached views through a ListItemView tag. The protected constructor lets subclasses reuse
 * these rows with other hosts.
 */
package com.quarelix.weiliang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.MyIntegralAct;
import com.quarelix.weiliang.vo.MyIntegralListParam;

import java.util.List;

/**
 * 我的积分（MyIntegralAct）；期权（MyOptionsListAdapter）与分润（MyRunsubListAdapter）沿用同样的行
 */
public class MyIntegralListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<MyIntegralListParam> listItems;

	public MyIntegralListAdapter(MyIntegralAct context, List<MyIntegralListParam> listItems) {
		// The public constructor accepts only MyIntegralAct; the protected one lets subclasses
		// pass any Context.
		this((Context) context, listItems);
	}

	protected MyIntegralListAdapter(Context context, List<MyIntegralListParam> listItems) {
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
		ListItemView listItemView;
		if (convertView == null) {
			// Only a new row is inflated and cached; a recycled row gets its holder back from the
			// tag.
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_integral, null);
			listItemView.tv_integral_name = (TextView) convertView.findViewById(R.id.tv_integral_name);
			listItemView.tv_integral_number = (TextView) convertView.findViewById(R.id.tv_integral_number);
			listItemView.tv_integral_time = (TextView) convertView.findViewById(R.id.tv_integral_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.tv_integral_name.setText(listItems.get(position).getName());
		listItemView.tv_integral_number.setText(listItems.get(position).getNumber());
		listItemView.tv_integral_time.setText(listItems.get(position).getAddtime());
		return convertView;
	}

	public final class ListItemView {
		public TextView tv_integral_name;//名称
		public TextView tv_integral_number;//数量
		public TextView tv_integral_time;//时间
	}
}
