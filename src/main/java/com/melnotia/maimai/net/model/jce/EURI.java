/*
 * Lists message type codes twice: as int constants grouped in ranges (1100s, 1200s, 2000s and so
 * on) and as named singleton instances. Each instance goes into the table slot given by its first
 * constructor argument, a running index from 0 to 27 that is independent of the code. The convert
 * methods scan that table by code or by name. Not every constant has an instance: 1201, 2100 and
 * 10001 appear only as ints, so convert returns null for them.
 */
package com.melnotia.maimai.net.model.jce;

public final class EURI
{
	/**
	 * Codes 1100 to 1117 are consecutive, and the instance table keeps that order in slots 0 to
	 * 17.
	 */
	public static final int _EURI_ROOM_PMSN = 1100;
	public static final int _EURI_ROOM_MIC = 1101;
	public static final int _EURI_ROOM_SAET = 1102;
	public static final int _EURI_ROOM_SAETUSER = 1103;
	public static final int _EURI_ROOM_USERINFO = 1104;
	public static final int _EURI_ROOM_INFO = 1105;
	public static final int _EURI_ROOM_USR_ENTER = 1106;
	public static final int _EURI_ROOM_USR_EXIT = 1107;
	public static final int _EURI_ROOM_USR_KICK = 1108;
	public static final int _EURI_ROOM_LOCK = 1109;
	public static final int _EURI_ROOM_TYPE = 1110;
	public static final int _EURI_ROOM_SAET_ALL = 1111;
	public static final int _EURI_ROOM_PARENT_NUM = 1112;
	public static final int _EURI_ROOM_SUB_STATE_CHANGE = 1113;
	public static final int _EURI_ROOM_MATCH = 1114;
	public static final int _EURI_ROOM_ASYNC_MATCH = 1115;
	public static final int _EURI_ROOM_MUSIC_TIMBRE = 1116;
	public static final int _EURI_ROOM_USER_LEVEL_UPDATE = 1117;
	
	/**
	 * Of this pair only 1200 has an instance, in slot 18. 1201 exists only as a constant.
	 */
	public static final int _EURI_GAME_RANDONE = 1200;
	public static final int _EURI_CLEAR_CHATROOM = 1201;
	
	public static final int _EURI_MSG_USR = 2000;
	/**
	 * 2100 has no matching instance, so convert(2100) returns null.
	 */
	public static final int _EURI_BROADCAT = 2100;
	
	/**
	 * 10001 is the largest code here but has no instance. It is also out of numeric order with the
	 * 3000 code that follows.
	 */
	public static final int _EURI_SILENT = 10001;
	public static final int _EURI_LAW_BAN = 3000;
	
	public static final int _EURI_GIFT_SEND = 5000;
	public static final int _EURI_MULTI_GIFT_SEND = 5001;
	public static final int _EURI_WHOLR_SERVER_GIFT_SEND = 5002;

	public static final int _EURI_EQUIP_SEND = 5100;
	public static final int _EURI_EQUIP_CHANGE = 5101;

	public static final int _EURI_OTHER_LOGIN = 6000;
	public static final int _EURI_GET_REPORT = 6001;
	
