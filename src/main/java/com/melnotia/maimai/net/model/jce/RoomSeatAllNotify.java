/*
 * Bundles a tOPerator user, a cache_tOPerator user and two Integer-keyed maps of RoomSeatInfo,
 * mSeatInfo and cache_mSeatInfo. Every accessor is a direct field read or assignment, with no null
 * check and no copying.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.Map;

public class RoomSeatAllNotify implements Serializable {
	public RoomUserInfo cache_tOPerator;
	public RoomUserInfo tOPerator;
	public Map<Integer,RoomSeatInfo> mSeatInfo;
	public Map<Integer,RoomSeatInfo> cache_mSeatInfo;
	
	
	public Map<Integer, RoomSeatInfo> getCache_mSeatInfo() {
		return cache_mSeatInfo;
	}


	public RoomUserInfo getCache_tOPerator() {
		return cache_tOPerator;
	}


	public Map<Integer, RoomSeatInfo> getMSeatInfo() {
		return mSeatInfo;
	}


	public RoomUserInfo getTOPerator() {
		return tOPerator;
	}


	public void setCache_mSeatInfo(Map<Integer, RoomSeatInfo> cache_mSeatInfo) {
		this.cache_mSeatInfo = cache_mSeatInfo;
	}


	public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
		this.cache_tOPerator = cache_tOPerator;
	}


	/**
	 * Stores the caller's map object itself, so later edits to that map are seen through
	 * getMSeatInfo.
	 */
	public void setMSeatInfo(Map<Integer, RoomSeatInfo> mSeatInfo) {
		this.mSeatInfo = mSeatInfo;
	}


	public void setTOPerator(RoomUserInfo tOPerator) {
		this.tOPerator = tOPerator;
	}
	
	
}
