/*
 * Same layout as SearchRoomRsp but over SearchUsrInfo: three int counters plus vADs and vUsrs
 * lists, each list with a cache_ twin. Accessors assign and return references directly, so a list
 * passed to a setter stays shared with the caller.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class SearchUsrRsp  implements Serializable{
	
	public int iMatchNum ; 
	public int iUseMs ; 
	public int iAllUseMs ; 
	public List<SearchUsrInfo> vADs;
	/**
	 * Null until set; getVUsrs returns it as is, so callers iterating it need their own null
	 * check.
	 */
	public List<SearchUsrInfo> vUsrs ;
	public List<SearchUsrInfo> cache_vADs;
	public List<SearchUsrInfo> cache_vUsrs ;
	
	
	

	public List<SearchUsrInfo> getCache_vADs() {
		return cache_vADs;
	}



	public List<SearchUsrInfo> getCache_vUsrs() {
		return cache_vUsrs;
	}



	public int getIAllUseMs() {
		return iAllUseMs;
	}



	public int getIMatchNum() {
		return iMatchNum;
	}



	public int getIUseMs() {
		return iUseMs;
	}



	public List<SearchUsrInfo> getVADs() {
		return vADs;
	}



	public List<SearchUsrInfo> getVUsrs() {
		return vUsrs;
	}



	public void setCache_vADs(List<SearchUsrInfo> cache_vADs) {
		this.cache_vADs = cache_vADs;
	}



	public void setCache_vUsrs(List<SearchUsrInfo> cache_vUsrs) {
		this.cache_vUsrs = cache_vUsrs;
	}



	public void setIAllUseMs(int iAllUseMs) {
		this.iAllUseMs = iAllUseMs;
	}



	public void setIMatchNum(int iMatchNum) {
		this.iMatchNum = iMatchNum;
	}



	public void setIUseMs(int iUseMs) {
		this.iUseMs = iUseMs;
	}



	public void setVADs(List<SearchUsrInfo> vADs) {
		this.vADs = vADs;
	}



	public void setVUsrs(List<SearchUsrInfo> vUsrs) {
		this.vUsrs = vUsrs;
	}


}
