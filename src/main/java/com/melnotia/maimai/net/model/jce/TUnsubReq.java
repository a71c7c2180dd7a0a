/*
 * Request holding a TubeId and a list of string topic ids, plus cache_ twins of both that start
 * null and change only through their own setters or direct writes.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;
import java.util.List;

public class TUnsubReq implements Serializable{
	public TubeId tId;
	public List<String> vTopicIds;
	
	public TubeId cache_tId;
	public List<String> cache_vTopicIds;
	
	public TubeId getCache_tId() {
		return cache_tId;
	}

	public List<String> getCache_vTopicIds() {
		return cache_vTopicIds;
	}

	public TubeId getTId() {
		return tId;
	}

	public List<String> getVTopicIds() {
		return vTopicIds;
	}

	public void setCache_tId(TubeId cache_tId) {
		this.cache_tId = cache_tId;
	}

	public void setCache_vTopicIds(List<String> cache_vTopicIds) {
		this.cache_vTopicIds = cache_vTopicIds;
	}

	public void setTId(TubeId tId) {
		this.tId = tId;
	}

	/**
	 * Keeps the given list itself, so edits the caller makes afterwards are seen here.
	 */
	public void setVTopicIds(List<String> vTopicIds) {
		this.vTopicIds = vTopicIds;
	}
	
	
	
}
