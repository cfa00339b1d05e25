/*
 * Turns a list of shop records into rows for the shop tab of the search screen, with name,
 * distance and image. It follows the same recycling pattern as the home list: a ListItemView
 * holder is cached in the row's tag, and every field is rewritten on each bind. A distance is
 * shown only when the shop's own coordinates are set and the shared AppStatic coordinates are
 * non-empty as well.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.HomeSearch_ShopTab;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.List;

public class ShopsSearchAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<ShopListParam> listItems;
	private HomeSearch_ShopTab context;

	public ShopsSearchAdapter(HomeSearch_ShopTab context, List<ShopListParam> data) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		// The list is held by reference, so the caller's later changes to it become what the
		// adapter reports.
		listItems = data;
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
		// A new row is inflated only when there is nothing to recycle, and the child lookups are
		// stored once in the tag for reuse.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_shops_shadow, null);

			listItemView.name = (TextView) convertView.findViewById(R.id.tv_shops_name);
			listItemView.distance = (TextView) convertView.findViewById(R.id.tv_shops_distance);
			listItemView.img = (ImageView) convertView.findViewById(R.id.iv_shops_img);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(listItems.get(position).getName());
		// All six checks must pass. If the shop has no location ("0" or empty), or if AppStatic
		// has an empty latitude or longitude, the code goes to the placeholder branch below.
		if (!listItems.get(position).getLatitude().equals("0") && !listItems.get(position).getLatitude().equals("") && !listItems.get(position).getLongitude().equals("0") && !listItems.get(position).getLongitude().equals("") && !AppStatic.longitude.equals("") && !AppStatic.latitude.equals("")) {
			double distance = Double.parseDouble(listItems.get(position).getDistance());
			// Distances under 1 km are shown in whole metres: "0.8" gives 800.0, shown as "800m".
			// Larger values keep the original string, so "12.5" becomes "12.5km".
			if (distance < 1) {
				// under one kilometre: show in metres
				distance = distance * 1000;
				listItemView.distance.setText(String.valueOf(Math.round(distance)) + "m");
			} else {
				listItemView.distance.setText(listItems.get(position).getDistance() + "km");
			}
		} else {
			listItemView.distance.setText("暂无距离信息");
		}

		// The image address is BaseParam.URL with the item's image path appended.
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + listItems.get(position).getImg(), listItemView.img);
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
		public TextView distance;
		public ImageView img;
	}
}
