/*
 * Carries one broadcast: its ids, type, text, sender portrait, jump target, room and display
 * timing, all as public fields that start at zero or empty strings.
 */
package com.melnotia.maimai.net.model.jce;

public final class BroadcastNotify
{
  public long broadcastId = 0L;
  public int broadcastType = 0;
  public int circulateBroadcast = 0;
  public int circulateInterval = 0;
  public String content = "";
  public int endTime = 0;
  public String fontContent = "";
  public String headPortrait = "";
  public int jumpType = 0;
  public long jumpUid = 0L;
  public String jumpUrl = "";
  public long roomId;
  public int showDuration = 0;
  public int startTime = 0;
  public long systemBroadcastId = 0L;
  public int userBroadcastType;
  
  public BroadcastNotify() {}
  
  // Two notifies are the same broadcast when their ids match
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other == null) || (BroadcastNotify.class != other.getClass())) {
      return false;
    }
    return broadcastId == ((BroadcastNotify)other).broadcastId;
  }
  
  public int hashCode()
  {
    // Hashes only broadcastId, so equal notifies always hash alike; Long's hash folds the high and
    // low 32 bits together, so id 5 gives 5.
    return new Long(broadcastId).hashCode();
  }
}
