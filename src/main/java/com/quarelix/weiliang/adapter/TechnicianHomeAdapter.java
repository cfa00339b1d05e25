/*
 * Uses TechnicianAdapter's grid cells unchanged and accepts only the HomeAct host.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.HomeAct;
import com.quarelix.weiliang.vo.ShopTechnicianParam;

import java.util.List;

/**
 * 首页明星技师网格（行同 TechnicianAdapter）
 */
public class TechnicianHomeAdapter extends TechnicianAdapter {

	public TechnicianHomeAdapter(HomeAct context, List<ShopTechnicianParam> listItems) {
		super(context, listItems);
	}

}
