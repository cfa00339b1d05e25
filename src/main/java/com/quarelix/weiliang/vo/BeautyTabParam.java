/*
 * Holds nine String fields, including both an id and a productid, each with a plain getter and
 * setter. Nothing is validated or converted: price, sales and expiredatetime stay as the text they
 * were set with. Comparing them as numbers or dates needs parsing by the caller, and unset fields
 * read back null.
 */
package com.quarelix.weiliang.vo;

public class BeautyTabParam {
	private String id;
	private String productid;
	private String name;
	private String packagename;
	private String img;
	private String address;
	private String price;
	private String sales;
	private String expiredatetime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getExpiredatetime() {
		return expiredatetime;
	}
	public void setExpiredatetime(String expiredatetime) {
		this.expiredatetime = expiredatetime;
	}
}
