/*
 * Holds id, name and tximg as strings, each read and written through a plain getter and setter
 * with no checks.
 */
package com.quarelix.weiliang.vo;

public class ShopTechnicianParam {
	private String id;
	private String name;
	private String tximg;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTximg() {
		return tximg;
	}
	public void setTximg(String tximg) {
		this.tximg = tximg;
	}
}
