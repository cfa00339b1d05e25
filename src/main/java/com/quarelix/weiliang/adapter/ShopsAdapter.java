/*
 * Binds ShopListParam entries to item_shops_shadow rows showing the shop name, its image and a
 * distance label. The distance label depends on shared static state: it is shown only when the
 * latitude and longitude held in AppStatic are non-empty and the shop has non-zero, non-empty
 * coordinates. In that case the entry's distance string is shown in metres when under 1, and as
 * given with a km suffix otherwise.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.ShopAct;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.List;

public class ShopsAdapter extends BaseAdapter
{
private List<ShopListParam> listItems;
private LayoutInflater listContainer;
private ShopAct context;
               


public ShopsAdapter(ShopAct context,List<ShopListParam> listItems)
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
    return position;
}
 
public View getView(int position, View convertView, ViewGroup parent)
{
    ListItemView  listItemView = null;
     
      if (convertView == null)
      {
    listItemView = new ListItemView();
    convertView = listContainer.inflate(R.layout.item_shops_shadow, null);
    listItemView.name=(TextView) convertView.findViewById(R.id.tv_shops_name);
    listItemView.img=(ImageView) convertView.findViewById(R.id.iv_shops_img); 
    listItemView.distance=(TextView) convertView.findViewById(R.id.tv_shops_distance);
    
    convertView.setTag(listItemView);
     }
     else {
     listItemView = (ListItemView)convertView.getTag();
     }
     
    
     
    
  listItemView.name.setText((listItems.get(position).getName()));

  	// A coordinate string of exactly "0" or "" on the shop side, or an empty AppStatic value,
  	// counts as unknown and shows the placeholder text.
  	if (listItems.get(position).getLatitude().equals("0")
			|| listItems.get(position).getLatitude().equals("")
			|| listItems.get(position).getLongitude().equals("0")
			|| listItems.get(position).getLongitude().equals("")
			|| AppStatic.longitude.equals("") || AppStatic.latitude.equals("")) {
  		listItemView.distance.setText("暂无距离信息");
	} else {
		// The distance is read as kilometres: "0.3456" becomes 345.6 m and rounds to "346m", while
		// "2.5" is shown unchanged as "2.5km".
		double distance = Double.parseDouble(listItems.get(position).getDistance());
		// 不足1公里时按米显示
		if (distance < 1) {
			double distance_m = distance * 1000;
			String m = String.valueOf(Math.round(distance_m));
			listItemView.distance.setText(m + "m");
		} else {
			listItemView.distance.setText(listItems.get(position)
					.getDistance() + "km");
		}
	}
  	// The image is requested after the text on every bind, so a recycled row also gets its current
  	// shop's picture.
  	ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listItems.get(position).getImg(), 
  			listItemView.img);
   return convertView;
}


public final class ListItemView{               
      public TextView name;                              
         
      public TextView distance;
      public ImageView img;  
      
   
}
}
