/*
 * Holds seven string fields for one detail record: name, img, merchantimg, merchant_name, address,
 * phone and synopsis. Each field is reached only through a matching getter and setter that return
 * or assign it directly, so null and empty values pass through unchanged.
 */
package com.quarelix.weiliang.vo;

public class TechnicianDetailsParam {
	private String name;
	private String img;
	private String merchantimg;
	private String merchant_name;
	private String address;
	private String phone;
	private String synopsis;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMerchantimg() {
		return merchantimg;
	}
	public void setMerchantimg(String merchantimg) {
		this.merchantimg = merchantimg;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
}
