/*
 * Holds an id, a name and a parentID as plain strings; any parent–child lookup between entries is
 * left to the code that uses them.
 */
package com.quarelix.weiliang.vo;

public class CityListParam {
	private String id;
	private String name;
	private String parentID;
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
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
}
