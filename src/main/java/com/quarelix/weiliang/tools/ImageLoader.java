/*
 * Singleton facade that forwards image requests to the universal-image-loader singleton. It does
 * nothing when the view is null or that loader has not been initialised, and it prints any
 * exception from the load instead of passing it on.
 */
package com.quarelix.weiliang.tools;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载：交给 universal-image-loader（MyApplication 中初始化）
 */
public class ImageLoader {

	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (view == null || !loader.isInited()) {
			return;
		}
		try {
			loader.displayImage(url, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DisplayImage(String url, ImageView view, boolean b) {
		DisplayImage(url, view);
	}
}
