/*
 * Carries an isLocked flag plus two RoomUserInfo references, tOPerator and cache_tOPerator, each
 * read and written through a plain accessor pair that stores values unchanged and does no
 * checking.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomLockNotify implements Serializable {
	public boolean isLocked;
	public RoomUserInfo cache_tOPerator;
	public RoomUserInfo tOPerator;
	
	
	public RoomUserInfo getCache_tOPerator() {
		return cache_tOPerator;
	}


	public RoomUserInfo getTOPerator() {
		return tOPerator;
	}


	/**
	 * Named isIsLocked because the field already begins with "is"; JavaBeans tools read this as a
	 * boolean property called isLocked.
	 */
	public boolean isIsLocked() {
		return isLocked;
	}
	

	public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
		this.cache_tOPerator = cache_tOPerator;
	}


	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}


	public void setTOPerator(RoomUserInfo tOPerator) {
		this.tOPerator = tOPerator;
	}

	
}
