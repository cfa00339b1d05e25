/*
 * Holds a name, a number and an addtime as plain strings with getters and setters; neither the
 * number nor the time is parsed here.
 */
package com.quarelix.weiliang.vo;

public class MyIntegralListParam {
	private String name;
	private String number;
	private String addtime;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
