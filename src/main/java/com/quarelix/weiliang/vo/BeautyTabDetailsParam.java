/*
 * Holds ten String fields, from img and packagename through sales and price to serviceprocess and
 * synopsis, each with a plain getter and setter. Nothing is parsed or checked: sales and price are
 * kept as text, so any arithmetic or formatting falls to the caller, and every field reads back
 * null until it is set.
 */
package com.quarelix.weiliang.vo;

public class BeautyTabDetailsParam {
	private String img;
	private String packagename;
	private String sales;
	private String price;
	private String name;
	private String address;
	private String permtype;
	private String hairdye;
	private String serviceprocess;
	private String synopsis;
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
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPermtype() {
		return permtype;
	}
	public void setPermtype(String permtype) {
		this.permtype = permtype;
	}
	public String getHairdye() {
		return hairdye;
	}
	public void setHairdye(String hairdye) {
		this.hairdye = hairdye;
	}
	public String getServiceprocess() {
		return serviceprocess;
	}
	public void setServiceprocess(String serviceprocess) {
		this.serviceprocess = serviceprocess;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
}
