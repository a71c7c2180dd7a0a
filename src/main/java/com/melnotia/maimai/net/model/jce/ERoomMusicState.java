/*
 * Defines room music on/off as two shared instances, ERoomMusicClose with wire value 0 and
 * ERoomMusicOpen with 1; each constructor stores its instance in valueList, and convert finds it
 * there again.
 */
package com.melnotia.maimai.net.model.jce;

public final class ERoomMusicState
{
  public static final ERoomMusicState ERoomMusicClose;
  public static final ERoomMusicState ERoomMusicOpen;
  public static final int _ERoomMusicClose = 0;
  public static final int _ERoomMusicOpen = 1;
  private static ERoomMusicState[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    ERoomMusicState[] states = new ERoomMusicState[2];
    valueList = states;
    // Closed is 0 and open is 1, matching EMusicState but the reverse of ERoomMICState.
    ERoomMusicClose = new ERoomMusicState(0, 0, "ERoomMusicClose");
    ERoomMusicOpen = new ERoomMusicState(1, 1, "ERoomMusicOpen");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private ERoomMusicState(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  public static ERoomMusicState convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      ERoomMusicState[] states = valueList;
      if (i >= states.length) {
        break;
      }
      if (states[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  /**
   * Label lookup is exact: "ERoomMusicOpen" returns ERoomMusicOpen, while "Open" or null returns
   * null even though EMusicState uses that label.
   */
  public static ERoomMusicState convert(String name)
  {
    for (int i = 0;; i++)
    {
      ERoomMusicState[] states = valueList;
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
