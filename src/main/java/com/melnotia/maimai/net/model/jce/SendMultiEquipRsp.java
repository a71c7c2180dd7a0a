/*
 * Reply to a multi-target equipment send: a code, a message, a list of ids, accepter and sender
 * details, the equipment type, id and count, and an amount. Unlike the request classes it has no
 * cache_ fields, and it adds a toString that prints every field.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class SendMultiEquipRsp implements Serializable{
    public int eCode; 
    public String sMsg; 
    public List<Long> vUids; 
    public List<RoomUserInfo> tAccepters;   
    public RoomUserInfo tSender;  
    public int iEquipType;  
    public int iEquipId;    
    public int iEquipNum;  
	public int iAmount; 
	
	public int getECode() {
		return eCode;
	}
	public int getIAmount() {
		return iAmount;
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
	public String getSMsg() {
		return sMsg;
	}
	public List<RoomUserInfo> getTAccepters() {
		return tAccepters;
	}
	public RoomUserInfo getTSender() {
		return tSender;
	}
	public List<Long> getVUids() {
		return vUids;
	}
	public void setECode(int eCode) {
		this.eCode = eCode;
	}
	public void setIAmount(int iAmount) {
		this.iAmount = iAmount;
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
	/**
	 * Builds the text by string concatenation, so null fields print as null and the two lists
	 * print through their own toString.
	 */
	@Override
	public String toString() {
		return "SendMultiEquipRsp{" +
				"eCode=" + eCode +
				", sMsg='" + sMsg + '\'' +
				", vUids=" + vUids +
				", tAccepters=" + tAccepters +
				", tSender=" + tSender +
				", iEquipType=" + iEquipType +
				", iEquipId=" + iEquipId +
				", iEquipNum=" + iEquipNum +
				", iAmount=" + iAmount +
				'}';
	}
}
