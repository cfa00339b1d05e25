/*
 * Full-screen image browser. It reads a URL list and a start index from the intent, pages through
 * them with a ViewPager and keeps an "n/total" indicator in step with the selected page. The
 * adapter creates a fresh ImageView for each page, hands its URL to ImageLoader, and closes the
 * activity when any image is tapped.
 */
package com.quarelix.weiliang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看，点击图片关闭
 */
public class ImagePagerActivity extends MyActivity {

	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_pager);

		// A missing extra gives an empty list, so the pager has no pages and the indicator stays
		// blank.
		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		// An out-of-range index falls back to the first image; for example, index 5 with 3 URLs
		// opens image 1.
		if (index < 0 || index >= urls.size()) {
			index = 0;
		}

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// The indicator is set directly because selecting the page that is already current, such
		// as index 0, may not call onPageSelected.
		showIndicator(index);
	}

	/** 显示 "n/总数" */
	private void showIndicator(int position) {
		// Position is zero-based, so position 2 of 5 shows "3/5".
		indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so the key and the
			// view are compared by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstances(ImagePagerActivity.this).DisplayImage(urls.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this page.
			container.removeView((View) object);
		}
	}
}
