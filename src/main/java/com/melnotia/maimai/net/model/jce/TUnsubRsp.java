/*
 * Reply carrying a list of string topic ids, an int iResCode and a TubeId, with the list and the
 * id each paired with a cache_ field of the same type kept apart from it. Every getter returns the
 * stored reference directly.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class TUnsubRsp implements Serializable{
	public List<String> vTopicIds;
	public int iResCode;
	public TubeId tId;
	public List<String> cache_vTopicIds;
	public TubeId cache_tId; 
	
	
	public TubeId getCache_tId() {
		return cache_tId;
	}

	public List<String> getCache_vTopicIds() {
		return cache_vTopicIds;
	}

	public int getIResCode() {
		return iResCode;
	}

	public TubeId getTId() {
		return tId;
	}

	/**
	 * Null until a list is assigned through setVTopicIds or the public field.
	 */
	public List<String> getVTopicIds() {
		return vTopicIds;
	}

	public void setCache_tId(TubeId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setCache_vTopicIds(List<String> cache_vTopicIds) {
		this.cache_vTopicIds = cache_vTopicIds;
	}

	public void setIResCode(int iResCode) {
		this.iResCode = iResCode;
	}

	public void setTId(TubeId tId) {
		this.tId = tId;
	}

	public void setVTopicIds(List<String> vTopicIds) {
		this.vTopicIds = vTopicIds;
	}

	
}
