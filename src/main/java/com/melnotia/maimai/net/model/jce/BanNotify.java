/*
 * Holds a ban notice as two ints, a type code and a time, as public fields with matching bean
 * accessors; Serializable.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class BanNotify
  implements Serializable
{
  public int eType;
  public int iTime;
  
  public int getEType()
  {
    return this.eType;
  }
  
  public int getITime()
  {
    return this.iTime;
  }
  
  public void setEType(int eType)
  {
    this.eType = eType;
  }
  
  public void setITime(int iTime)
  {
    this.iTime = iTime;
  }
}
