/*
 * Base class whose constructor stores MyApplication.instance() in mContext for subclasses to use.
 */
package com.star.ratingbar.util;

import android.content.Context;

import com.quarelix.weiliang.custom.MyApplication;

public class BaseAttrs {
	public static final int INVAILD_VALUE = -1;
	protected Context mContext;

	protected BaseAttrs() {
		this.mContext = MyApplication.instance();
	}

}
