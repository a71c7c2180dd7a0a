/*
 * Defines a two-state open/close value, Close as 0 and Open as 1, as shared instances that their
 * constructor registers in valueList. convert maps a wire int or an exact label back to the
 * instance, or to null.
 */
package com.melnotia.maimai.net.model.jce;

public final class EMusicState
{
  public static final EMusicState Close;
  public static final EMusicState Open;
  public static final int _Close = 0;
  public static final int _Open = 1;
  private static EMusicState[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    EMusicState[] states = new EMusicState[2];
    valueList = states;
    // Close goes into slot 0 and Open into slot 1; both calls rely on valueList having been
    // assigned just above, since the constructor writes into it.
    Close = new EMusicState(0, 0, "Close");
    Open = new EMusicState(1, 1, "Open");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private EMusicState(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  public static EMusicState convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      EMusicState[] states = valueList;
      if (i >= states.length) {
        break;
      }
      if (states[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static EMusicState convert(String name)
  {
    for (int i = 0;; i++)
    {
      EMusicState[] states = valueList;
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
