/*
 * BaseAdapter over a fixed string array. The public constructor uses the eight built-in titles,
 * and the protected one lets subclasses supply their own array. getItem returns the title, and the
 * item id is the position.
 */
package com.quarelix.weiliang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.SettingAct;

/**
 * 个人中心的固定菜单（SettingAct），顺序与 SettingAct 的点击处理 0-7 对应。
 * 也是固定标题列表的基类（AccountManagerAdapter）。
 */
public class ListViewAccountAdapter extends BaseAdapter {
	/**
	 * Order matters: a title's index is the position the host's click handling receives.
	 */
	private static final String[] TITLES = { "订单", "我的积分", "我的收藏", "邀请好友", "我的粉丝", "查看优惠券", "账号管理", "关于我们" };

	private LayoutInflater listContainer;
	private String[] titles;

	public ListViewAccountAdapter(SettingAct context) {
		// The shared static array is passed as is, so every instance built this way uses the same
		// array.
		this(context, TITLES);
	}

	protected ListViewAccountAdapter(Context context, String[] titles) {
		this.listContainer = LayoutInflater.from(context);
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_entry_name;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_account_entry, null);
			tv_entry_name = (TextView) convertView.findViewById(R.id.tv_entry_name);
			// The tag holds the TextView itself rather than a holder object.
			convertView.setTag(tv_entry_name);
		} else {
			tv_entry_name = (TextView) convertView.getTag();
		}
		tv_entry_name.setText(titles[position]);
		return convertView;
	}
}
