/*
 * Holds the result of a seat music setting as an int code, with a separate cache_eCode that the
 * setters never tie to it.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SetRoomSeatMusicRsp implements Serializable{
	public int eCode;  // 错误码
	public int cache_eCode;

	public int getCache_eCode() {
		return cache_eCode;
	}

	public int getECode() {
		return eCode;
	}

	public void setCache_eCode(int cache_eCode) {
		this.cache_eCode = cache_eCode;
	}

	public void setECode(int eCode) {
		this.eCode = eCode;
	}
	
	
}
