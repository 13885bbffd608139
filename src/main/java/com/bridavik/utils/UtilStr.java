package com.bridavik.utils;

public class UtilStr {

	// 注册访问网络的路径
	public static final String REGIST_URL = "http://203.0.113.10:8080/app/registerUser";
	// 登录访问网络的路径
	public static final String LOGIN_URL = "http://203.0.113.10:8080/app/loginUser";
	// 推送访问网路的路径
	public static final String PUSHMESSAGE_URL = "http://203.0.113.10:8080/app/announcementList";
	// 更新登录状态
	public static boolean LOGIN_FLAG = false;
	// 请求朋友列表
	public static final String FRIENDLIST_URL = "http://203.0.113.10:8080/app/getFriends";
	// 查找用户
	public static final String FINDUSER_URL = "http://203.0.113.10:8080/app/searchUser";
	// 申请加为好友
	public static final String APPLYFOR_URL = "http://203.0.113.10:8080/app/sendMessage";
	// 获取申请列表
	public static final String GETFRIENDAPPLYFORLIST_URL = "http://203.0.113.10:8080/app/getFriendInviteList";
	// 同意别人加为好友的请求
	public static final String GETACCEPTFRIENDAPPLYFOR_URL = "http://203.0.113.10:8080/app/acceptFriend";
	// 获取朋友详细信息
	public static final String GETFINDPERSON_URL = "http://203.0.113.10:8080/app/getFriends";
	// 删除好友
	public static final String DELETEFRIEND_URL = "http://203.0.113.10:8080/app/removeFriend";
	// 获取寻人留言列表
	public static final String GETFINDPERSONMSGLIST_URL = "http://203.0.113.10:8080/app/getLogNotifyList";
	// 清空接收到的定位请求信息
	public static final String CLEARACCEPTMESSAGE_URL = "http://203.0.113.10:8080/app/clearLocNotifyInbox";
}
