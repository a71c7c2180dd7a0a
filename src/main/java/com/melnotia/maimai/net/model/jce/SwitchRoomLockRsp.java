/*
 * Holds a single int result code, read and written through getECode and setECode.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SwitchRoomLockRsp implements Serializable{
	public int eCode;

	public int getECode() {
		return eCode;
	}

	public void setECode(int eCode) {
		this.eCode = eCode;
	}

	
	
}
