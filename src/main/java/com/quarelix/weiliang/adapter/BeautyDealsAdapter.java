/*
 * List adapter for deal items. Each row is inflated once, and its views are cached in a
 * ListItemView stored as the row tag. On every bind, the cover is loaded from BaseParam.URL plus
 * the item's image path, and the text fields are filled with null shown as empty. The price line
 * switches between two layouts depending on whether both price and sales are present, and the
 * expiry line is hidden when empty. Because rows are reused, every branch sets visibility
 * explicitly.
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
import com.quarelix.weiliang.activity.AreaDeals_BeautyTab;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.List;

/**
 * 套餐/服务列表（美容；美发 HairDealsAdapter、店铺服务 BeautyDealsAdapter2 共用此代码）
 */
public class BeautyDealsAdapter extends BaseAdapter {
	private List<BeautyTabParam> listItems;
	private LayoutInflater listContainer;
	private Context context;

	/**
	 * The public constructor accepts only the beauty tab; the protected one lets subclasses pass
	 * any Context.
	 */
	public BeautyDealsAdapter(AreaDeals_BeautyTab context, List<BeautyTabParam> listItems) {
		this((Context) context, listItems);
	}

	protected BeautyDealsAdapter(Context context, List<BeautyTabParam> listItems) {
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
		// Only a new row is inflated and cached; a recycled row gets its holder back from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_beauty_deals, null);
			listItemView.packagename = (TextView) convertView.findViewById(R.id.tv_beautydeals_packagename);//套餐名称
			listItemView.sales = (TextView) convertView.findViewById(R.id.tv_beautydeals_sales);//价格
			listItemView.price = (TextView) convertView.findViewById(R.id.tv_beautydeals_price);//原价
			listItemView.address = (TextView) convertView.findViewById(R.id.tv_beautydeals_address);//地址（门店名称）
			listItemView.beauty_img = (ImageView) convertView.findViewById(R.id.iv_beautydeals_img);//套餐封面
			listItemView.expiredatetime = (TextView) convertView.findViewById(R.id.tv_beautydeals_expiredatetime);//有效时间
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		BeautyTabParam item = listItems.get(position);
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL + item.getImg(), listItemView.beauty_img);
		listItemView.packagename.setText(notNull(item.getPackagename()));
		listItemView.address.setText(notNull(item.getAddress()));
		String price = notNull(item.getPrice());
		String sales = notNull(item.getSales());
		// 现价、原价都有时：sales 为现价，price 为原价；否则只显示 price
		if (!price.equals("") && !sales.equals("")) {
			listItemView.sales.setText("￥" + sales);
			listItemView.price.setText("原价：" + price);
			// Set visible again because a recycled row may have been hidden by the else branch.
			listItemView.price.setVisibility(View.VISIBLE);
		} else {
			listItemView.sales.setText("￥" + price);
			listItemView.price.setVisibility(View.GONE);
		}
		String expiredatetime = notNull(item.getExpiredatetime());
		if (!expiredatetime.equals("")) {
			listItemView.expiredatetime.setText("截止时间：" + expiredatetime);
			// Made visible again for the same reason: a recycled row may have been hidden below.
			listItemView.expiredatetime.setVisibility(View.VISIBLE);
		} else {
			listItemView.expiredatetime.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Turns null into "" so the equals checks and string concatenation above always get a string.
	 */
	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Row view holder, kept as the row's tag.
	 */
	public final class ListItemView {
		public TextView packagename;
		public TextView sales;
		public TextView price;
		public TextView address;
		public TextView expiredatetime;
		public ImageView beauty_img;
	}

}
