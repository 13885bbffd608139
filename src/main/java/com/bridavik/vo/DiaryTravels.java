/*
 * Holds one travel note: the spot it belongs to, plus its title and text. All three start null and
 * are stored unchecked.
 */
package com.bridavik.vo;

/**
 * 一篇游记
 */
public class DiaryTravels {
	private String spotName;// 景点名
	private String title;// 标题
	private String content;// 内容

	public String getSpotName() {
		return spotName;
	}

	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
