/*
 * Serializable holder for two int fields, eCode and cache_eCode, read and written through plain
 * accessors with no checks.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class EditPhotoListRsp implements Serializable
{
	/**
	 * Independent of eCode; setting one never changes the other.
	 */
	public int cache_eCode;
	public int eCode;
	
	public EditPhotoListRsp()
	{
	}
	
	public int getCache_eCode() {
		return cache_eCode;
	}
	public int getECode() {
		return eCode;
	}
	public void setCache_eCode(int cache_eCode) {
		this.cache_eCode = cache_eCode;
	}
	public void setECode(int code) {
		eCode = code;
	}
	
}
