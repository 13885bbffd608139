/*
 * Pairs a spot name with its number. Both are strings, stored unchecked.
 */
package com.bridavik.vo;

/**
 * 景点名与编号的对应
 */
public class AllSpotNum {
	private String spotName;// 景点名
	private String num;// 编号

	public String getSpotName() {
		return spotName;
	}

	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
