/*
 * Holds an id, a username and an addtime as plain strings with getters and setters; addtime is
 * kept as text, not as a parsed date.
 */
package com.quarelix.weiliang.vo;

public class MyFansTabParam {
	private String id;
	private String username;
	private String addtime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
