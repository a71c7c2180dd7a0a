/*
 * Request pairing a sender id with an int eSubState, both set by the only constructor.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SwitchSubRoomReq implements Serializable{
	public UserId tId;  
	public int eSubState;
	
	/**
	 * The constructor leaves these at null and 0; only setCache_tId and setCache_eSubState or
	 * direct writes change them.
	 */
	public UserId cache_tId;   
	public int cache_eSubState;  
	
	/**
	 * Because this constructor is declared, Java supplies no no-argument one.
	 */
	public SwitchSubRoomReq(UserId tId, int eSubState) {
		super();
		this.tId = tId;
		this.eSubState = eSubState;
	}

	public int getCache_eSubState() {
		return cache_eSubState;
	}

	public UserId getCache_tId() {
		return cache_tId;
	}

	public int getESubState() {
		return eSubState;
	}

	public UserId getTId() {
		return tId;
	}

	public void setCache_eSubState(int cache_eSubState) {
		this.cache_eSubState = cache_eSubState;
	}

	public void setCache_tId(UserId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setESubState(int eSubState) {
		this.eSubState = eSubState;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}
	
	
}
