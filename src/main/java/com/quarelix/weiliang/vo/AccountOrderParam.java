/*
 * Holds one order record as eight String fields, each read and written through a plain getter and
 * setter with no checks. Values named as prices, counts, order numbers and times are therefore
 * kept exactly as the text that was set. Fields start as null and stay null until their setter is
 * called, and nothing here parses, formats or compares them.
 */
package com.quarelix.weiliang.vo;

public class AccountOrderParam {
	private String id;
	private String img;
	private String packagename;
	private String unitprice;
	private String number;
	private String price;
	private String ordernumber;
	private String submit_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOrdernumber() {
		return ordernumber;
	}
	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}
	public String getSubmit_time() {
		return submit_time;
	}
	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}
}
