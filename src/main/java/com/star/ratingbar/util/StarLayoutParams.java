/*
 * Chainable settings for a row of stars: each setter stores its value and returns this, so calls
 * can be strung together before StarLinearLayout.setStarParams reads them back through the
 * getters. Defaults are five stars in total, none selected, no spacing, not selectable and null
 * drawables. Values are stored as given with no range checks, and counts are clamped only in the
 * layout.
 */
package com.star.ratingbar.util;

import android.graphics.drawable.Drawable;

/**
 * 星级控件参数（链式设置）
 */
public class StarLayoutParams extends BaseAttrs {

	private Drawable normalStar;
	private Drawable selectedStar;
	private boolean selectable;
	private int selectedStarNum = 0;
	private int totalStarNum = 5;
	private int starHorizontalSpace = 0;

	public StarLayoutParams() {
		super();
	}

	public StarLayoutParams setNormalStar(Drawable normalStar) {
		this.normalStar = normalStar;
		return this;
	}

	public StarLayoutParams setSelectedStar(Drawable selectedStar) {
		this.selectedStar = selectedStar;
		return this;
	}

	public StarLayoutParams setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	public StarLayoutParams setSelectedStarNum(int selectedStarNum) {
		this.selectedStarNum = selectedStarNum;
		return this;
	}

	public StarLayoutParams setTotalStarNum(int totalStarNum) {
		this.totalStarNum = totalStarNum;
		return this;
	}

	public StarLayoutParams setStarHorizontalSpace(int starHorizontalSpace) {
		this.starHorizontalSpace = starHorizontalSpace;
		return this;
	}

	public Drawable getNormalStar() {
		return normalStar;
	}

	public Drawable getSelectedStar() {
		return selectedStar;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public int getSelectedStarNum() {
		return selectedStarNum;
	}

	public int getTotalStarNum() {
		return totalStarNum;
	}

	public int getStarHorizontalSpace() {
		return starHorizontalSpace;
	}
}
