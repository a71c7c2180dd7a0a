/*
 * Holds a pair of RoomInfo references, tRoomInfo and cache_tRoomInfo, behind plain getters and
 * setters; the two are stored independently and nothing copies one into the other.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomInfoNotify implements Serializable  {
  
  public RoomInfo cache_tRoomInfo;
	public RoomInfo tRoomInfo;
	
	
  
  public RoomInfo getCache_tRoomInfo() {
		return cache_tRoomInfo;
	}


	public RoomInfo getTRoomInfo() {
		return tRoomInfo;
	}


	public void setCache_tRoomInfo(RoomInfo cache_tRoomInfo) {
		this.cache_tRoomInfo = cache_tRoomInfo;
	}


	public void setTRoomInfo(RoomInfo tRoomInfo) {
		this.tRoomInfo = tRoomInfo;
	}


}
