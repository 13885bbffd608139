/*
 * Holds a single app-wide Message that screens can share. getInstance creates the holder lazily
 * under the class lock, and the constructor starts it with an empty Message.
 */
package com.bridavik.utils;

import com.bridavik.data.Message;

public class MessageData {
	
	private static MessageData instance = null;
	
	private MessageData() {
		msg = new Message();
	}
	
	public static synchronized MessageData getInstance() {
		if(instance == null) {
			instance = new MessageData();
		}
		return instance;
	}
	
	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	private Message msg;

}
