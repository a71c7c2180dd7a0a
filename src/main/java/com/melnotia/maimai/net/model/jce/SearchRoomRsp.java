/*
 * Search result holder with three int counters (iMatchNum, iUseMs, iAllUseMs) and two
 * SearchRoomInfo lists, vADs and vRooms, each with a cache_ twin. Nothing here computes the
 * counters or checks them against the list sizes, so iMatchNum may differ from vRooms.size().
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class SearchRoomRsp implements Serializable  {
	public int iMatchNum ;
	public int iUseMs ;
	public int iAllUseMs ;
	public List<SearchRoomInfo> vADs;
	public List<SearchRoomInfo> vRooms;
	public List<SearchRoomInfo> cache_vADs;
	public List<SearchRoomInfo> cache_vRooms;
	
	 
	public List<SearchRoomInfo> getCache_vADs() {
		return cache_vADs;
	}
	public List<SearchRoomInfo> getCache_vRooms() {
		return cache_vRooms;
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
	public List<SearchRoomInfo> getVADs() {
		return vADs;
	}
	public List<SearchRoomInfo> getVRooms() {
		return vRooms;
	}
	public void setCache_vADs(List<SearchRoomInfo> cache_vADs) {
		this.cache_vADs = cache_vADs;
	}
	public void setCache_vRooms(List<SearchRoomInfo> cache_vRooms) {
		this.cache_vRooms = cache_vRooms;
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
	/**
	 * List setters keep the caller's list itself, not a copy, so edits made to it later show
	 * through the getters.
	 */
	public void setVADs(List<SearchRoomInfo> vADs) {
		this.vADs = vADs;
	}
	public void setVRooms(List<SearchRoomInfo> vRooms) {
		this.vRooms = vRooms;
	}
	

}
