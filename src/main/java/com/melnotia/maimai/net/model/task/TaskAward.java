/*
 * Serializable award record whose public fields are read and written directly, with no accessors.
 * The Type_* constants give the codes that awardType holds, and taskId links the award back to the
 * task that earned it.
 */
package com.melnotia.maimai.net.model.task;

import java.io.Serializable;

public class TaskAward implements Serializable
{
	/**
	 * Values for awardType run from 1 to 5; a newly created award has awardType 0, which matches
	 * none of them.
	 */
	public static final int Type_Gift=1;
	public static final int Type_Headware=2;
	public static final int Type_Gold=3;
	public static final int Type_Horse=4;
	public static final int Type_Fund=5;
	

	public long awardId;           //奖励的奖品ID
	public int awardNum;                    //奖励的数量
    public int awardType;                    //奖励的类型, 1 礼物 2 头饰 3 金币 4 坐骑 5 基金
    public String name;                      //奖励的名字
    public String smallUrl;                 //小图地址
    public long taskId;                  //完成的任务id
    public String url;                   //大图地址

	@Override
	public String toString()
	{
		return "TaskAward{" +
				"awardId=" + awardId +
				", awardNum=" + awardNum +
				", awardType=" + awardType +
				", name='" + name + '\'' +
				", smallUrl='" + smallUrl + '\'' +
				", taskId=" + taskId +
				", url='" + url + '\'' +
				'}';
	}
}
