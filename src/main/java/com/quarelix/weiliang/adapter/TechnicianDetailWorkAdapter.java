/*
 * Backs the grid of work images on the technician detail screen, one cell per entry. getView
 * inflates the cell layout only when no recycled view is supplied, keeps the image view in a
 * GridItemView stored as the view's tag, and then loads the entry's image into it. The constructor
 * takes the detail activity itself, which serves as the context for inflation and image loading.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.Technician_DetailAct;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.TechnicianDetailWorkParam;

import java.util.List;

public class TechnicianDetailWorkAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TechnicianDetailWorkParam> gridItems;
	private Technician_DetailAct context;

	public TechnicianDetailWorkAdapter(Technician_DetailAct context, List<TechnicianDetailWorkParam> gridItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.gridItems = gridItems;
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
		// The id is only the position, so it changes whenever entries are inserted or removed
		// ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemView gridItemView;
		if (convertView == null) {
			gridItemView = new GridItemView();
			// The layout is inflated with no parent, so the grid sets the cell's final layout
			// parameters.
			convertView = listContainer.inflate(R.layout.gridview_shopdetail_style, null);

			gridItemView.img = (ImageView) convertView.findViewById(R.id.img_shopdetail_style);
			convertView.setTag(gridItemView);
		} else {
			gridItemView = (GridItemView) convertView.getTag();
		}
		// The image address is BaseParam.URL followed by the entry's relative path from getImg,
		// and it is reloaded on every bind, including for recycled cells.
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + gridItems.get(position).getImg(), gridItemView.img);

		return convertView;
	}

	/**
	 * Holder reached through the cell's tag; only img is filled in by this adapter.
	 */
	public final class GridItemView {
		public ImageView img;
		public ImageView s_img;
	}

}
