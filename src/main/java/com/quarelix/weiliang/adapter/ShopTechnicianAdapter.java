/*
 * Uses TechnicianAdapter's grid cells unchanged and accepts only the ShopTechnicianAct host.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.ShopTechnicianAct;
import com.quarelix.weiliang.vo.ShopTechnicianParam;

import java.util.List;

/**
 * 店铺全部技师网格（行同 TechnicianAdapter）
 */
public class ShopTechnicianAdapter extends TechnicianAdapter {

	public ShopTechnicianAdapter(ShopTechnicianAct context, List<ShopTechnicianParam> listItems) {
		super(context, listItems);
	}

}
