/*
 * Holds a result and a msg as plain strings with getters and setters; nothing here interprets the
 * result value.
 */
package com.quarelix.weiliang.vo;

public class CommonParam {
	private String result;
	private String msg;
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
}
