/*
 * Holds one RoomSeatInfo as five ints (iId, eMIC, eState, iState, eMusic) plus three cache_ ints,
 * with plain accessors and two constructors. All fields are primitives, so an unset one reads as
 * 0, never null.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomSeatInfo implements Serializable {
	
	
	public int iId;
	
	public int eMIC;
	
	public int eState;
	
	public int iState;
	
	public int eMusic;
	
	public int cache_eMusic;
	
	public int cache_eState;

	public int cache_eMIC;
	

	public int getCache_eMusic() {
		return cache_eMusic;
	}


	public int getCache_eState() {
		return cache_eState;
	}


	public int getCache_eMIC() {
		return cache_eMIC;
	}


	public int getEMIC() {
		return eMIC;
	}


	public int getEMusic() {
		return eMusic;
	}


	public int getEState() {
		return eState;
	}


	public int getIId() {
		return iId;
	}


	public int getIState() {
		return iState;
	}


	public void setCache_eMusic(int cache_eMusic) {
		this.cache_eMusic = cache_eMusic;
	}


	public void setCache_eState(int cache_eState) {
		this.cache_eState = cache_eState;
	}


	public void setCache_eMIC(int cache_eMIC) {
		this.cache_eMIC = cache_eMIC;
	}


	public void setEMIC(int eMIC) {
		this.eMIC = eMIC;
	}


	public void setEMusic(int eMusic) {
		this.eMusic = eMusic;
	}


	public void setEState(int eState) {
		this.eState = eState;
	}


	public void setIId(int iId) {
		this.iId = iId;
	}


	public void setIState(int iState) {
		this.iState = iState;
	}
	
	
	/**
	 * Fills only the five non-cache fields; cache_eMusic, cache_eState and cache_eMIC stay 0 until
	 * their setters are called.
	 */
	public RoomSeatInfo(int iId, int eMIC, int eState, int iState, int eMusic) {
		this.iId = iId;
		this.eMIC = eMIC;
		this.eState = eState;
		this.iState = iState;
		this.eMusic = eMusic;
	}


	/**
	 * Leaves all eight ints at 0, for building an instance field by field through the setters.
	 */
	public RoomSeatInfo() {
	}
	
	
}