	private String __T = new String();
	private int __value = 0;
	/**
	 * There are 28 slots, one per instance from index 0 to 27. The slots are not sorted by code:
	 * slot 21 holds 5000, slot 22 holds 6000 and slot 24 holds 5001, so no lookup may rely on
	 * ordering.
	 */
	private static EURI[] __values = new EURI[28];	
	public static final EURI EURI_ROOM_PMSN = new EURI(0, _EURI_ROOM_PMSN, "EURI_ROOM_PMSN");
	public static final EURI EURI_ROOM_MIC = new EURI(1, _EURI_ROOM_MIC, "EURI_ROOM_MIC");
	public static final EURI EURI_ROOM_SAET = new EURI(2, _EURI_ROOM_SAET, "EURI_ROOM_SAET");
	public static final EURI EURI_ROOM_SAETUSER = new EURI(3, _EURI_ROOM_SAETUSER, "EURI_ROOM_SAETUSER");
	public static final EURI EURI_ROOM_USERINFO = new EURI(4, _EURI_ROOM_USERINFO, "EURI_ROOM_USERINFO");
	public static final EURI EURI_ROOM_INFO = new EURI(5, _EURI_ROOM_INFO, "EURI_ROOM_INFO");
	public static final EURI EURI_ROOM_USR_ENTER = new EURI(6, _EURI_ROOM_USR_ENTER, "EURI_ROOM_USR_ENTER");
	public static final EURI EURI_ROOM_USR_EXIT = new EURI(7, _EURI_ROOM_USR_EXIT, "EURI_ROOM_USR_EXIT");
	public static final EURI EURI_ROOM_USR_KICK = new EURI(8, _EURI_ROOM_USR_KICK, "EURI_ROOM_USR_KICK");
	public static final EURI EURI_ROOM_LOCK = new EURI(9, _EURI_ROOM_LOCK, "EURI_ROOM_LOCK");
	public static final EURI EURI_ROOM_TYPE = new EURI(10, _EURI_ROOM_TYPE, "EURI_ROOM_TYPE");
	public static final EURI EURI_ROOM_SAET_ALL = new EURI(11, _EURI_ROOM_SAET_ALL, "EURI_ROOM_SAET_ALL");
	public static final EURI EURI_ROOM_PARENT_NUM = new EURI(12, _EURI_ROOM_PARENT_NUM, "EURI_ROOM_PARENT_NUM");
	public static final EURI EURI_ROOM_SUB_STATE_CHANGE = new EURI(13, _EURI_ROOM_SUB_STATE_CHANGE, "EURI_ROOM_SUB_STATE_CHANGE");
	public static final EURI EURI_ROOM_MATCH = new EURI(14, _EURI_ROOM_MATCH, "EURI_ROOM_MATCH");
	public static final EURI EURI_ROOM_ASYNC_MATCH = new EURI(15, _EURI_ROOM_ASYNC_MATCH, "EURI_ROOM_ASYNC_MATCH");
	public static final EURI EURI_ROOM_MUSIC_TIMBRE = new EURI(16, _EURI_ROOM_MUSIC_TIMBRE, "EURI_ROOM_MUSIC_TIMBRE");
	public static final EURI EURI_ROOM_USER_LEVEL_UPDATE = new EURI(17, _EURI_ROOM_USER_LEVEL_UPDATE, "EURI_ROOM_USER_LEVEL_UPDATE");
	/**
	 * From here the slots follow declaration order rather than code order. The 5001, 5002, 5100
	 * and 5101 instances are appended at slots 24 to 27, after the 6000s.
	 */
	public static final EURI EURI_GAME_RANDONE = new EURI(18, _EURI_GAME_RANDONE, "EURI_GAME_RANDONE");
	public static final EURI EURI_MSG_USR = new EURI(19, _EURI_MSG_USR, "EURI_MSG_USR");
	public static final EURI EURI_LAW_BAN = new EURI(20, _EURI_LAW_BAN, "EURI_LAW_BAN");
	public static final EURI EURI_GIFT_SEND = new EURI(21, _EURI_GIFT_SEND, "EURI_GIFT_SEND");
	public static final EURI EURI_OTHER_LOGIN = new EURI(22, _EURI_OTHER_LOGIN, "EURI_OTHER_LOGIN");
	public static final EURI EURI_GET_REPORT = new EURI(23, _EURI_GET_REPORT, "EURI_GET_REPORT");
	public static final EURI EURI_MULTI_GIFT_SEND = new EURI(24, _EURI_MULTI_GIFT_SEND, "EURI_MULTI_GIFT_SEND");
	public static final EURI EURI_WHOLR_SERVER_GIFT_SEND = new EURI(25, _EURI_WHOLR_SERVER_GIFT_SEND, "EURI_WHOLR_SERVER_GIFT_SEND");
	public static final EURI EURI_EQUIP_SEND = new EURI(26, _EURI_EQUIP_SEND, "EURI_EQUIP_SEND");
	public static final EURI EURI_EQUIP_CHANGE = new EURI(27, _EURI_EQUIP_CHANGE, "EURI_EQUIP_CHANGE");

	/**
	 * Scans the table by code. For example, convert(1105) returns EURI_ROOM_INFO from slot 5, and
	 * convert(1201) returns null because no instance carries that code.
	 */
	public static EURI convert(int value)
	{
		for(int i = 0; i < __values.length; i++)
		{
			if(__values[i].value() == value)
				return __values[i];
		}
		
		return null;
	}
	
	/**
	 * The match is exact and case-sensitive. The stored names equal the field names, so
	 * "EURI_MSG_USR" yields the instance with code 2000.
	 */
	public static EURI convert(String value)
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
	 * The index only chooses the table slot. value() and convert(int) use the value instead.
	 */
	private EURI(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}
}
