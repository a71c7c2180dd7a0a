/*
 * Builds a request to create a room from a user id, a room name and an int type code, with bean
 * accessors; Serializable.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class CreateRoomReq
  implements Serializable
{
  public int cache_eType;
  public UserId cache_tId;
  public int eType;
  public String sName;
  public UserId tId;
  
  /**
   * The only constructor: tId, sName and eType come from the caller, while cache_eType starts at 0
   * and cache_tId at null.
   */
  public CreateRoomReq(UserId tId, String sName, int eType)
  {
    this.tId = tId;
    this.sName = sName;
    this.eType = eType;
  }
  
  public int getCache_eType()
  {
    return this.cache_eType;
  }
  
  public UserId getCache_tId()
  {
    return this.cache_tId;
  }
  
  public int getEType()
  {
    return this.eType;
  }
  
  public String getSName()
  {
    return this.sName;
  }
  
  public UserId getTId()
  {
    return this.tId;
  }
  
  public void setCache_eType(int cache_eType)
  {
    this.cache_eType = cache_eType;
  }
  
  public void setCache_tId(UserId cache_tId)
  {
    this.cache_tId = cache_tId;
  }
  
  public void setEType(int eType)
  {
    this.eType = eType;
  }
  
  public void setSName(String sName)
  {
    this.sName = sName;
  }
  
  public void setTId(UserId tId)
  {
    this.tId = tId;
  }
}
