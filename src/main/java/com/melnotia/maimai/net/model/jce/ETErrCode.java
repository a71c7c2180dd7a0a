/*
 * Maps numeric error codes to named singleton instances held in a static table that is filled as
 * the class loads. Codes 0 to 15 sit in the slot equal to their value, but the last code, 99, sits
 * in slot 16, so for it the slot and the value differ. Lookups by value or by name scan all 17
 * slots and return null when nothing matches.
 */
package com.melnotia.maimai.net.model.jce;

public final class ETErrCode
{
	public static final int _ERR_SUCC = 0;
	public static final int _ERR_PKTILLEGAL = 1;
	public static final int _ERR_NOLOGIN = 2;
	public static final int _ERR_NOSUB = 3;
	public static final int _ERR_REPEATLOGIN = 4;
	public static final int _ERR_PASSWORD = 5;
	public static final int _ERR_DUPLICATE = 6;
	public static final int _ERR_CD = 7;
	public static final int _ERR_BAN = 8;
	public static final int _ERR_NOEXISTS = 9;
	public static final int _ERR_ROOMBAN = 10;
	public static final int _ERR_USERBAN = 11;
	public static final int _ERR_TOKEN = 12;
	public static final int _ERR_TIMEOUT = 13;
	public static final int _ERR_SOLEROOM = 14;
	public static final int _ERR_SUBCLOSE = 15;
	public static final int _ERR_UNKNOWN = 99;
	
	private String __T = new String();
	private int __value = 0;
	/**
	 * Size 17 covers slots 0 to 15 plus slot 16, which ERR_UNKNOWN uses.
	 */
	private static ETErrCode[] __values = new ETErrCode[17];	
	public static final ETErrCode ERR_SUCC = new ETErrCode(_ERR_SUCC, 0, "ERR_SUCC");
	public static final ETErrCode ERR_PKTILLEGAL = new ETErrCode(_ERR_PKTILLEGAL, 1, "ERR_PKTILLEGAL");
	public static final ETErrCode ERR_NOLOGIN = new ETErrCode(_ERR_NOLOGIN, 2, "ERR_NOLOGIN");
	public static final ETErrCode ERR_NOSUB = new ETErrCode(_ERR_NOSUB, 3, "ERR_NOSUB");
	public static final ETErrCode ERR_REPEATLOGIN = new ETErrCode(_ERR_REPEATLOGIN, 4, "ERR_REPEATLOGIN");
	public static final ETErrCode ERR_PASSWORD = new ETErrCode(_ERR_PASSWORD, 5, "ERR_PASSWORD");
	public static final ETErrCode ERR_DUPLICATE = new ETErrCode(_ERR_DUPLICATE, 6, "ERR_DUPLICATE");
	public static final ETErrCode ERR_CD = new ETErrCode(_ERR_CD, 7, "ERR_CD");
	public static final ETErrCode ERR_BAN = new ETErrCode(_ERR_BAN, 8, "ERR_BAN");
	public static final ETErrCode ERR_NOEXISTS = new ETErrCode(_ERR_NOEXISTS, 9, "ERR_NOEXISTS");
	public static final ETErrCode ERR_ROOMBAN = new ETErrCode(_ERR_ROOMBAN, 10, "ERR_ROOMBAN");
	public static final ETErrCode ERR_USERBAN = new ETErrCode(_ERR_USERBAN, 11, "ERR_USERBAN");
	public static final ETErrCode ERR_TOKEN = new ETErrCode(_ERR_TOKEN, 12, "ERR_TOKEN");
	public static final ETErrCode ERR_TIMEOUT = new ETErrCode(_ERR_TIMEOUT, 13, "ERR_TIMEOUT");
	public static final ETErrCode ERR_SOLEROOM = new ETErrCode(_ERR_SOLEROOM, 14, "ERR_SOLEROOM");
	public static final ETErrCode ERR_SUBCLOSE = new ETErrCode(_ERR_SUBCLOSE, 15, "ERR_SUBCLOSE");
	/**
	 * The slot is the literal 16 rather than the constant, because 99 would be outside the 17-slot
	 * table. As a result convert(99) returns ERR_UNKNOWN, while convert(16) returns null because
	 * no entry has value 16.
	 */
	public static final ETErrCode ERR_UNKNOWN = new ETErrCode(16, _ERR_UNKNOWN, "ERR_UNKNOWN");
	
	/**
	 * Compares value(), not the slot, so ERR_UNKNOWN is found by 99. For example, convert(7)
	 * returns ERR_CD and convert(-1) returns null, so callers must handle null.
	 */
	public static ETErrCode convert(int value)
	{
		for(int i = 0; i < __values.length; i++)
		{
			if(__values[i].value() == value)
				return __values[i];
		}
		
		return null;
	}
	
	/**
	 * Matches the stored name with equals, so the match is case-sensitive. A null argument returns
	 * null because String.equals(null) is false.
	 */
	public static ETErrCode convert(String value)
	{
		for(int i = 0; i < __values.length; i++)
		{
			if(__values[i].toString().equals(value))
				return __values[i];
		}
		
		return null;
	}
	
	public String toString()
	{
		return this.__T;
	}
	
	public int value()
	{
		return this.__value;
	}
	
	/**
	 * Each construction overwrites its slot, so two instances given the same index would leave
	 * only the later one findable through convert.
	 */
	private ETErrCode(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}
}
