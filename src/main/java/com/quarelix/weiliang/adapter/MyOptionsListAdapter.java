/*
 * Uses the parent's name, number and time rows unchanged and accepts only the MyOptionsAct host.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.center.MyOptionsAct;
import com.quarelix.weiliang.vo.MyIntegralListParam;

import java.util.List;

/**
 * 期权（MyOptionsAct），行同 MyIntegralListAdapter
 */
public class MyOptionsListAdapter extends MyIntegralListAdapter {

	public MyOptionsListAdapter(MyOptionsAct context, List<MyIntegralListParam> listItems) {
		super(context, listItems);
	}
}
