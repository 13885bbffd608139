/*
 * Holds the current user for the whole process as a lazily created singleton. getInstance is
 * synchronized, so two threads cannot create two instances. The User object is created once with
 * AppData and is never replaced, so every caller of getUser shares and mutates the same object.
 */
package com.bridavik.utils;

/**
 * 全局数据：当前用户（id为null或""表示未登录）
 */
public class AppData {

	private static AppData instance = null;

	/**
	 * This field is never null, but all of its fields start null until the setters run.
	 */
	private User user = new User();// 当前用户

	private AppData() {
	}

	public static synchronized AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 用户信息
	 */
	public static class User {
		private String id;// 用户id
		private String nickname;// 昵称
		private String login;// 登录名（手机号）
		private String loginTime;// 上次登录时间

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getLogin() {
			return login;
		}

		public void setLogin(String login) {
			this.login = login;
		}

		public String getLoginTime() {
			return loginTime;
		}

		public void setLoginTime(String loginTime) {
			this.loginTime = loginTime;
		}
	}
}
