/*
 * Fan list adapter. Each row shows a username and join time, is inflated once, and reuses its
 * cached views through a ListItemView tag. The protected constructor lets subclasses reuse the
 * rows with another host context.
 */
package com.quarelix.weiliang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.MyFansOneTab;
import com.quarelix.weiliang.vo.MyFansTabParam;

import java.util.List;

/**
 * 一级粉丝（MyFansOneTab）；二级粉丝（MyFansTwoAdapter）沿用同样的行
 */
public class MyFansOneAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<MyFansTabParam> listItems;

	public MyFansOneAdapter(MyFansOneTab context, List<MyFansTabParam> listItems) {
		// The public constructor accepts only MyFansOneTab; the protected one lets subclasses pass
		// any Context.
		this((Context) context, listItems);
	}

	protected MyFansOneAdapter(Context context, List<MyFansTabParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.item_fans, null);
			listItemView.tv_fans_name = (TextView) convertView.findViewById(R.id.tv_fans_name);
			listItemView.tv_fans_time = (TextView) convertView.findViewById(R.id.tv_fans_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.tv_fans_name.setText(listItems.get(position).getUsername());
		listItemView.tv_fans_time.setText(listItems.get(position).getAddtime());
		return convertView;
	}

	public final class ListItemView {
		public TextView tv_fans_name;//用户名
		public TextView tv_fans_time;//加入时间
	}
}
