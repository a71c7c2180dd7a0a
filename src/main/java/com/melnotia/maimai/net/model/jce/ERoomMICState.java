/*
 * Defines the room microphone states as two shared instances, ERoomMICOpen with wire value 0 and
 * ERoomMICClose with 1, registered in valueList by their constructor.
 */
package com.melnotia.maimai.net.model.jce;

public final class ERoomMICState
{
  public static final ERoomMICState ERoomMICClose;
  public static final ERoomMICState ERoomMICOpen;
  public static final int _ERoomMICClose = 1;
  public static final int _ERoomMICOpen = 0;
  private static ERoomMICState[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    ERoomMICState[] states = new ERoomMICState[2];
    valueList = states;
    // Open is 0 and close is 1 here, the reverse of ERoomMusicState and EMusicState, so the values
    // of these types are not interchangeable.
    ERoomMICOpen = new ERoomMICState(0, 0, "ERoomMICOpen");
    ERoomMICClose = new ERoomMICState(1, 1, "ERoomMICClose");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private ERoomMICState(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * convert(0) returns ERoomMICOpen, convert(1) returns ERoomMICClose, and any other value returns
   * null.
   */
  public static ERoomMICState convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      ERoomMICState[] states = valueList;
      if (i >= states.length) {
        break;
      }
      if (states[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static ERoomMICState convert(String name)
  {
    for (int i = 0;; i++)
    {
      ERoomMICState[] states = valueList;
      if (i >= states.length) {
        break;
      }
      if (states[i].toString().equals(name)) {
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
