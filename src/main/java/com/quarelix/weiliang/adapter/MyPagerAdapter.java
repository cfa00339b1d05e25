/*
 * Carousel adapter over views built by the caller. Each page is attached on demand, and tapping it
 * opens IndexAdAct with the matching link URL by index. Pages without a usable link do nothing
 * when tapped. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.quarelix.weiliang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quarelix.weiliang.activity.IndexAdAct;

import java.util.List;

/**
 * 首页轮播图；点击打开 link_url 对应的网页
 */
public class MyPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	private List<String> linkUrls;

	public MyPagerAdapter(Context context, List<View> views, List<String> linkUrls, List<String> types) {
		this.context = context;
		this.views = views;
		this.linkUrls = linkUrls;
		// types（banner 的 type）含义未知，暂不使用
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		// A view still attached to an earlier container is detached first, because
		// ViewGroup.addView throws when the child already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link list may be shorter than the view list; pages beyond its end are not
				// clickable.
				if (position >= linkUrls.size()) {
					return;
				}
				String url = linkUrls.get(position);
				if (url == null || url.trim().equals("")) {
					return;
				}
				Intent intent = new Intent(context, IndexAdAct.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "微靓");
				// Starting an activity from a non-Activity context needs the NEW_TASK flag.
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be destroyed and recreated on notifyDataSetChanged.
		return POSITION_NONE;
	}

}
