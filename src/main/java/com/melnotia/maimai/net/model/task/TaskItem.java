/*
 * Serializable task entry with public fields for its id, requirement text, icon, jump uri, the
 * user's completion status and the TaskAward it grants.
 */
package com.melnotia.maimai.net.model.task;

import java.io.Serializable;

public class TaskItem implements Serializable
{
	public TaskAward award;          //任务的奖品
	public String content;           //任务的要求说明
	public String icon;              //任务的配图
	public long id;
	public String uri;               //跳转地址
	public int userStatus;           //用户的完成状态
}
