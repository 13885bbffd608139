/*
 * Plain data holder for one friend message: a title, a message key, a receiver proxy id, counts
 * for the friend and apply-for lists, and a clear status, each exposed through a getter and setter
 * with no checks.
 */
package com.bridavik.data;

//好友消息
public class Message {
    private String title;
    private  String id;//消息主键
    private  int friendlistlength;
    private int applyforlistlength;
    private int clear_isok;
    /**
     * This field is package-private unlike the others and starts as true, so a new message reads
     * as a friend apply until it is set otherwise.
     */
    boolean friendapply_flag=true;
    
    private String  reciverProxyId; 

	public boolean isFriendapply_flag() {
		return friendapply_flag;
	}

	public void setFriendapply_flag(boolean friendapply_flag) {
		this.friendapply_flag = friendapply_flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReciverProxyId() {
		return reciverProxyId;
	}

	public void setReciverProxyId(String reciverProxyId) {
		this.reciverProxyId = reciverProxyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	public int getFriendlistlength() {
		return friendlistlength;
	}

	public void setFriendlistlength(int friendlistlength) {
		this.friendlistlength = friendlistlength;
	}

	public int getApplyforlistlength() {
		return applyforlistlength;
	}

	public void setApplyforlistlength(int applyforlistlength) {
		this.applyforlistlength = applyforlistlength;
	}

	public int getClear_isok() {
		return clear_isok;
	}

	public void setClear_isok(int clear_isok) {
		this.clear_isok = clear_isok;
	}

    
    
}
