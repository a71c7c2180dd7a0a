package com.melnotia.maimai.net.model.jce;

public final class ETemplateState
{
	public static final int _MainRoom = 0;
	public static final int _SubRoom = 1;
	public static final int _GameSubRoom = 2;
	
	private String __T = new String();
	private int __value = 0;
	/**
	 * Filled by the constructors below, so it must stay declared above them; length 3 matches
	 * MainRoom, SubRoom and GameSubRoom.
	 */
	private static ETemplateState[] __values = new ETemplateState[3];	
	public static final ETemplateState MainRoom = new ETemplateState(_MainRoom, 0, "MainRoom");
	public static final ETemplateState SubRoom = new ETemplateState(_SubRoom, 1, "SubRoom");
	public static final ETemplateState GameSubRoom = new ETemplateState(_GameSubRoom, 2, "GameSubRoom");
	
	/**
	 * Slot index equals value here, but lookup still scans; an unlisted value returns null.
	 */
	public static ETemplateState convert(int value)
	{
		for(int i = 0; i < __values.length; i++)
		{
			if(__values[i].value() == value)
				return __values[i];
		}
		
		return null;
	}
	
	public static ETemplateState convert(String value)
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
	
	private ETemplateState(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}
}
