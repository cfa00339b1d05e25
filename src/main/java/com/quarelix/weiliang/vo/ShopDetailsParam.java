/*
 * Holds five plain strings with getters and setters, including two separate image values, img and
 * log_img. Nothing checks or formats the phone or address text.
 */
package com.quarelix.weiliang.vo;

public class ShopDetailsParam {
	private String img;
	private String log_img;
	private String name;
	private String phone;
	private String address;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getLog_img() {
		return log_img;
	}
	public void setLog_img(String log_img) {
		this.log_img = log_img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
