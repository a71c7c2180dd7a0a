/*
 * Wraps one message string, empty unless given through the constructor or set on the public field.
 */
package com.melnotia.maimai.net.model.jce;

public final class CallReportNotify
{
  public String sMsg = "";
  
  public CallReportNotify() {}
  
  public CallReportNotify(String sMsg)
  {
    this.sMsg = sMsg;
  }
}
