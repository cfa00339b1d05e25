/*
 * Adds only a constructor that accepts just an AreaDeals_HairTab and passes it and the list to
 * BeautyDealsAdapter.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.AreaDeals_HairTab;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.List;

/**
 * 美发套餐列表（行同 BeautyDealsAdapter）
 */
public class HairDealsAdapter extends BeautyDealsAdapter {

	public HairDealsAdapter(AreaDeals_HairTab context, List<BeautyTabParam> listItems) {
		super(context, listItems);
	}

}
