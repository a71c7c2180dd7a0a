/*
 * Serializable response holder with eCode, cache_eCode and the string sIllWord, each exposed
 * through a direct getter and setter.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class EditRoomDescRsp implements Serializable
{
	public int cache_eCode;
	public int eCode;
	/**
	 * Null until setSIllWord is called, so readers must allow for that.
	 */
	public String sIllWord;
	
	public EditRoomDescRsp()
	{
	}
	
	public int getCache_eCode() {
		return cache_eCode;
	}
	public int getECode() {
		return eCode;
	}
	public String getSIllWord() {
		return sIllWord;
	}
	public void setCache_eCode(int cache_eCode) {
		this.cache_eCode = cache_eCode;
	}
	public void setECode(int code) {
		eCode = code;
	}
	public void setSIllWord(String illWord) {
		sIllWord = illWord;
	}
}
