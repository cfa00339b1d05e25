/*
 * Holds a single image string with a plain getter and setter.
 */
package com.quarelix.weiliang.vo;

public class ShopDetailStoreParam {
	private String img;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
