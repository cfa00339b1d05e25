/*
 * Holds an id, a name, a money amount and an expiredatetime as plain strings with getters and
 * setters. The amount and time stay text, so checking expiry or adding amounts needs parsing.
 */
package com.quarelix.weiliang.vo;

public class CouponParam {
	private String id;
	private String name;
	private String money;
	private String expiredatetime;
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
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getExpiredatetime() {
		return expiredatetime;
	}
	public void setExpiredatetime(String expiredatetime) {
		this.expiredatetime = expiredatetime;
	}
}
