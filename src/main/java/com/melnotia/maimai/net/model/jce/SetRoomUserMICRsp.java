/*
 * Holds the eCode result for this room user MIC reply, with cache_eCode kept as a separate int
 * that no method here keeps in step.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SetRoomUserMICRsp implements Serializable{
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
