/*
 * Adds only a constructor that requires an OfficialNewAct and forwards it, with the list, to
 * HomeNewsListAdapter.
 */
package com.quarelix.weiliang.adapter;

import com.quarelix.weiliang.activity.OfficialNewAct;
import com.quarelix.weiliang.vo.NewsListParam;

import java.util.List;

/**
 * 官方公告列表（行同 HomeNewsListAdapter）
 */
public class NewsListAdapter extends HomeNewsListAdapter {

	public NewsListAdapter(OfficialNewAct context, List<NewsListParam> listItems) {
		super(context, listItems);
	}

}
