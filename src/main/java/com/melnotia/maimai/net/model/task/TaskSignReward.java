/*
 * Serializable sign-in reward with public fields for the award id, count, type, name, and small
 * and large image addresses, all read and written directly.
 */
package com.melnotia.maimai.net.model.task;

import java.io.Serializable;

public class TaskSignReward implements Serializable
{
	public long awardId;             //奖励ID
	public int awardNum;             //奖励数量
	public int awardType;             //奖励类型
	public String name;
	public String smallUrl;                   //小图地址
	public String url;                   //大图地址
}
