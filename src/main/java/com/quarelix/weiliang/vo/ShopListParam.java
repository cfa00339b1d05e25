/*
 * Holds an entry with id, name and img plus latitude, longitude and distance, all as strings with
 * plain getters and setters. The coordinates and distance are never parsed or computed here, so
 * any map or sorting use must convert them first, and each reads back null until set.
 */
package com.quarelix.weiliang.vo;

public class ShopListParam {
	private String id;
	private String name;
	private String img;
	private String latitude;
	private String longitude;
	private String distance;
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
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
