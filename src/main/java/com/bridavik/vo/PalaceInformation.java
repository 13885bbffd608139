/*
 * Holds one notice together with the paging state of the page it arrived on. Every setter stores
 * its value without checks, so the flags and counts mean only what the code that fills them sets.
 * Unset strings are null, the ints are 0 and the booleans are false.
 */
package com.bridavik.vo;

/**
 * 故宫公告
 */
public class PalaceInformation {
	private String id;// 公告id
	private String pushTime;// 推送时间
	private String title;// 标题
	private String content;// 内容
	/**
	 * This is a String rather than a boolean, so compare it with equals. It is null until set.
	 */
	private String inlay;// "inlay"表示内置公告
	/**
	 * This is an int flag rather than a boolean. It is 0 unless set.
	 */
	private int fromCache;// 1表示从本地缓存读出
	private boolean firstPage;// 是否第一页
	private boolean lastPage;// 是否最后一页
	private int totalPages;// 总页数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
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

	public String getInlay() {
		return inlay;
	}

	public void setInlay(String inlay) {
		this.inlay = inlay;
	}

	public int getFromCache() {
		return fromCache;
	}

	public void setFromCache(int fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
