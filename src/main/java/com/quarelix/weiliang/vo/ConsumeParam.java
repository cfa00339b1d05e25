/*
 * Holds an id, a price and an ordernumber as plain strings with getters and setters; the price is
 * kept as text and never parsed here.
 */
package com.quarelix.weiliang.vo;

public class ConsumeParam {
	private String id;
	private String price;
	private String ordernumber;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
}
