/*
 * Holds one outgoing message request: an int type code, a text body, gift details and a sender id,
 * each reached through a public field or its getter and setter. Every typed field has a cache_
 * twin of the same type that is stored on its own, and no method here copies one into the other.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SendMessageReq implements Serializable{
	public int cache_eType; // 类型
	/**
	 * Read and written by getEType and setEType; cache_eType is a separate value that changing
	 * this one leaves untouched.
	 */
	public int eType;
	public String sContent; // 内容
	public SendGiftInfo cache_tGiftInfo; // gift info
	public SendGiftInfo tGiftInfo;
	public UserId cache_tId;
	public UserId tId;
	
	public int getCache_eType() {
		return cache_eType;
	}

	public SendGiftInfo getCache_tGiftInfo() {
		return cache_tGiftInfo;
	}

	public UserId getCache_tId() {
		return cache_tId;
	}

	public int getEType() {
		return eType;
	}

	public String getSContent() {
		return sContent;
	}

	public SendGiftInfo getTGiftInfo() {
		return tGiftInfo;
	}

	public UserId getTId() {
		return tId;
	}

	public void setCache_eType(int cache_eType) {
		this.cache_eType = cache_eType;
	}

	public void setCache_tGiftInfo(SendGiftInfo cache_tGiftInfo) {
		this.cache_tGiftInfo = cache_tGiftInfo;
	}

	public void setCache_tId(UserId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	public void setSContent(String sContent) {
		this.sContent = sContent;
	}

	public void setTGiftInfo(SendGiftInfo tGiftInfo) {
		this.tGiftInfo = tGiftInfo;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}
	
}
