/*
 * Holds an id, a name and a time as plain strings with getters and setters, each null until set.
 */
package com.quarelix.weiliang.vo;

public class NewsListParam {
	private String id;
	private String name;
	private String time;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
