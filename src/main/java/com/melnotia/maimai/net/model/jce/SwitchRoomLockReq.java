/*
 * Request carrying a sender id, an int password and a room id, all given to its three-argument
 * constructor, which is the only way to create one.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SwitchRoomLockReq implements Serializable{
	public UserId tId;
	public int iPassWord;
	public long roomId;
	
	/**
	 * Not set by the constructor, so it stays null until setCache_tId is called.
	 */
	public UserId cache_tId;
	
	public SwitchRoomLockReq(UserId tId, int iPassWord, long roomId) {
		super();
		this.tId = tId;
		this.iPassWord = iPassWord;
		this.roomId = roomId;
	}

	public UserId getCache_tId() {
		return cache_tId;
	}

	public int getIPassWord() {
		return iPassWord;
	}

	public long getRoomId() {
		return roomId;
	}

	public UserId getTId() {
		return tId;
	}

	public void setCache_tId(UserId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setIPassWord(int iPassWord) {
		this.iPassWord = iPassWord;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}

	
	
	
}
