/*
 * Turns a technician's service packages into rows showing an image, package name, address and
 * prices. Each row is recycled through a ListItemView holder cached in its tag. Because a recycled
 * view still shows the previous row's content, each text field is set in both branches, and the
 * original-price view is switched visible or hidden on every bind. The image path is appended to
 * BaseParam.URL before it is handed to ImageLoader.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.Technician_DetailAct;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.List;

/**
 * 技师项目适配器
 */
public class TechnicianServiceAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<BeautyTabParam> listItems;
	private Technician_DetailAct context;

	public TechnicianServiceAdapter(Technician_DetailAct context, List<BeautyTabParam> list) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		// The adapter keeps the caller's list object, so items are read from it at bind time.
		listItems = list;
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
		// Row ids are plain positions and carry no identity beyond the item's index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// When there is no view to recycle, the deals layout is inflated and its five child views
		// are cached in the holder.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_beauty_deals, null);

			listItemView.packagename = (TextView) convertView.findViewById(R.id.tv_beautydeals_packagename);
			listItemView.sales = (TextView) convertView.findViewById(R.id.tv_beautydeals_sales);
			listItemView.price = (TextView) convertView.findViewById(R.id.tv_beautydeals_price);
			listItemView.address = (TextView) convertView.findViewById(R.id.tv_beautydeals_address);
			listItemView.beauty_img = (ImageView) convertView.findViewById(R.id.iv_beautydeals_img);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + listItems.get(position).getImg(), listItemView.beauty_img);
		// The empty case still writes "", so a recycled row does not keep the previous package's
		// name.
		if (!listItems.get(position).getPackagename().equals("")) {
			listItemView.packagename.setText(listItems.get(position).getPackagename());
		} else {
			listItemView.packagename.setText("");
		}
		// If getAddress returns null, calling equals on it throws. The catch below then shows the
		// same fallback text as the empty case.
		try {
			if (!listItems.get(position).getAddress().equals("") && !listItems.get(position).getAddress().equals(null)) {
				listItemView.address.setText(listItems.get(position).getAddress());
			} else {
				listItemView.address.setText("即为本店地址");
			}

		} catch (Exception e) {
			// a missing address falls back to the shop's own address
			listItemView.address.setText("即为本店地址");
			e.printStackTrace();
		}

		// With both values present, the sales value is the price shown after "￥" and the price
		// value is the original price. For example, price "198" and sales "99" give "￥99" and
		// "原价：198".
		if (!listItems.get(position).getPrice().equals("") && !listItems.get(position).getSales().equals("")) {
			listItemView.sales.setText("￥" + listItems.get(position).getSales());
			listItemView.price.setText("原价：" + listItems.get(position).getPrice());
			listItemView.price.setVisibility(View.VISIBLE);
		} else {
			// If either value is empty, the price value moves into the sales slot and the
			// original-price view is hidden. For example, price "198" with empty sales shows only
			// "￥198".
			listItemView.sales.setText("￥" + listItems.get(position).getPrice());
			listItemView.price.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
		public TextView packagename;
		public TextView address;
		public TextView price;
		public TextView sales;
		public ImageView beauty_img;
	}
}
