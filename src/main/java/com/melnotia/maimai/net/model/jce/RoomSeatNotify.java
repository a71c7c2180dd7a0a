/*
 * Pairs a RoomSeatInfo in tSeatInfo with the RoomUserInfo in tOPerator, each mirrored by a cache_
 * field of the same type. Accessors only read or assign the reference, so a returned object is the
 * stored one and edits to it are shared.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomSeatNotify implements Serializable {
	public RoomSeatInfo tSeatInfo;
	public RoomUserInfo tOPerator;
	public RoomSeatInfo cache_tSeatInfo;
	public RoomUserInfo cache_tOPerator;
	
	
	
	public RoomUserInfo getCache_tOPerator() {
		return cache_tOPerator;
	}
	public RoomSeatInfo getCache_tSeatInfo() {
		return cache_tSeatInfo;
	}
	public RoomUserInfo getTOPerator() {
		return tOPerator;
	}
	public RoomSeatInfo getTSeatInfo() {
		return tSeatInfo;
	}
	public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
		this.cache_tOPerator = cache_tOPerator;
	}
	public void setCache_tSeatInfo(RoomSeatInfo cache_tSeatInfo) {
		this.cache_tSeatInfo = cache_tSeatInfo;
	}
	public void setTOPerator(RoomUserInfo tOPerator) {
		this.tOPerator = tOPerator;
	}
	public void setTSeatInfo(RoomSeatInfo tSeatInfo) {
		this.tSeatInfo = tSeatInfo;
	}
	
	
	
	
}
