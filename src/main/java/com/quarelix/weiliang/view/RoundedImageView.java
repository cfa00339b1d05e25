/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view. The corner
 * radius is 6 dp, turned into pixels once at construction, and the clip path is rebuilt on every
 * draw from the current size.
 */
package com.quarelix.weiliang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：在 onDraw 里按圆角矩形裁剪后再绘制
 */
public class RoundedImageView extends ImageView {

	/** 圆角半径（dp） */
	private static final float RADIUS_DP = 6f;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundedImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// E.g. a density of 2.0 gives a 12 px radius.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w > 0 && h > 0) {
			clipPath.reset();
			rect.set(0, 0, w, h);
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
			// Restoring to this saved count after drawing removes the clip again, so later drawing
			// on the same canvas is not cut to the rounded shape.
			int save = canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.onDraw(canvas);
		}
	}
}
