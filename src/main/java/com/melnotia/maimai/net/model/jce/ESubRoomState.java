/*
 * Same fixed-instance pattern for three sub-room states with values 0, 1 and 2. Instances are
 * registered in a static table at class load. convert(int) matches on value and convert(String)
 * matches on name, and either returns null when nothing matches.
 */
package com.melnotia.maimai.net.model.jce;

public final class ESubRoomState
{
	public static final int _StateDisable = 0;
	public static final int _StateOpen = 1;
	public static final int _StateClose = 2;
	
	private String __T = new String();
	private int __value = 0;
	/**
	 * Length 3 must equal the number of instances. One more instance would throw
	 * ArrayIndexOutOfBoundsException during class initialization, and one fewer would leave a null
	 * slot that makes a missed convert throw NullPointerException.
	 */
	private static ESubRoomState[] __values = new ESubRoomState[3];
	public static final ESubRoomState StateDisable = new ESubRoomState(_StateDisable, 0, "StateDisable");
	public static final ESubRoomState StateOpen = new ESubRoomState(_StateOpen, 1, "StateOpen");
	public static final ESubRoomState StateClose = new ESubRoomState(_StateClose, 2, "StateClose");
	
	public static ESubRoomState convert(int value)
	{
		for(int i = 0; i < __values.length; i++)
		{
			if(__values[i].value() == value)
				return __values[i];
		}
		
		return null;
	}
	
	public static ESubRoomState convert(String value)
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
	
	private ESubRoomState(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}
}
