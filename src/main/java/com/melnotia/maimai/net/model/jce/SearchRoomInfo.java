/*
 * Summary of one room in search output: lMMId, lRoomId, sName, iUsrNum, a lock flag and sCoverUrl.
 * Plain getters and setters expose each field, but all are public too, so direct writes bypass the
 * setters.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SearchRoomInfo  implements Serializable{
	
	public long lMMId ; 
	public long lRoomId ; 
	public String sName ; 
	public int iUsrNum ; 
	public boolean isLock ; 
	public String sCoverUrl ; 
	
	
	
	public int getIUsrNum() {
		return iUsrNum;
	}



	public long getLMMId() {
		return lMMId;
	}



	public long getLRoomId() {
		return lRoomId;
	}



	public String getSCoverUrl() {
		return sCoverUrl;
	}



	public String getSName() {
		return sName;
	}



	/**
	 * The "is" prefix repeats because the field is itself isLock; bean tools see a boolean
	 * property named isLock.
	 */
	public boolean isIsLock() {
		return isLock;
	}



	public void setIUsrNum(int iUsrNum) {
		this.iUsrNum = iUsrNum;
	}



	public void setIsLock(boolean isLock) {
		this.isLock = isLock;
	}



	public void setLMMId(long lMMId) {
		this.lMMId = lMMId;
	}



	public void setLRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}



	public void setSCoverUrl(String sCoverUrl) {
		this.sCoverUrl = sCoverUrl;
	}



	public void setSName(String sName) {
		this.sName = sName;
	}



	

}
