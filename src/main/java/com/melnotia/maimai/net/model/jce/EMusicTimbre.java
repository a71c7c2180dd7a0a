/*
 * Defines two timbre levels as shared instances; LowLevel carries wire value 0 and HighLevel wire
 * value 10, kept in valueList slots 0 and 1.
 */
package com.melnotia.maimai.net.model.jce;

public final class EMusicTimbre
{
  public static final EMusicTimbre HighLevel;
  public static final EMusicTimbre LowLevel;
  public static final int _HighLevel = 10;
  public static final int _LowLevel = 0;
  private static EMusicTimbre[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    EMusicTimbre[] timbres = new EMusicTimbre[2];
    valueList = timbres;
    LowLevel = new EMusicTimbre(0, 0, "LowLevel");
    // Slot and wire value differ here: HighLevel sits in slot 1, but its value is 10.
    HighLevel = new EMusicTimbre(1, 10, "HighLevel");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private EMusicTimbre(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * Matches on value, not slot, so convert(10) returns HighLevel while convert(1) returns null.
   */
  public static EMusicTimbre convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      EMusicTimbre[] timbres = valueList;
      if (i >= timbres.length) {
        break;
      }
      if (timbres[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static EMusicTimbre convert(String name)
  {
    for (int i = 0;; i++)
    {
      EMusicTimbre[] timbres = valueList;
      if (i >= timbres.length) {
        break;
      }
      if (timbres[i].toString().equals(name)) {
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
