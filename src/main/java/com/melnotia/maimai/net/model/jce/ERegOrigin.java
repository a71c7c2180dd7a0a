/*
 * Defines twelve account registration origins as shared instances, each pairing a label with a
 * wire value. Values 1 to 10 fill slots 0 to 9 in order, then 99 and 101 take slots 10 and 11, so
 * slot and value never coincide. The constructor places each instance into valueList, and the
 * convert methods scan that table by value or by label, yielding null on no match.
 */
package com.melnotia.maimai.net.model.jce;

public final class ERegOrigin
{
  public static final ERegOrigin ERO_ANONYMITY;
  public static final ERegOrigin ERO_EMAIL;
  public static final ERegOrigin ERO_EXCEPTION;
  public static final ERegOrigin ERO_FACEBOOK;
  public static final ERegOrigin ERO_GOOGLE;
  public static final ERegOrigin ERO_HUYA;
  public static final ERegOrigin ERO_PHONE;
  public static final ERegOrigin ERO_Passport;
  public static final ERegOrigin ERO_QQ;
  public static final ERegOrigin ERO_TWITTER;
  public static final ERegOrigin ERO_WeChat;
  public static final ERegOrigin ERO_WeiBo;
  public static final int _ERO_ANONYMITY = 99;
  public static final int _ERO_EMAIL = 2;
  public static final int _ERO_EXCEPTION = 101;
  public static final int _ERO_FACEBOOK = 8;
  public static final int _ERO_GOOGLE = 7;
  public static final int _ERO_HUYA = 10;
  public static final int _ERO_PHONE = 1;
  public static final int _ERO_Passport = 3;
  public static final int _ERO_QQ = 5;
  public static final int _ERO_TWITTER = 9;
  public static final int _ERO_WeChat = 4;
  public static final int _ERO_WeiBo = 6;
  private static ERegOrigin[] valueList;
  private String label = new String();
  private int value;
  
  static
  {
    // Twelve slots for twelve constants; adding an origin means enlarging this array, or its
    // constructor call throws ArrayIndexOutOfBoundsException.
    ERegOrigin[] origins = new ERegOrigin[12];
    valueList = origins;
    ERO_PHONE = new ERegOrigin(0, 1, "ERO_PHONE");
    ERO_EMAIL = new ERegOrigin(1, 2, "ERO_EMAIL");
    ERO_Passport = new ERegOrigin(2, 3, "ERO_Passport");
    ERO_WeChat = new ERegOrigin(3, 4, "ERO_WeChat");
    ERO_QQ = new ERegOrigin(4, 5, "ERO_QQ");
    ERO_WeiBo = new ERegOrigin(5, 6, "ERO_WeiBo");
    ERO_GOOGLE = new ERegOrigin(6, 7, "ERO_GOOGLE");
    ERO_FACEBOOK = new ERegOrigin(7, 8, "ERO_FACEBOOK");
    ERO_TWITTER = new ERegOrigin(8, 9, "ERO_TWITTER");
    ERO_HUYA = new ERegOrigin(9, 10, "ERO_HUYA");
    ERO_ANONYMITY = new ERegOrigin(10, 99, "ERO_ANONYMITY");
    ERO_EXCEPTION = new ERegOrigin(11, 101, "ERO_EXCEPTION");
  }
  
  // index is the slot in the lookup table, wireValue the protocol value
  private ERegOrigin(int index, int wireValue, String name)
  {
    label = name;
    value = wireValue;
    valueList[index] = this;
  }
  
  /**
   * Searches by stored value, so convert(99) walks to slot 10 and returns ERO_ANONYMITY, and
   * convert(1) returns ERO_PHONE; convert(0), convert(11) or convert(100) return null because no
   * origin carries those values.
   */
  public static ERegOrigin convert(int wireValue)
  {
    for (int i = 0;; i++)
    {
      ERegOrigin[] origins = valueList;
      if (i >= origins.length) {
        break;
      }
      if (origins[i].value() == wireValue) {
        return valueList[i];
      }
    }
    return null;
  }
  
  /**
   * Label matching is exact and case-sensitive, so "ERO_Passport" and "ERO_WeChat" must keep their
   * mixed case; "ERO_PASSPORT" returns null.
   */
  public static ERegOrigin convert(String name)
  {
    for (int i = 0;; i++)
    {
      ERegOrigin[] origins = valueList;
      if (i >= origins.length) {
        break;
      }
      if (origins[i].toString().equals(name)) {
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
