/*
 * Summary of one user in search output: lMMId, sNick, iGender, lUid and sAvatar, all public and
 * also exposed through plain getters and setters.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SearchUsrInfo  implements Serializable{
	
	public long lMMId ; 
	public String sNick ; 
	/**
	 * Stored as a bare int; this class defines no meaning for its values.
	 */
	public int iGender ; 
	public long lUid ; 
	public String sAvatar ; 
	
	
	
	public int getIGender() {
		return iGender;
	}



	public long getLMMId() {
		return lMMId;
	}



	public long getLUid() {
		return lUid;
	}



	public String getSAvatar() {
		return sAvatar;
	}



	public String getSNick() {
		return sNick;
	}



	public void setIGender(int iGender) {
		this.iGender = iGender;
	}



	public void setLMMId(long lMMId) {
		this.lMMId = lMMId;
	}



	public void setLUid(long lUid) {
		this.lUid = lUid;
	}



	public void setSAvatar(String sAvatar) {
		this.sAvatar = sAvatar;
	}



	public void setSNick(String sNick) {
		this.sNick = sNick;
	}


}
