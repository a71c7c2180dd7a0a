/*
 * Holds a room type change notice: an int type code and the RoomUserInfo of the operator, each
 * paired with a cache_ field of the same type. Each accessor reads or writes only its own field,
 * so nothing here keeps a cache_ field in step with its partner.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class ChangeRoomTypeNotify
  implements Serializable
{
  public int cache_eType;
  public RoomUserInfo cache_tOPerator;
  public int eType;
  public RoomUserInfo tOPerator;
  
  public int getCache_eType()
  {
    return this.cache_eType;
  }
  
  public RoomUserInfo getCache_tOPerator()
  {
    return this.cache_tOPerator;
  }
  
  public int getEType()
  {
    return this.eType;
  }
  
  public RoomUserInfo getTOPerator()
  {
    return this.tOPerator;
  }
  
  public void setCache_eType(int cache_eType)
  {
    this.cache_eType = cache_eType;
  }
  
  public void setCache_tOPerator(RoomUserInfo cache_tOPerator)
  {
    this.cache_tOPerator = cache_tOPerator;
  }
  
  public void setEType(int eType)
  {
    this.eType = eType;
  }
  
  public void setTOPerator(RoomUserInfo tOPerator)
  {
    this.tOPerator = tOPerator;
  }
}
