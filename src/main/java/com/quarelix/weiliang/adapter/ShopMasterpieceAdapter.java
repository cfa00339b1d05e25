/*
 * Renders each ShopMasterpieceParam as a row with a technician avatar, the technician and shop
 * names, the shop address and a block of up to nine work images. getView inflates item_masterpiece
 * only when there is no view to recycle, and caches all thirteen child views in a ListItemView
 * tag. Each bind sets the header fields, then empties all nine work slots, then fills slots in
 * order from the item's album list until the album runs out. Images come from BaseParam.URL plus
 * the stored relative path, through the app ImageLoader tied to the ShopMasterpieceAct context.
 */
package com.quarelix.weiliang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.ShopMasterpieceAct;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopMasterpieceParam;

import java.util.ArrayList;
import java.util.List;

public class ShopMasterpieceAdapter extends BaseAdapter
{
private List<ShopMasterpieceParam> listItems;
private LayoutInflater listContainer;
private ShopMasterpieceAct context;


public ShopMasterpieceAdapter(ShopMasterpieceAct context,List<ShopMasterpieceParam> listItems)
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
    convertView = listContainer.inflate(R.layout.item_masterpiece, null);
    listItemView.iv_technician_img = (ImageView)convertView.findViewById(R.id.iv_technician_img);//技师头像
    listItemView.tv_technician_name = (TextView)convertView.findViewById(R.id.tv_technician_name);//技师姓名
    listItemView.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);//门店名称
    listItemView.tv_shop_address = (TextView)convertView.findViewById(R.id.tv_shop_address);//门店地址
    listItemView.iv_work_img1 = (ImageView)convertView.findViewById(R.id.iv_work_img1);//作品1
    listItemView.iv_work_img2 = (ImageView)convertView.findViewById(R.id.iv_work_img2);//作品2
    listItemView.iv_work_img3 = (ImageView)convertView.findViewById(R.id.iv_work_img3);//作品3
    listItemView.iv_work_img4 = (ImageView)convertView.findViewById(R.id.iv_work_img4);//作品4
    listItemView.iv_work_img5 = (ImageView)convertView.findViewById(R.id.iv_work_img5);//作品5
    listItemView.iv_work_img6 = (ImageView)convertView.findViewById(R.id.iv_work_img6);//作品6
    listItemView.iv_work_img7 = (ImageView)convertView.findViewById(R.id.iv_work_img7);//作品7
    listItemView.iv_work_img8 = (ImageView)convertView.findViewById(R.id.iv_work_img8);//作品8
    listItemView.iv_work_img9 = (ImageView)convertView.findViewById(R.id.iv_work_img9);//作品9
    convertView.setTag(listItemView);
     }
     else {
     listItemView = (ListItemView)convertView.getTag();
     }
    


   // The avatar and the three texts are overwritten on every bind, so a recycled row does not keep
   // the previous technician's header.
   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listItems.get(position).getTximg(),
     listItemView.iv_technician_img);//设置技师头像
   listItemView.tv_technician_name.setText(listItems.get(position).getName());//设置技师姓名
   listItemView.tv_shop_name.setText(listItems.get(position).getMerchant_name());//设置门店名称
   listItemView.tv_shop_address.setText(listItems.get(position).getAddress());//门店地址
   //作品不足九张时，复用行里多出的格子不留上一行的图
   for (ImageView iv : new ImageView[]{listItemView.iv_work_img1, listItemView.iv_work_img2, listItemView.iv_work_img3,
		   listItemView.iv_work_img4, listItemView.iv_work_img5, listItemView.iv_work_img6,
		   listItemView.iv_work_img7, listItemView.iv_work_img8, listItemView.iv_work_img9}) {
	   // Cancelling the Universal Image Loader task bound to this view first keeps a load still
	   // pending from the previous item from setting its bitmap after the slot is cleared.
	   com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(iv);
	   iv.setImageDrawable(null);
   }
   try{
	   // Slots are filled in album order and stop at the first missing index. An album of 4 paths
	   // fills slots 1 to 4, then listzp.get(4) throws IndexOutOfBoundsException and the catch
	   // ends the filling, leaving slots 5 to 9 as cleared above. An album longer than nine shows
	   // only its first nine.
	   ArrayList<String> listzp= listItems.get(position).getAlbum();
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(0), listItemView.iv_work_img1);//设置作品1
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(1), listItemView.iv_work_img2);//设置作品2
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(2), listItemView.iv_work_img3);//设置作品3
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(3), listItemView.iv_work_img4);//设置作品4
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(4), listItemView.iv_work_img5);//设置作品5
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(5), listItemView.iv_work_img6);//设置作品6
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(6), listItemView.iv_work_img7);//设置作品7
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(7), listItemView.iv_work_img8);//设置作品8
	   ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+listzp.get(8), listItemView.iv_work_img9);//设置作品9
   }catch(Exception e){
	   e.printStackTrace();
   }
    return convertView;
}


/**
 * Holder created once per inflated row and stored as the row's tag, so each later bind reaches all
 * thirteen child views without findViewById.
 */
public final class ListItemView{               
        public ImageView iv_technician_img; //技师头像                             
        public TextView tv_technician_name; //技师姓名                             
        public TextView tv_shop_name; //门店名称
        public TextView tv_shop_address; //门店地址
        public ImageView iv_work_img1; //作品1
        public ImageView iv_work_img2; //作品2
        public ImageView iv_work_img3; //作品3
        public ImageView iv_work_img4; //作品4
        public ImageView iv_work_img5; //作品5
        public ImageView iv_work_img6; //作品6
        public ImageView iv_work_img7; //作品7
        public ImageView iv_work_img8; //作品8
        public ImageView iv_work_img9; //作品9
        
         
   
}
}
