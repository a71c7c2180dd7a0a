/*
 * Reply holding two int codes, iResCode and iRetCd, and a TubeId, with a cache_tId of the same
 * type that the class stores apart from tId and never copies.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class TLoginRsp implements Serializable{
	public int iResCode;
	public int iRetCd;
	public TubeId tId;
	public TubeId cache_tId;
	
	public TubeId getCache_tId() {
		return cache_tId;
	}
	public int getIResCode() {
		return iResCode;
	}
	public int getIRetCd() {
		return iRetCd;
	}
	public TubeId getTId() {
		return tId;
	}
	public void setCache_tId(TubeId cache_tId) {
		this.cache_tId = cache_tId;
	}
	public void setIResCode(int iResCode) {
		this.iResCode = iResCode;
	}
	public void setIRetCd(int iRetCd) {
		this.iRetCd = iRetCd;
	}
	public void setTId(TubeId tId) {
		this.tId = tId;
	}
	
	
}
