/*
 * Describes who sent something: a numeric id, a nickname and an avatar string, plus two
 * aristocracy values.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SenderInfo implements Serializable{
	public long lUid;  // 用户 id
	public String sNickName; 
	public String avatar; // 头像
	/**
	 * Unlike the other three fields these two are private, so code outside the class must use the
	 * getters and setters to reach them.
	 */
	private String aristocracyIcon;
	private int aristocracyLevel;

	
	public String getAristocracyIcon() {
		return aristocracyIcon;
	}

	public int getAristocracyLevel() {
		return aristocracyLevel;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getLUid() {
		return lUid;
	}

	public String getSNickName() {
		return sNickName;
	}

	public void setAristocracyIcon(String aristocracyIcon) {
		this.aristocracyIcon = aristocracyIcon;
	}

	/**
	 * Accepts any int; no range is checked.
	 */
	public void setAristocracyLevel(int aristocracyLevel) {
		this.aristocracyLevel = aristocracyLevel;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setLUid(long lUid) {
		this.lUid = lUid;
	}

	public void setSNickName(String sNickName) {
		this.sNickName = sNickName;
	}

	

	
}
