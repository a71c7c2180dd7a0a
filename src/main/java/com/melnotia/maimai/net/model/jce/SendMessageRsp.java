/*
 * Carries the reply to a message send: a room id, an int time value, a string field and an int
 * code, with plain getters and setters that read and write the public fields directly.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SendMessageRsp implements Serializable{
	public long lRoomId;
	public int iRetTime;
	public String sIllWord;
	public int eCode;
	
	public long getLRoomId() {
		return lRoomId;
	}

	public int getIRetTime() {
		return iRetTime;
	}

	public String getSIllWord() {
		return sIllWord;
	}

	public int getECode() {
		return eCode;
	}

	public void setLRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}

	public void setIRetTime(int iRetTime) {
		this.iRetTime = iRetTime;
	}

	public void setSIllWord(String sIllWord) {
		this.sIllWord = sIllWord;
	}

	public void setECode(int eCode) {
		this.eCode = eCode;
	}

	
}
