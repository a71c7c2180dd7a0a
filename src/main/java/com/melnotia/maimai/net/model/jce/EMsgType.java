/*
 * Defines five message kinds as shared instances with wire values 0 to 4. The static block invokes
 * the constructor once per constant, and each instance records its label and value and places
 * itself into valueList; the convert methods read only that table.
 */
package com.melnotia.maimai.net.model.jce;

public final class EMsgType
{
  public static final EMsgType EMsgBroadcast;
  public static final EMsgType EMsgChat;
  public static final EMsgType EMsgEmoji;
  public static final EMsgType EMsgGift;
  public static final EMsgType EMsgPicture;
  public static final int _EMsgBroadcast = 2;
  public static final int _EMsgChat = 0;
  public static final int _EMsgEmoji = 4;
  public static final int _EMsgGift = 3;
  public static final int _EMsgPicture = 1;
  private static EMsgType[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    EMsgType[] types = new EMsgType[5];
    valueList = types;
    EMsgChat = new EMsgType(0, 0, "EMsgChat");
    EMsgPicture = new EMsgType(1, 1, "EMsgPicture");
    EMsgBroadcast = new EMsgType(2, 2, "EMsgBroadcast");
    EMsgGift = new EMsgType(3, 3, "EMsgGift");
    EMsgEmoji = new EMsgType(4, 4, "EMsgEmoji");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private EMsgType(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * Returns the first slot whose value equals wireValue; for example, convert(2) gives
   * EMsgBroadcast, and values outside 0 to 4 give null.
   */
  public static EMsgType convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      EMsgType[] types = valueList;
      if (i >= types.length) {
        break;
      }
      if (types[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  /**
   * Compares labels with equals, so matching is exact and case-sensitive: "EMsgGift" returns
   * EMsgGift, while "emsggift" or null returns null.
   */
  public static EMsgType convert(String name)
  {
    for (int i = 0;; i++)
    {
      EMsgType[] types = valueList;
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
