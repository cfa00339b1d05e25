/*
 * Holds seven strings, among them separate id and merchantId values and two image values, tximg
 * and merchantimg, plus an album list of strings. All accessors are plain. getAlbum returns the
 * very list that setAlbum stored, so changes made through either reference are seen by both, and
 * album stays null until set.
 */
package com.quarelix.weiliang.vo;

import java.util.ArrayList;

public class ShopMasterpieceParam {
	private String id;
	private String name;
	private String merchant_name;
	private String address;
	private String merchantId;
	private String tximg;
	private String merchantimg;
	private ArrayList<String> album;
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
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getTximg() {
		return tximg;
	}
	public void setTximg(String tximg) {
		this.tximg = tximg;
	}
	public String getMerchantimg() {
		return merchantimg;
	}
	public void setMerchantimg(String merchantimg) {
		this.merchantimg = merchantimg;
	}
	public ArrayList<String> getAlbum() {
		return album;
	}
	public void setAlbum(ArrayList<String> album) {
		this.album = album;
	}
}
