/*
 * News list adapter. Rows show a title and a time, are inflated once and reuse their cached views
 * through a ListItemView tag, and null fields are shown as empty text.
 */
package com.quarelix.weiliang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.HomeAct;
import com.quarelix.weiliang.vo.NewsListParam;

import java.util.List;

/**
 * 新闻/公告列表（首页；官方公告页的 NewsListAdapter 共用此代码）
 */
public class HomeNewsListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<NewsListParam> listItems;

	public HomeNewsListAdapter(HomeAct context, List<NewsListParam> listItems) {
		// The public constructor accepts only HomeAct; the protected one lets subclasses pass any
		// Context.
		this((Context) context, listItems);
	}

	protected HomeNewsListAdapter(Context context, List<NewsListParam> listItems) {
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
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_news, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.tv_news_name);//标题
			listItemView.time = (TextView) convertView.findViewById(R.id.tv_news_time);//时间
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		NewsListParam item = listItems.get(position);
		// A null title or time shows as empty text.
		listItemView.name.setText(item.getName() == null ? "" : item.getName());
		listItemView.time.setText(item.getTime() == null ? "" : item.getTime());
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
		public TextView time;
	}

}
