/*
 * Same result and msg pair as CommonParam plus a uid string, each with a plain getter and setter
 * and null until set.
 */
package com.quarelix.weiliang.vo;

public class LandParam {
	private String result;
	private String msg;
	private String uid;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
