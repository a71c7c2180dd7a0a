/*
 * Serializable holder pairing a RoomUserInfo with the int fields ePMSN and eMic, their cache_
 * twins, and two counts, iUsrNum and totalNum. gender is a public field with no accessor, so it is
 * read and written directly. It defaults to GENDER_NONE and is meant to hold one of the three
 * gender constants, though nothing enforces that.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class EnterRoomUsrNotify implements Serializable
{
	/** 无性别编号 */
	public static final int GENDER_NONE = 0;
	/** 女性编号 */
	public static final int GENDER_FEMALE = 1;
	/** 男性编号 */
	public static final int GENDER_MALE = 2;
	
	/** 性别 */
	public int gender = GENDER_NONE;
	
	public int cache_ePMSN;
	public int cache_eMic;
	public RoomUserInfo cache_tInfo;
	public int ePMSN;
	public int eMic;
	/**
	 * tInfo and cache_tInfo are independent references, and each setter stores its argument as
	 * given without copying.
	 */
	public RoomUserInfo tInfo;
	/**
	 * iUsrNum and totalNum are separate counts; neither setter derives or checks one against the
	 * other.
	 */
	public int iUsrNum;
	public int totalNum;
	
	public EnterRoomUsrNotify()
	{
	}
	
	public int getCache_eMic() {
		return cache_eMic;
	}
	public int getCache_ePMSN() {
		return cache_ePMSN;
	}
	public RoomUserInfo getCache_tInfo() {
		return cache_tInfo;
	}
	public int getEMic() {
		return eMic;
	}
	public int getEPMSN() {
		return ePMSN;
	}
	public int getIUsrNum() {
		return iUsrNum;
	}
	public RoomUserInfo getTInfo() {
		return tInfo;
	}
	public void setCache_eMic(int cache_eMic) {
		this.cache_eMic = cache_eMic;
	}
	public void setCache_ePMSN(int cache_ePMSN) {
		this.cache_ePMSN = cache_ePMSN;
	}
	public void setCache_tInfo(RoomUserInfo cache_tInfo) {
		this.cache_tInfo = cache_tInfo;
	}
	public void setEMic(int mic) {
		eMic = mic;
	}
	public void setEPMSN(int psn) {
		ePMSN = psn;
	}
	public void setIUsrNum(int usrNum) {
		iUsrNum = usrNum;
	}
	public void setTInfo(RoomUserInfo info) {
		tInfo = info;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}


}
