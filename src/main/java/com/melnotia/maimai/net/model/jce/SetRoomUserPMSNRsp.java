/*
 * Carries the reply code as eCode, alongside a cache_eCode int that the getters and setters handle
 * on its own.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SetRoomUserPMSNRsp implements Serializable{
	public int cache_eCode; // 错误码
	public int eCode;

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
