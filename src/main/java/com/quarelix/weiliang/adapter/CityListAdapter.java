/*
 * City list adapter whose rows are a single TextView. Each bind chooses province-header or city
 * styling from parentID "0". Both branches set background, color, size and padding, so a recycled
 * row never keeps the other row's style.
 */
package com.quarelix.weiliang.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.CityListAct;
import com.quarelix.weiliang.vo.CityListParam;

import java.util.List;

/**
 * 城市列表：parentID 为 "0" 的行是省份标题（灰底），其后是该省的城市
 */
public class CityListAdapter extends BaseAdapter {
	private List<CityListParam> listItems;
	private LayoutInflater listContainer;

	public CityListAdapter(CityListAct context, List<CityListParam> listItems) {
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
		TextView name;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_city, null);
			name = (TextView) convertView.findViewById(R.id.tv_city_name);
			// The tag holds the TextView itself rather than a holder object.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		CityListParam item = listItems.get(position);
		name.setText(item.getName());
		// Calling equals on the constant means a null parentID gives no exception and the row is
		// styled as a city.
		if ("0".equals(item.getParentID())) {
			// 省份标题
			convertView.setBackgroundColor(0xFFEEEEEE);
			name.setTextColor(0xFF888888);
			// setTextSize with a plain number uses sp units.
			name.setTextSize(14);
			name.setPadding(dp(12), dp(6), dp(12), dp(6));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
			name.setTextColor(0xFF333333);
			name.setTextSize(16);
			name.setPadding(dp(24), dp(12), dp(12), dp(12));
		}
		return convertView;
	}

	private int dp(int v) {
		// Converts dp to pixels, rounded to nearest. For example, dp(12) at density 1.5 gives
		// 18.5, which becomes 18.
		return (int) (v * listContainer.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

}
