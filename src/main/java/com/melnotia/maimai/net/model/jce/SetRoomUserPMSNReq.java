/*
 * Request naming a sender id, a target id, an int ePMSN value and a room id, filled through
 * setters or fields since only the implicit no-argument constructor exists.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SetRoomUserPMSNReq implements Serializable{
	public UserId tId;
	public long lTid; // 操作对象 id
	public int ePMSN;
	public long lRoomId;
	
	/**
	 * Separate from tId and ePMSN; they start at null and 0 and change only through their own
	 * setters or direct writes.
	 */
	public UserId cache_tId;
	public int cache_ePMSN;
	
	
	public int getCache_ePMSN() {
		return cache_ePMSN;
	}

	public UserId getCache_tId() {
		return cache_tId;
	}

	public int getEPMSN() {
		return ePMSN;
	}

	public long getLRoomId() {
		return lRoomId;
	}

	public long getLTid() {
		return lTid;
	}

	public UserId getTId() {
		return tId;
	}

	public void setCache_ePMSN(int cache_ePMSN) {
		this.cache_ePMSN = cache_ePMSN;
	}

	public void setCache_tId(UserId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setEPMSN(int ePMSN) {
		this.ePMSN = ePMSN;
	}

	public void setLRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}

	public void setLTid(long lTid) {
		this.lTid = lTid;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}
	
	
	
}
