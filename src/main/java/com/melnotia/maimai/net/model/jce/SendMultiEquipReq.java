/*
 * Request for handing equipment to several targets at once, built in one step by its six-argument
 * constructor and then readable through public fields or getters.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class SendMultiEquipReq implements Serializable{
	public UserId tId;
	public List<Long> vTids;  
	public int iEquipType;
	public int iEquipId; // 装备 id
	public int iEquipNum;
	public long lRoomId;
	
	/**
	 * Not set by the constructor, so these stay null until setCache_tId or setCache_vTids is
	 * called.
	 */
	public UserId cache_tId;
	public List<Long> cache_vTids;

	/**
	 * As the only constructor it removes Java's default no-argument one, so every instance must be
	 * built with all six values.
	 */
	public SendMultiEquipReq(UserId tId, List<Long> vTids, int iEquipType,
			int iEquipId, int iEquipNum, long lRoomId) {
		super();
		this.tId = tId;
		// Stores the caller's list itself rather than a copy, so later changes to that list show
		// up in this request.
		this.vTids = vTids;
		this.iEquipType = iEquipType;
		this.iEquipId = iEquipId;
		this.iEquipNum = iEquipNum;
		this.lRoomId = lRoomId;
	}

	public UserId getCache_tId() {
		return cache_tId;
	}

	public List<Long> getCache_vTids() {
		return cache_vTids;
	}

	public int getIEquipId() {
		return iEquipId;
	}

	public int getIEquipNum() {
		return iEquipNum;
	}

	public int getIEquipType() {
		return iEquipType;
	}

	public long getLRoomId() {
		return lRoomId;
	}

	public UserId getTId() {
		return tId;
	}

	public List<Long> getVTids() {
		return vTids;
	}

	public void setCache_tId(UserId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setCache_vTids(List<Long> cache_vTids) {
		this.cache_vTids = cache_vTids;
	}

	public void setIEquipId(int iEquipId) {
		this.iEquipId = iEquipId;
	}

	public void setIEquipNum(int iEquipNum) {
		this.iEquipNum = iEquipNum;
	}

	public void setIEquipType(int iEquipType) {
		this.iEquipType = iEquipType;
	}

	public void setLRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}

	public void setVTids(List<Long> vTids) {
		this.vTids = vTids;
	}
	
	
}
