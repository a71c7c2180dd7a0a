/*
 * Holds the reply to a room creation: an int code, the new room's id and a message, which start at
 * 0, 0 and null because no constructor sets them.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class CreateRoomRsp
  implements Serializable
{
  public int iCode;
  public long lRoomId;
  public String sMsg;
  
  public int getICode()
  {
    return this.iCode;
  }
  
  public long getLRoomId()
  {
    return this.lRoomId;
  }
  
  public String getSMsg()
  {
    return this.sMsg;
  }
  
  public void setICode(int iCode)
  {
    this.iCode = iCode;
  }
  
  public void setLRoomId(long lRoomId)
  {
    this.lRoomId = lRoomId;
  }
  
  public void setSMsg(String sMsg)
  {
    this.sMsg = sMsg;
  }
}
