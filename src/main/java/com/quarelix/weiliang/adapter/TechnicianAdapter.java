/*
 * Backs a grid of technicians, one cell per list entry, showing each technician's name and a
 * portrait image fetched from the server while the skill label stays hidden. getView inflates the
 * cell layout only when no recycled view is passed in, caches its child views in a GridItemView
 * kept as the view's tag, and then binds the entry at that position. The list is held by
 * reference, not copied.
 */
package com.quarelix.weiliang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopTechnicianParam;

import java.util.List;

public class TechnicianAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<ShopTechnicianParam> gridItems;
	private Context context;

	public TechnicianAdapter(Context context, List<ShopTechnicianParam> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		gridItems = listItems;
	}

	@Override
	public int getCount() {
		return gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return gridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow the order of the list rather than staying
		// fixed to a technician.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemView gridItemView;
		if (convertView == null) {
			gridItemView = new GridItemView();
			convertView = listContainer.inflate(R.layout.gridview_technician_item, null);

			gridItemView.name = (TextView) convertView.findViewById(R.id.tv_technician_name);
			gridItemView.beauty_img = (ImageView) convertView.findViewById(R.id.img_technician);
			gridItemView.skill = (TextView) convertView.findViewById(R.id.tv_technician_skill);
			convertView.setTag(gridItemView);
		} else {
			gridItemView = (GridItemView) convertView.getTag();
		}
		// This runs on every bind, so recycled cells hide the skill label as well.
		gridItemView.skill.setVisibility(View.GONE);
		gridItemView.name.setText(gridItems.get(position).getName());
		// The full image address is BaseParam.URL with the entry's relative path from getTximg
		// appended.
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + gridItems.get(position).getTximg(), gridItemView.beauty_img);

		return convertView;
	}

	/**
	 * Holder kept as the cell's tag so recycled cells skip the findViewById lookups.
	 */
	public final class GridItemView {
		public ImageView beauty_img;
		public TextView name;
		public TextView skill;
	}

}
