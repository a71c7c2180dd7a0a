/*
 * Defines six relation kinds as shared instances with wire values 0 to 5, each equal to its
 * valueList slot. During the static block the private constructor registers each instance in
 * valueList, and convert reads them back by value or by label.
 */
package com.melnotia.maimai.net.model.jce;

public final class ERelaType
{
  public static final ERelaType ERelaAttention;
  public static final ERelaType ERelaBan;
  public static final ERelaType ERelaBeBan;
  public static final ERelaType ERelaFan;
  public static final ERelaType ERelaFriend;
  public static final ERelaType ERelaNone;
  public static final int _ERelaAttention = 3;
  public static final int _ERelaBan = 1;
  public static final int _ERelaBeBan = 5;
  public static final int _ERelaFan = 4;
  public static final int _ERelaFriend = 2;
  public static final int _ERelaNone = 0;
  private static ERelaType[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    // valueList must be allocated and assigned before the first constructor call, since each
    // constructor writes into it.
    ERelaType[] types = new ERelaType[6];
    valueList = types;
    ERelaNone = new ERelaType(0, 0, "ERelaNone");
    ERelaBan = new ERelaType(1, 1, "ERelaBan");
    ERelaFriend = new ERelaType(2, 2, "ERelaFriend");
    ERelaAttention = new ERelaType(3, 3, "ERelaAttention");
    ERelaFan = new ERelaType(4, 4, "ERelaFan");
    ERelaBeBan = new ERelaType(5, 5, "ERelaBeBan");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private ERelaType(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * Scans slots in order and returns the first value match, so convert(5) yields ERelaBeBan; any
   * value outside 0 to 5 yields null rather than an exception.
   */
  public static ERelaType convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      ERelaType[] types = valueList;
      if (i >= types.length) {
        break;
      }
      if (types[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static ERelaType convert(String name)
  {
    for (int i = 0;; i++)
    {
      ERelaType[] types = valueList;
      if (i >= types.length) {
        break;
      }
      if (types[i].toString().equals(name)) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public String toString()
  {
    return label;
  }
  
  public int value()
  {
    return value;
  }
}
