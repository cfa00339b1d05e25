/*
 * Shows orders for OrderTabAct3 with refund and confirm-consumption buttons, and sends the
 * matching request when one is tapped. getView fills each item_my_order row and writes the order
 * id into both buttons' tags. Its listeners read that id back from the clicked view and call
 * requestChargeBack or requestConfirmOrder. Both requests rebuild the shared param and value lists
 * through initWeb and post userid and id to their endpoint via HttpApi.generalRequest. They then
 * decrypt the reply with BackAES and toast the outcome taken from its JSON result field.
 */
package com.quarelix.weiliang.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.center.OrderTabAct3;
import com.quarelix.weiliang.popup.GetDialog;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.AccountOrderParam;
import com.quarelix.weiliang.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderTabAct3Adapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<AccountOrderParam> listItems;
	/**
	 * Used for ImageLoader, for toasts and for reading the network error string.
	 */
	private OrderTabAct3 context;

	public OrderTabAct3Adapter(OrderTabAct3 context, List<AccountOrderParam> listItems) {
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
			// Inflated only for a new row; the tags that must track the current order are set
			// after the if/else.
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
		// order id for the click handlers, refreshed on every (recycled) row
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
		// Labels are reset on every bind because the shared layout shows different actions per
		// tab.
		listItemView.btn_consume_cancel.setText("申请退款");
		listItemView.btn_consume_sure.setText("确认消费");
		listItemView.iv_arrow_right.setVisibility(View.GONE);

		// Listeners are replaced on every bind. Each one reads the id at click time, so it acts on
		// whichever order the row shows when tapped.
		listItemView.btn_consume_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was set to a String id just above, which makes this cast hold for rows
				// bound here.
				String id = (String)v.getTag();
				requestChargeBack(id);
			}
		});

		listItemView.btn_consume_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String)v.getTag();
				requestConfirmOrder(id);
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

	public Dialog progressDialog = null;
	public GetDialog dia = null;
	/**
	 * Parallel lists of request parameter names and values, where entry i of param pairs with
	 * entry i of value. Names and values must therefore be added in the same order.
	 */
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();
	/**
	 * Replaces both lists with new empty ones, so a request never carries pairs left over from an
	 * earlier one.
	 */
	public void initWeb() {
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
	}
	//确认消费
	public void requestConfirmOrder(String id){
		// Must run before the adds; otherwise the lists would still hold the previous request's
		// pairs and the ids would be sent twice.
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("id");
		value.add(id);
		// The reply reaches requestListener as an encrypted string.
		HttpApi.<String>generalRequest(BaseParam.URL_CONFIRM_ORDER, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String data) {
				try{
					// The reply is decrypted with AppStatic.AES_KEY and mode argument 1, then
					// parsed as a JSON object.
					String data_decrypt = BackAES.decrypt(data, AppStatic.AES_KEY, 1);
					JSONObject jb = new JSONObject(data_decrypt);
					// A result of "1" shows a fixed success toast and "0" shows the server's msg.
					// Any other result value shows nothing.
					if(jb.getString("result").equals("1")){
						AppTools.getToast(context, "确认消费成功！");
					}else if(jb.getString("result").equals("0")){
						String resultmsg = jb.getString("msg");
						AppTools.getToast(context, resultmsg);
					}
				}catch (Exception e){
					e.printStackTrace();
					AppTools.getToast(context, context.getString(R.string.network_err));
				}
			}
		}, param, value, true, false, true);
	}
	//申请退款
	public void requestChargeBack(String id){
		// Follows the same request steps as requestConfirmOrder, but posts to URL_CHARGE_BACK and
		// reports refund success instead.
		initWeb();
		param.add("userid");
		value.add(BaseParam.uid);
		param.add("id");
		value.add(id);
		HttpApi.<String>generalRequest(BaseParam.URL_CHARGE_BACK, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String data) {
				try{
					// Decrypted and parsed the same way as the confirm-order reply.
					String data_decrypt = BackAES.decrypt(data, AppStatic.AES_KEY, 1);
					JSONObject jb = new JSONObject(data_decrypt);
					// "1" means the refund request was accepted and "0" carries the server's
					// message. Other values are silent.
					if(jb.getString("result").equals("1")){
						AppTools.getToast(context, "申请退款成功！");
					}else if(jb.getString("result").equals("0")){
						String resultmsg = jb.getString("msg");
						AppTools.getToast(context, resultmsg);
					}
				}catch (Exception e){
					e.printStackTrace();
					AppTools.getToast(context, context.getString(R.string.network_err));
				}
			}
		}, param, value, true, false, true);
	}

}
