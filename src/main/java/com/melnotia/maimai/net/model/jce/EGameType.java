/*
 * Defines six game types as shared instances with wire values 0 to 5, in the type-safe enum style.
 * The static block allocates valueList and then creates each constant, whose constructor writes
 * itself into its slot; convert looks a constant up by wire value or by label.
 */
package com.melnotia.maimai.net.model.jce;

public final class EGameType
{
  public static final EGameType EGame_CMX;
  public static final EGameType EGame_CQ;
  public static final EGameType EGame_EMOJI;
  public static final EGameType EGame_LIGHT;
  public static final EGameType EGame_SZ;
  public static final EGameType EGame_ZXHDMX;
  public static final int _EGame_CMX = 2;
  public static final int _EGame_CQ = 4;
  public static final int _EGame_EMOJI = 0;
  public static final int _EGame_LIGHT = 5;
  public static final int _EGame_SZ = 1;
  public static final int _EGame_ZXHDMX = 3;
  private static EGameType[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    // The array length must match the number of constants: a seventh constructor call would throw
    // ArrayIndexOutOfBoundsException, and an unfilled slot would make convert throw
    // NullPointerException.
    EGameType[] types = new EGameType[6];
    valueList = types;
    EGame_EMOJI = new EGameType(0, 0, "EGame_EMOJI");
    EGame_SZ = new EGameType(1, 1, "EGame_SZ");
    EGame_CMX = new EGameType(2, 2, "EGame_CMX");
    EGame_ZXHDMX = new EGameType(3, 3, "EGame_ZXHDMX");
    EGame_CQ = new EGameType(4, 4, "EGame_CQ");
    EGame_LIGHT = new EGameType(5, 5, "EGame_LIGHT");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private EGameType(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * Linear scan in slot order; here slot and wire value are equal, so convert(3) returns
   * EGame_ZXHDMX, while convert(6) or any negative value returns null.
   */
  public static EGameType convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      EGameType[] types = valueList;
      if (i >= types.length) {
        break;
      }
      if (types[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static EGameType convert(String name)
  {
    for (int i = 0;; i++)
    {
      EGameType[] types = valueList;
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
