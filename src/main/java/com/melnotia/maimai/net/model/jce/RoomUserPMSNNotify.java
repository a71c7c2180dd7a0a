/*
 * Carries an lUid, a tInfo user, an ePMSN int and a tOPerator user, each beside a cache_
 * counterpart except lUid. Every getter returns its field and every setter overwrites it with no
 * validation, so lUid and tInfo.lUid are not checked against each other and either may be set
 * alone.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomUserPMSNNotify implements Serializable  {
	public long lUid; 
	public RoomUserInfo tInfo;
	public int ePMSN;
	public RoomUserInfo tOPerator;
	public int cache_ePMSN;
	public RoomUserInfo cache_tInfo;
	public RoomUserInfo cache_tOPerator;
	
	
	
	public int getCache_ePMSN() {
		return cache_ePMSN;
	}
	public RoomUserInfo getCache_tInfo() {
		return cache_tInfo;
	}
	public RoomUserInfo getCache_tOPerator() {
		return cache_tOPerator;
	}
	public int getEPMSN() {
		return ePMSN;
	}
	public long getLUid() {
		return lUid;
	}
	public RoomUserInfo getTInfo() {
		return tInfo;
	}
	public RoomUserInfo getTOPerator() {
		return tOPerator;
	}
	public void setCache_ePMSN(int cache_ePMSN) {
		this.cache_ePMSN = cache_ePMSN;
	}
	public void setCache_tInfo(RoomUserInfo cache_tInfo) {
		this.cache_tInfo = cache_tInfo;
	}
	public void setCache_tOPerator(RoomUserInfo cache_tOPerator) {
		this.cache_tOPerator = cache_tOPerator;
	}
	public void setEPMSN(int ePMSN) {
		this.ePMSN = ePMSN;
	}
	public void setLUid(long lUid) {
		this.lUid = lUid;
	}
	public void setTInfo(RoomUserInfo tInfo) {
		this.tInfo = tInfo;
	}
	public void setTOPerator(RoomUserInfo tOPerator) {
		this.tOPerator = tOPerator;
	}
	
	
	

}
