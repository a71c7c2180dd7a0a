/*
 * Serializable request holder carrying a room id, two UserId references and four strings. The
 * accessors store and return references exactly as given, so a UserId set here is shared with the
 * caller. Unset fields stay 0 or null.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class EditRoomDescReq implements Serializable
{
	public long lRoomId;
	/**
	 * cache_tId and tId are independent fields; setting tId leaves cache_tId unchanged.
	 */
	public UserId cache_tId;
	public UserId tId;
	/**
	 * content and sNotice are separate strings, and no code links them.
	 */
	public String content;
	public String sNotice;
	public String sName;
	public String sCoverUrl;
	
	public EditRoomDescReq()
	{
	}

	public UserId getCache_tId()
	{
		return cache_tId;
	}

	public void setCache_tId(UserId cache_tId)
	{
		this.cache_tId = cache_tId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public long getLRoomId()
	{
		return lRoomId;
	}

	public void setLRoomId(long roomId)
	{
		lRoomId = roomId;
	}

	public UserId getTId()
	{
		return tId;
	}

	public void setTId(UserId id)
	{
		tId = id;
	}

	public String getSNotice()
	{
		return sNotice;
	}

	public void setSNotice(String notice)
	{
		sNotice = notice;
	}

	public String getSName()
	{
		return sName;
	}

	public void setSName(String name)
	{
		sName = name;
	}

	public String getSCoverUrl() {
		return sCoverUrl;
	}

	public void setSCoverUrl(String coverUrl) {
		sCoverUrl = coverUrl;
	}
}
