/*
 * Uses TechnicianAdapter's grid cells unchanged and accepts only the ShopDetailAct host.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.ShopDetailAct;
import com.quarelix.weiliang.vo.ShopTechnicianParam;

import java.util.List;

/**
 * 店铺详情的技师网格（行同 TechnicianAdapter）
 */
public class ShopDetailTechnicianAdapter extends TechnicianAdapter {

	public ShopDetailTechnicianAdapter(ShopDetailAct context, List<ShopTechnicianParam> listItems) {
		super(context, listItems);
	}

}
