/*
 * Describes a user in tInfo together with iOldSeatId, iNewSeatId and a tOPerator user, plus
 * cache_tInfo and cache_tOPerator of the same type. Getters and setters touch one field each and
 * check nothing, so the old and new ids are never compared or kept consistent here.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomSeatUserNotify implements Serializable {
	
	public RoomUserInfo tInfo;
	/**
	 * Being ints, an unset seat id reads as 0, which this class cannot tell apart from a real
	 * value of 0.
	 */
	public int iNewSeatId;
	public int iOldSeatId ;
	public RoomUserInfo tOPerator ;
	public RoomUserInfo cache_tInfo ;
	public RoomUserInfo cache_tOPerator;
	
	
	
	public RoomUserInfo getCache_tInfo() {
		return cache_tInfo;
	}
	public RoomUserInfo getCache_tOPerator() {
		return cache_tOPerator;
	}
	public int getINewSeatId() {
		return iNewSeatId;
	}
	public int getIOldSeatId() {
		return iOldSeatId;
	}
	public RoomUserInfo getTInfo() {
		return tInfo;
	}
	public RoomUserInfo getTOPerator() {
		return tOPerator;
	}
	public void setCache_tInfo(RoomUserInfo cache_tInfo) {
		this.cache_tInfo = cache_tInfo;
	}
	public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
		this.cache_tOPerator = cache_tOPerator;
	}
	public void setINewSeatId(int iNewSeatId) {
		this.iNewSeatId = iNewSeatId;
	}
	public void setIOldSeatId(int iOldSeatId) {
		this.iOldSeatId = iOldSeatId;
	}
	public void setTInfo(RoomUserInfo tInfo) {
		this.tInfo = tInfo;
	}
	public void setTOPerator(RoomUserInfo tOPerator) {
		this.tOPerator = tOPerator;
	}
	
	
	

}
