/*
 * Feeds a list of BeautyTabParam service packages into rows built from the item_beauty_deals
 * layout. getView inflates a row only when no recycled view is passed in. It caches the row's
 * child views in a ListItemView stored as the view's tag. It then fills the cover image, name,
 * address, price pair and expiry line from the item at that position. The list is kept by
 * reference, so getCount and getView read whatever the caller's list holds at the time of the
 * call.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.HomeSearch_ServiceTab;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.List;

public class ServiceSearchAdapter extends BaseAdapter
{
private List<BeautyTabParam> listItems;
private LayoutInflater listContainer;
private HomeSearch_ServiceTab context;


public ServiceSearchAdapter(HomeSearch_ServiceTab context,List<BeautyTabParam> listItems)
{
     
  this.context = context;
  this.listContainer = LayoutInflater.from(context);
  this.listItems = listItems;
    
}

 
public int getCount()
{
    return listItems.size();
}

 
public Object getItem(int position)
{
    return listItems.get(position);
}
 
public long getItemId(int position)
{
    // The id is the position itself, so an item's id changes whenever entries before it are added
    // or removed.
    return position;
}
 
public View getView(int position, View convertView, ViewGroup parent)
{
    ListItemView  listItemView = null;
     
      // Only a fresh row pays for inflating and the findViewById lookups; a recycled row gets the
      // same holder back from its tag.
      if (convertView == null)
      {
    listItemView = new ListItemView();
    convertView = listContainer.inflate(R.layout.item_beauty_deals, null);
    listItemView.packagename=(TextView) convertView.findViewById(R.id.tv_beautydeals_packagename);//套餐名称
    listItemView.sales=(TextView) convertView.findViewById(R.id.tv_beautydeals_sales);//价格
    listItemView.price=(TextView) convertView.findViewById(R.id.tv_beautydeals_price);//原价
    listItemView.address=(TextView) convertView.findViewById(R.id.tv_beautydeals_address);//地址（门店名称）
    listItemView.beauty_img=(ImageView) convertView.findViewById(R.id.iv_beautydeals_img);//套餐封面
    listItemView.expiredatetime=(TextView) convertView.findViewById(R.id.tv_beautydeals_expiredatetime);//有效时间
    
    convertView.setTag(listItemView);
     }
     else {
     listItemView = (ListItemView)convertView.getTag();
     }
    


   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listItems.get(position).getImg(),
     listItemView.beauty_img);
   if (!listItems.get(position).getPackagename().equals("")) {
   listItemView.packagename.setText(listItems.get(position).getPackagename());

   }else {
	   listItemView.packagename.setText("");
   }
   if (!listItems.get(position).getAddress().equals("")) {
	listItemView.address.setText(listItems.get(position).getAddress());
   }else {
	   listItemView.address.setText("");
   }
   // Two prices show only when both strings are non-empty: price "198" with sales "99" gives "￥99"
   // plus a visible "原价：198". With sales empty, the main line becomes "￥198" and the
   // original-price view is hidden.
   if (!listItems.get(position).getPrice().equals("")&&!listItems.get(position).getSales().equals("")) {
   listItemView.sales.setText("￥"+listItems.get(position).getSales());
   listItemView.price.setText("原价："+listItems.get(position).getPrice());
   listItemView.price.setVisibility(View.VISIBLE);
   }else {
	   listItemView.sales.setText("￥"+listItems.get(position).getPrice());
	   listItemView.price.setVisibility(View.GONE);
   }
   try{
	   String Expiredatetime =  listItems.get(position).getExpiredatetime();
	   // A null or empty expiry leaves the line blank, and the explicit setText("") clears any
	   // text a recycled row carried from its previous item.
	   if (Expiredatetime!= null && !Expiredatetime.equals("")) {
		listItemView.expiredatetime.setText("截止时间："+Expiredatetime);
	}else {
		listItemView.expiredatetime.setText("");
	}
   }catch(Exception e){
	   e.printStackTrace();
   }
	return convertView;
}


public final class ListItemView{               
        public TextView packagename;         
     public TextView sales;                          
    public TextView price;                          
      public TextView name;
      public TextView address;  
      public TextView expiredatetime;
         
     public ImageView beauty_img; 
   
}
}
