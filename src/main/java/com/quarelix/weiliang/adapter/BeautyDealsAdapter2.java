/*
 * Adds only a constructor that accepts just an AreaDealsAct2 and passes it and the list to
 * BeautyDealsAdapter.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.AreaDealsAct2;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.List;

/**
 * 店铺服务列表（行同 BeautyDealsAdapter）
 */
public class BeautyDealsAdapter2 extends BeautyDealsAdapter {

	public BeautyDealsAdapter2(AreaDealsAct2 context, List<BeautyTabParam> listItems) {
		super(context, listItems);
	}

}
