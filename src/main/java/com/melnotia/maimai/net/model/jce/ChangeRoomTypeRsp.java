/*
 * Holds the int result code of a room type change, plus a cache_eCode twin that only its own
 * accessors touch.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class ChangeRoomTypeRsp
  implements Serializable
{
  public int cache_eCode;
  public int eCode;
  
  public int getCache_eCode()
  {
    return this.cache_eCode;
  }
  
  public int getECode()
  {
    return this.eCode;
  }
  
  public void setCache_eCode(int cache_eCode)
  {
    this.cache_eCode = cache_eCode;
  }
  
  public void setECode(int eCode)
  {
    this.eCode = eCode;
  }
}
