/*
 * Same star row as StarLinearLayout, but every selection, including the initial one made by
 * setStarParams, goes to CommentAct.shop_num instead of service_num.
 */
package com.star.ratingbar.util;

import android.content.Context;
import android.util.AttributeSet;

import com.quarelix.weiliang.activity.center.CommentAct;

/**
 * 同 StarLinearLayout，评分写到店铺评分 CommentAct.shop_num
 */
public class StarLinearLayout2 extends StarLinearLayout {

	public StarLinearLayout2(Context context) {
		super(context);
	}

	public StarLinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void writeScore(int num) {
		CommentAct.shop_num = String.valueOf(num);
	}
}
