/*
 * One entry in a room user list: a tInfo user with its ePMSN int and iSeatId, held in public
 * fields and mirrored by plain getters and setters.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomUsrListElem  implements Serializable {
	public RoomUserInfo tInfo ;
	public int ePMSN ; 
	public int iSeatId ;
	
	
	public int getEPMSN() {
		return ePMSN;
	}


	public int getISeatId() {
		return iSeatId;
	}


	public RoomUserInfo getTInfo() {
		return tInfo;
	}


	public void setEPMSN(int ePMSN) {
		this.ePMSN = ePMSN;
	}


	public void setISeatId(int iSeatId) {
		this.iSeatId = iSeatId;
	}


	public void setTInfo(RoomUserInfo tInfo) {
		this.tInfo = tInfo;
	}
	
	
	
	

}
