/*
 * Wraps a single RoomUserInfo in tInfo alongside a cache_tInfo of the same type, each with a plain
 * getter and setter and no link between them.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomUserInfoNotify  implements Serializable {
	public RoomUserInfo tInfo ;
	public RoomUserInfo cache_tInfo ;
	
	
	
	public RoomUserInfo getCache_tInfo() {
		return cache_tInfo;
	}
	public RoomUserInfo getTInfo() {
		return tInfo;
	}
	public void setCache_tInfo(RoomUserInfo cache_tInfo) {
		this.cache_tInfo = cache_tInfo;
	}
	public void setTInfo(RoomUserInfo tInfo) {
		this.tInfo = tInfo;
	}
	
	

}
