/*
 * Maps ban type wire values to two shared instances in the type-safe enum style. The static block
 * builds every constant once; each constructor call stores its instance in valueList, and the two
 * convert methods scan that table by int value or by name, returning null when nothing matches.
 */
package com.melnotia.maimai.net.model.jce;

public final class EBanType
{
  public static final EBanType EBan_Room;
  public static final EBanType EBan_User;
  public static final int _EBan_Room = 1;
  public static final int _EBan_User = 0;
  private static EBanType[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    EBanType[] types = new EBanType[2];
    valueList = types;
    EBan_User = new EBanType(0, 0, "EBan_User");
    EBan_Room = new EBanType(1, 1, "EBan_Room");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private EBanType(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    // This self-registration is the only thing filling valueList, so the static block must
    // allocate the array first or this line throws NullPointerException.
    valueList[index] = this;
  }
  
  public static EBanType convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      EBanType[] types = valueList;
      if (i >= types.length) {
        break;
      }
      if (types[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static EBanType convert(String name)
  {
    for (int i = 0;; i++)
    {
      EBanType[] types = valueList;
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
