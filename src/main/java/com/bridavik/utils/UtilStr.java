/*
 * Holds the server base URL, the endpoint URLs built from it, and a shared login flag. SERVER is
 * read once from the bridavik.server system property when the class initializes, so setting that
 * property later changes no URL.
 */
package com.bridavik.utils;

/**
 * FRIENDLIST_URL and GETFINDPERSON_URL resolve to the same path. LOGIN_FLAG is the only mutable
 * field and is shared process-wide.
 */
public class UtilStr {

	// 服务器地址,取自设置 bridavik.server(默认为下面的地址)
	public static final String SERVER = System.getProperty("bridavik.server", "https://203.0.113.10:8080");

	// 注册访问网络的路径
	public static final String REGIST_URL = SERVER + "/app/registerUser";
	// 登录访问网络的路径
	public static final String LOGIN_URL = SERVER + "/app/loginUser";
	// 推送访问网路的路径
	public static final String PUSHMESSAGE_URL = SERVER + "/app/announcementList";
	// 更新登录状态
	public static boolean LOGIN_FLAG = false;
	// 请求朋友列表
	public static final String FRIENDLIST_URL = SERVER + "/app/getFriends";
	// 查找用户
	public static final String FINDUSER_URL = SERVER + "/app/searchUser";
	// 申请加为好友
	public static final String APPLYFOR_URL = SERVER + "/app/sendMessage";
	// 获取申请列表
	public static final String GETFRIENDAPPLYFORLIST_URL = SERVER + "/app/getFriendInviteList";
	// 同意别人加为好友的请求
	public static final String GETACCEPTFRIENDAPPLYFOR_URL = SERVER + "/app/acceptFriend";
	// 获取朋友详细信息
	public static final String GETFINDPERSON_URL = SERVER + "/app/getFriends";
	// 删除好友
	public static final String DELETEFRIEND_URL = SERVER + "/app/removeFriend";
	// 获取寻人留言列表
	public static final String GETFINDPERSONMSGLIST_URL = SERVER + "/app/getLogNotifyList";
	// 清空接收到的定位请求信息
	public static final String CLEARACCEPTMESSAGE_URL = SERVER + "/app/clearLocNotifyInbox";
}
