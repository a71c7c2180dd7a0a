/*
 * Carries a seat setting result as eCode, plus a cache_eCode that is stored and returned
 * independently of it.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SetRoomSeatRsp implements Serializable{
	public int cache_eCode; 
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
