/*
 * Request for sending a gift to several targets in one call: a sender id, a list of target ids,
 * the gift id and count, a room id and a batch number, all set by the constructor.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class SendMultiGiftReq implements Serializable{
	public UserId tId; 
    public List<Long> vTids;   
    public int iGiftId; 
    public int iGiftNum; 
    public long lRoomId; 
    public int iBatch; 
    
    /**
     * Left null by the constructor; only the setters fill these, and nothing here links them to
     * tId or vTids.
     */
    public UserId cache_tId;
	public List<Long> cache_vTids;
    
	/**
	 * The only constructor, so there is no no-argument form; the list argument is kept as given,
	 * not copied.
	 */
	public SendMultiGiftReq(UserId tId, List<Long> vTids, int iGiftId,
			int iGiftNum, long lRoomId, int iBatch) {
		super();
		this.tId = tId;
		this.vTids = vTids;
		this.iGiftId = iGiftId;
		this.iGiftNum = iGiftNum;
		this.lRoomId = lRoomId;
		this.iBatch = iBatch;
	}
	
	public UserId getCache_tId() {
		return cache_tId;
	}

	public List<Long> getCache_vTids() {
		return cache_vTids;
	}

	public int getIBatch() {
		return iBatch;
	}

	public int getIGiftId() {
		return iGiftId;
	}

	public int getIGiftNum() {
		return iGiftNum;
	}

	public long getLRoomId() {
		return lRoomId;
	}

	public UserId getTId() {
		return tId;
	}

	public List<Long> getVTids() {
		return vTids;
	}

	public void setCache_tId(UserId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setCache_vTids(List<Long> cache_vTids) {
		this.cache_vTids = cache_vTids;
	}

	public void setIBatch(int iBatch) {
		this.iBatch = iBatch;
	}

	public void setIGiftId(int iGiftId) {
		this.iGiftId = iGiftId;
	}

	public void setIGiftNum(int iGiftNum) {
		this.iGiftNum = iGiftNum;
	}

	public void setLRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}

	public void setVTids(List<Long> vTids) {
		this.vTids = vTids;
	}

	
    
}
