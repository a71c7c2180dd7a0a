/*
 * Reply to a multi-target gift send, carrying a result code, a message, a list of ids, the
 * accepting users, the sender and the gift id, count and amount. Each list or user field has a
 * cache_ twin of the same type held separately, and every field can be read and written both
 * directly and through plain getters and setters, with no checks.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class SendMultiGiftRsp implements Serializable{
	public int eCode;
	public String sMsg;
	public List<Long> vUids; 
	public List<RoomUserInfo> tAccepters;   
	public RoomUserInfo tSender;
	public int iGiftId;  //  礼物id   
	public int iGiftNum;  //  赠送个数     
	public int iAmount;   // 金额
	
	/**
	 * All three start null and change only through their setters or direct writes, so getVUids and
	 * getCache_vUids can return different lists.
	 */
	public List<Long> cache_vUids;
	public List<RoomUserInfo> cache_tAccepters;   
	public RoomUserInfo cache_tSender;
	
	public List<RoomUserInfo> getCache_tAccepters() {
		return cache_tAccepters;
	}
	public RoomUserInfo getCache_tSender() {
		return cache_tSender;
	}
	public List<Long> getCache_vUids() {
		return cache_vUids;
	}
	public int getECode() {
		return eCode;
	}
	public int getIAmount() {
		return iAmount;
	}
	public int getIGiftId() {
		return iGiftId;
	}
	public int getIGiftNum() {
		return iGiftNum;
	}
	public String getSMsg() {
		return sMsg;
	}
	/**
	 * Returns the stored list reference, so a caller that edits it edits this response.
	 */
	public List<RoomUserInfo> getTAccepters() {
		return tAccepters;
	}
	public RoomUserInfo getTSender() {
		return tSender;
	}
	public List<Long> getVUids() {
		return vUids;
	}
	public void setCache_tAccepters(List<RoomUserInfo> cache_tAccepters) {
		this.cache_tAccepters = cache_tAccepters;
	}
	public void setCache_tSender(RoomUserInfo cache_tSender) {
		this.cache_tSender = cache_tSender;
	}
	public void setCache_vUids(List<Long> cache_vUids) {
		this.cache_vUids = cache_vUids;
	}
	public void setECode(int eCode) {
		this.eCode = eCode;
	}
	public void setIAmount(int iAmount) {
		this.iAmount = iAmount;
	}
	public void setIGiftId(int iGiftId) {
		this.iGiftId = iGiftId;
	}
	public void setIGiftNum(int iGiftNum) {
		this.iGiftNum = iGiftNum;
	}
	public void setSMsg(String sMsg) {
		this.sMsg = sMsg;
	}
	public void setTAccepters(List<RoomUserInfo> tAccepters) {
		this.tAccepters = tAccepters;
	}
	public void setTSender(RoomUserInfo tSender) {
		this.tSender = tSender;
	}
	public void setVUids(List<Long> vUids) {
		this.vUids = vUids;
	}
	
	

	
}
