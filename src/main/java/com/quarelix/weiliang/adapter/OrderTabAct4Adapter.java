/*
 * Lists orders for OrderTabAct4 with a single rate-now button that opens CommentAct for the order.
 * getView fills the shared item_my_order row, hides the cancel button and arrow, and stores the
 * order id in the button's tag. It then attaches a listener that carries this row's image path and
 * package name. A click builds an Intent with consumeid, img and packagename extras and starts
 * CommentAct from the activity.
 */
package com.quarelix.weiliang.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.CommentAct;
import com.quarelix.weiliang.activity.center.OrderTabAct4;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.AccountOrderParam;
import com.quarelix.weiliang.vo.BaseParam;

import java.util.List;

public class OrderTabAct4Adapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<AccountOrderParam> listItems;
	/**
	 * Used for ImageLoader and as the Context that starts CommentAct.
	 */
	private OrderTabAct4 context;
	/**
	 * Scratch copy of the image path of whichever row was bound most recently.
	 */
	private String img;
	/**
	 * Scratch copy of the package name of whichever row was bound most recently.
	 */
	private String packagename;

	public OrderTabAct4Adapter(OrderTabAct4 context, List<AccountOrderParam> listItems) {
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
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// Inflated only for a new row; per-order tags are set after the if/else so recycled
			// rows get current ids.
			convertView = listContainer.inflate(R.layout.item_my_order, null);
			listItemView.iv_order_img = (ImageView) convertView.findViewById(R.id.iv_order_img);
			listItemView.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			listItemView.tv_order_unit_price = (TextView) convertView.findViewById(R.id.tv_order_unit_price);
			listItemView.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
			listItemView.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
			listItemView.tv_order_ordernumber = (TextView) convertView.findViewById(R.id.tv_order_ordernumber);
			listItemView.tv_order_ordertime = (TextView) convertView.findViewById(R.id.tv_order_ordertime);
			listItemView.btn_consume_cancel = (TextView)convertView.findViewById(R.id.btn_consume_cancel);
			listItemView.btn_consume_sure = (TextView)convertView.findViewById(R.id.btn_consume_sure);
			listItemView.iv_arrow_right = (ImageView)convertView.findViewById(R.id.iv_arrow_right);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// order id for the click handler, refreshed on every (recycled) row
		listItemView.btn_consume_cancel.setTag(listItems.get(position).getId());
		listItemView.btn_consume_sure.setTag(listItems.get(position).getId());
		// The image URL is BaseParam.URL joined with the order's relative image path.
		ImageLoader.getInstances(context).DisplayImage(BaseParam.URL +listItems.get(position).getImg(), listItemView.iv_order_img);
		// Name text is written in both branches, so a recycled row never keeps the previous
		// order's name.
		if(!listItems.get(position).getPackagename().equals(""))
			listItemView.tv_order_name.setText(listItems.get(position).getPackagename());
		else
			listItemView.tv_order_name.setText("");
		listItemView.tv_order_unit_price.setText(listItems.get(position).getUnitprice());
		listItemView.tv_order_number.setText(listItems.get(position).getNumber());
		listItemView.tv_order_price.setText(listItems.get(position).getPrice());
		listItemView.tv_order_ordernumber.setText("订单号：" + listItems.get(position).getOrdernumber());
		listItemView.tv_order_ordertime.setText(listItems.get(position).getSubmit_time());
		// Only the rate button is used in this tab; the cancel button and arrow are hidden on
		// every bind.
		listItemView.btn_consume_cancel.setVisibility(View.GONE);
		listItemView.btn_consume_sure.setText("立即评价");
		listItemView.iv_arrow_right.setVisibility(View.GONE);
		img = listItems.get(position).getImg();
		packagename = listItems.get(position).getPackagename();
		// this row's values; the fields get overwritten by later rows
		final String itemImg = img;
		final String itemPackagename = packagename;

		// Replaces any listener the recycled row carried, so each click uses the locals captured
		// for the order bound last to this row.
		listItemView.btn_consume_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current order's id, set just before binding.
				String consumeid = (String) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("consumeid", consumeid);
				// img is the raw relative path, without the BaseParam.URL prefix that is used for
				// display.
				intent.putExtra("img", itemImg);
				intent.putExtra("packagename", itemPackagename);
				// Targets CommentAct explicitly, with the activity as the launching context.
				intent.setClass(context, CommentAct.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holder for one row's child views, stored as that row's tag.
	 */
	public final class ListItemView {
		public ImageView iv_order_img;//产品图片
		public TextView tv_order_name;//产品名称
		public TextView tv_order_unit_price;//单价
		public TextView tv_order_number;//购买数量
		public TextView tv_order_price;//总价
		public TextView tv_order_ordernumber;//订单号
		public TextView tv_order_ordertime;//下单时间
		public TextView btn_consume_cancel;//取消订单
		public TextView btn_consume_sure;//确认消费
		public ImageView iv_arrow_right;
	}
}
