/*
 * Plain bean carrying five string fields, each read and written through its own getter and setter
 * with no checks.
 */
package com.quarelix.weiliang.vo;

public class TechnicianDetailWorkParam {
	/**
	 * Every field stays null until its setter runs, and setters accept null or empty values
	 * unchanged.
	 */
	private String id;
	private String opusname;
	private String img;
	private String hairid;
	private String merchantid;	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOpusname() {
		return opusname;
	}
	public void setOpusname(String opusname) {
		this.opusname = opusname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getHairid() {
		return hairid;
	}
	public void setHairid(String hairid) {
		this.hairid = hairid;
	}
	public String getMerchantid() {
		return merchantid;
	}
	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}
	
}
