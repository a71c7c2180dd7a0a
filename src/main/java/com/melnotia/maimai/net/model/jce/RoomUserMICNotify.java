/*
 * Reports an eState int for the user identified by lUid, together with a tOPerator user;
 * cache_eState and cache_tOPerator are separate fields of those same types. Accessors only read or
 * assign, so eState and cache_eState never change each other.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomUserMICNotify  implements Serializable{
	public long lUid;
	public int eState;
	public RoomUserInfo tOPerator;
	public int cache_eState;
	public RoomUserInfo cache_tOPerator;
	
	
	public int getCache_eState() {
		return cache_eState;
	}
	public RoomUserInfo getCache_tOPerator() {
		return cache_tOPerator;
	}
	public int getEState() {
		return eState;
	}
	public long getLUid() {
		return lUid;
	}
	public RoomUserInfo getTOPerator() {
		return tOPerator;
	}
	public void setCache_eState(int cache_eState) {
		this.cache_eState = cache_eState;
	}
	public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
		this.cache_tOPerator = cache_tOPerator;
	}
	public void setEState(int eState) {
		this.eState = eState;
	}
	public void setLUid(long lUid) {
		this.lUid = lUid;
	}
	public void setTOPerator(RoomUserInfo tOPerator) {
		this.tOPerator = tOPerator;
	}
	
	
	

}
