/*
 * Defines six room permission levels as shared instances, each holding a label and a wire value.
 * The static block fills valueList slots 0 to 5. Owner, admin, waiter and the two sub-room levels
 * use values 0 to 4, equal to their slots, while ERoomPMSNUser in slot 5 carries value 9. The
 * convert methods search that table and return null when nothing matches.
 */
package com.melnotia.maimai.net.model.jce;

public final class ERoomPermission
{
  public static final ERoomPermission ERoomPMSNAdmin;
  public static final ERoomPermission ERoomPMSNOwner;
  public static final ERoomPermission ERoomPMSNUser;
  public static final ERoomPermission ERoomPMSNWaiter;
  public static final int _ERoomPMSNAdmin = 1;
  public static final int _ERoomPMSNOwner = 0;
  public static final int _ERoomPMSNUser = 9;
  public static final int _ERoomPMSNWaiter = 2;
  public static final int _ESubRoomPMSNAdmin = 3;
  public static final int _ESubRoomPMSNWaiter = 4;
  public static final ERoomPermission ESubRoomPMSNAdmin;
  public static final ERoomPermission ESubRoomPMSNWaiter;
  private static ERoomPermission[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    ERoomPermission[] permissions = new ERoomPermission[6];
    valueList = permissions;
    ERoomPMSNOwner = new ERoomPermission(0, 0, "ERoomPMSNOwner");
    ERoomPMSNAdmin = new ERoomPermission(1, 1, "ERoomPMSNAdmin");
    ERoomPMSNWaiter = new ERoomPermission(2, 2, "ERoomPMSNWaiter");
    ESubRoomPMSNAdmin = new ERoomPermission(3, 3, "ESubRoomPMSNAdmin");
    ESubRoomPMSNWaiter = new ERoomPermission(4, 4, "ESubRoomPMSNWaiter");
    // Slot 5 holds wire value 9, so slot index and value must not be confused when reading
    // valueList.
    ERoomPMSNUser = new ERoomPermission(5, 9, "ERoomPMSNUser");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private ERoomPermission(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * Matches on value: convert(9) returns ERoomPMSNUser, and convert(5) through convert(8) return
   * null because no constant carries those values.
   */
  public static ERoomPermission convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      ERoomPermission[] permissions = valueList;
      if (i >= permissions.length) {
        break;
      }
      if (permissions[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  public static ERoomPermission convert(String name)
  {
    for (int i = 0;; i++)
    {
      ERoomPermission[] permissions = valueList;
      if (i >= permissions.length) {
        break;
      }
      if (permissions[i].toString().equals(name)) {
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
