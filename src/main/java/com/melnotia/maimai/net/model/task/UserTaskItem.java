/*
 * Serializable task bean holding the task's id and group, its text and image, the user's status
 * and the award details, all reached through getters and setters. The ID_*, STATUS_* and TYPE_*
 * constants list the codes stored in id, status and type. isAwardMoney is the only method that
 * derives a value from the fields.
 */
package com.melnotia.maimai.net.model.task;

import java.io.Serializable;

/**
 * 用户任务实体类
 */

public class UserTaskItem implements Serializable
{
	/**
	 * Task ids are compared against these as longs; an id outside 1 to 5 matches none of them.
	 */
	public static final int ID_ENTERROOM = 1;
	public static final int ID_GIFTGIVING = 4;
	public static final int ID_LUCKDRAW = 3;
	public static final int ID_RECHARGE = 5;
	public static final int ID_SHAREROOM = 2;
	public static final int STATUS_GETTED = 1;
	public static final int STATUS_GETTING = 2;
	public static final int STATUS_WILL = 3;
	public static final int TYPE_DAYTASK = 2;
	public static final int TYPE_SIGNTASK = 1;

	private long awardId; //奖励ID
	private int awardNum;  //奖励数量
	private int awardType;  //奖励类型
	private long id;  //任务id, 见ID_*
	private String content;  //任务内容
	private String url;  //配图地址
	private int status; //状态, 见STATUS_*
	private int type;  //所属的分组(1 签到任务,2日常任务)

	public long getAwardId()
	{
		return awardId;
	}

	public int getAwardNum()
	{
		return awardNum;
	}

	public int getAwardType()
	{
		return awardType;
	}

	public String getContent()
	{
		return content;
	}

	public long getId()
	{
		return id;
	}

	public int getStatus()
	{
		return status;
	}

	public int getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * Compares awardType with 1 and nothing else; every other value returns false, including the
	 * default 0 before setAwardType is called.
	 */
	public boolean isAwardMoney()
	{
		return awardType == 1;
	}

	public void setAwardId(long awardId)
	{
		this.awardId = awardId;
	}

	public void setAwardNum(int awardNum)
	{
		this.awardNum = awardNum;
	}

	public void setAwardType(int awardType)
	{
		this.awardType = awardType;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
