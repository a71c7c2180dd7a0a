/*
 * Notice of a room's sub-state: a room id and an int eSubState, plus a cache_eSubState that is
 * stored and returned separately, each field starting at 0.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SwitchSubRoomNotify implements Serializable{
	public long roomId; 
	public int eSubState; 
	public int cache_eSubState; 
	
	public int getCache_eSubState() {
		return cache_eSubState;
	}

	public int getESubState() {
		return eSubState;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setCache_eSubState(int cache_eSubState) {
		this.cache_eSubState = cache_eSubState;
	}

	public void setESubState(int eSubState) {
		this.eSubState = eSubState;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}
	
	
	
}
