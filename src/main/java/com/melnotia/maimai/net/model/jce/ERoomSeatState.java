/*
 * Models a two-state seat flag as a fixed set of singleton instances, each pairing an int value
 * with its name. The private constructor registers each instance in a static table, and both
 * convert methods scan that table linearly and return null when nothing matches.
 */
package com.melnotia.maimai.net.model.jce;

public final class ERoomSeatState
{
	public static final int _ERoomSeatOpen = 0;
	public static final int _ERoomSeatClose = 1;
	
	private String __T = new String();
	private int __value = 0;
	/**
	 * Must be declared before the instances below: static initializers run in source order, so
	 * otherwise the constructor would write into a null array and class loading would fail.
	 */
	private static ERoomSeatState[] __values = new ERoomSeatState[2];
	public static final ERoomSeatState ERoomSeatOpen = new ERoomSeatState(_ERoomSeatOpen, 0, "ERoomSeatOpen");
	public static final ERoomSeatState ERoomSeatClose = new ERoomSeatState(_ERoomSeatClose, 1, "ERoomSeatClose");
	
	public static ERoomSeatState convert(int value)
	{
		for(int i = 0; i < __values.length; i++)
		{
			if(__values[i].value() == value)
				return __values[i];
		}
		
		return null;
	}
	
	public static ERoomSeatState convert(String value)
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
	
	private ERoomSeatState(int index, int value, String str)
	{
		__T = str;
		__value = value;
		__values[index] = this;
	}
}
