/*
 * Builds a request to change a room's type, naming the user, the new int type code and the room
 * id; Serializable, with bean accessors for every field.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class ChangeRoomTypeReq
  implements Serializable
{
  public int cache_eType;
  public UserId cache_tId;
  public int eType;
  public long lRoomId;
  public UserId tId;
  
  /**
   * The only constructor, so every request starts with these three set, while cache_eType stays 0
   * and cache_tId null until their setters are called.
   */
  public ChangeRoomTypeReq(UserId tId, int eType, long lRoomId)
  {
    this.tId = tId;
    this.eType = eType;
    this.lRoomId = lRoomId;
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
  
  public long getLRoomId()
  {
    return this.lRoomId;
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
  
  public void setLRoomId(long lRoomId)
  {
    this.lRoomId = lRoomId;
  }
  
  public void setTId(UserId tId)
  {
    this.tId = tId;
  }
}
