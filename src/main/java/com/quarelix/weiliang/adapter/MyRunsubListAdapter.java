/*
 * Uses the parent's name, number and time rows unchanged and accepts only the MyRunsubAct host.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.center.MyRunsubAct;
import com.quarelix.weiliang.vo.MyIntegralListParam;

import java.util.List;

/**
 * 分润（MyRunsubAct），行同 MyIntegralListAdapter
 */
public class MyRunsubListAdapter extends MyIntegralListAdapter {

	public MyRunsubListAdapter(MyRunsubAct context, List<MyIntegralListParam> listItems) {
		super(context, listItems);
	}
}
