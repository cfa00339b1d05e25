/*
 * Uses the parent's row rendering unchanged and accepts only the MyFansTwoTab host.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.center.MyFansTwoTab;
import com.quarelix.weiliang.vo.MyFansTabParam;

import java.util.List;

/**
 * 二级粉丝（MyFansTwoTab），行同 MyFansOneAdapter
 */
public class MyFansTwoAdapter extends MyFansOneAdapter {

	public MyFansTwoAdapter(MyFansTwoTab context, List<MyFansTabParam> listItems) {
		super(context, listItems);
	}
}
