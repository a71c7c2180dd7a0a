/*
 * Serializable holder with int fields eCode and eType, their cache_ counterparts, and a bNewAttent
 * flag. Each accessor reads or writes one field directly, and every value stays 0 or false until
 * set.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class EditRelaListRsp implements Serializable
{
	public int cache_eCode;
	public int cache_eType;
	public int eCode;
	public int eType;
	/**
	 * The boolean getter uses the is prefix, so it is isBNewAttent rather than getBNewAttent.
	 */
	public boolean bNewAttent;
	
	public EditRelaListRsp()
	{
	}
	
	public int getCache_eCode()
	{
		return cache_eCode;
	}
	public void setCache_eCode(int cache_eCode)
	{
		this.cache_eCode = cache_eCode;
	}
	public int getCache_eType()
	{
		return cache_eType;
	}
	public void setCache_eType(int cache_eType)
	{
		this.cache_eType = cache_eType;
	}
	public int getECode()
	{
		return eCode;
	}
	public void setECode(int code)
	{
		eCode = code;
	}
	public int getEType()
	{
		return eType;
	}
	public void setEType(int type)
	{
		eType = type;
	}

	public boolean isBNewAttent() {
		return bNewAttent;
	}

	public void setBNewAttent(boolean bNewAttent) {
		this.bNewAttent = bNewAttent;
	}
}
