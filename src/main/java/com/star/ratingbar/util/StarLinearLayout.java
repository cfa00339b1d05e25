/*
 * Horizontal row of star ImageViews built from a StarLayoutParams. setStarParams rebuilds the
 * children and spaces every star after the first by the horizontal space. When the params are
 * selectable, each star gets a click that selects it and all stars before it. select shows a fresh
 * copy of the selected drawable on the first n stars and of the normal one on the rest, then
 * passes n to writeScore, which stores it in CommentAct.service_num here and can be overridden by
 * subclasses.
 */
package com.star.ratingbar.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarelix.weiliang.activity.center.CommentAct;

/**
 * 一排星星；可选时点第 n 颗选中 1..n，并写出评分（服务评分 CommentAct.service_num）
 */
public class StarLinearLayout extends LinearLayout {

	private StarLayoutParams params;

	public StarLinearLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public StarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setStarParams(StarLayoutParams params) {
		this.params = params;
		removeAllViews();
		setOrientation(HORIZONTAL);
		int total = Math.max(0, params.getTotalStarNum());
		for (int i = 0; i < total; i++) {
			ImageView star = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.leftMargin = params.getStarHorizontalSpace();
			}
			star.setLayoutParams(lp);
			if (params.isSelectable()) {
				final int num = i + 1;
				star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(num);
					}
				});
			}
			addView(star);
		}
		// The initial count is clamped to 0..total, e.g. 7 selected of 5 stars shows 5, and it is
		// written out as the score as well.
		select(Math.min(Math.max(0, params.getSelectedStarNum()), total));
	}

	/** 选中前 num 颗星并写出评分 */
	private void select(int num) {
		for (int i = 0; i < getChildCount(); i++) {
			Drawable d = i < num ? params.getSelectedStar() : params.getNormalStar();
			((ImageView) getChildAt(i)).setImageDrawable(copy(d));
		}
		writeScore(num);
	}

	/** 每颗星用自己的 Drawable 实例（同一实例不能挂在多个 View 上） */
	private static Drawable copy(Drawable d) {
		if (d == null || d.getConstantState() == null) {
			return d;
		}
		return d.getConstantState().newDrawable().mutate();
	}

	/** 写出评分：服务评分 */
	protected void writeScore(int num) {
		CommentAct.service_num = String.valueOf(num);
	}
}
