/*
 * Binds a list of collected shops to rows that show a name, a distance and an image, and reuses
 * row views through a holder kept in each row's tag. The distance text depends on whether the
 * item's distance parses as a number, and each image loads from BaseParam.URL joined with the
 * item's image path.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.MyCollectAct;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.List;

/**
 * 我的收藏（MyCollectAct 的 SwipeMenuListView），行同 ShopsAdapter
 */
public class CollectShopsAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<ShopListParam> listItems;
	private MyCollectAct context;

	public CollectShopsAdapter(MyCollectAct context, List<ShopListParam> listItems) {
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
		ListItemView listItemView;
		// A new row inflates the layout once and keeps its three views in a ListItemView tag;
		// recycled rows reuse that holder instead of calling findViewById again.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_shops_shadow, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.tv_shops_name);
			listItemView.img = (ImageView) convertView.findViewById(R.id.iv_shops_img);
			listItemView.distance = (TextView) convertView.findViewById(R.id.tv_shops_distance);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.name.setText(listItems.get(position).getName());
		// 收藏列表请求不带坐标：只有返回了数字距离才显示（规则同 ShopsAdapter）
		double distance;
		// A null, empty or non-numeric distance fails to parse and becomes -1, which shows the
		// no-distance text.
		try {
			distance = Double.parseDouble(listItems.get(position).getDistance());
		} catch (Exception e) {
			distance = -1;
		}
		if (distance < 0) {
			listItemView.distance.setText("暂无距离信息");
		} else if (distance < 1) {
			// Values below 1 are multiplied as doubles and shown in metres, so "0.5" displays as
			// 500.0m.
			listItemView.distance.setText(String.valueOf(distance * 1000) + "m");
		} else {
			// From 1 upward the server string is shown unchanged with km appended, so "2.30" stays
			// "2.30km".
			listItemView.distance.setText(listItems.get(position).getDistance() + "km");
		}
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + listItems.get(position).getImg(), listItemView.img);

		return convertView;
	}

	/**
	 * Holder for one row's views, stored as that row's tag.
	 */
	public final class ListItemView {
		public TextView name;
		public ImageView img;
		public TextView distance;
	}
}
