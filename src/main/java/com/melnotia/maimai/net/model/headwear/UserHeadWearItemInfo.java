/*
 * Holds one head-wear item as owned by a user. It keeps a single deadline timestamp plus a status
 * whose documented values are 1 for active and 2 for expired. Plain getters and setters store
 * values unchanged. status is stored separately from deadline, so nothing here sets status to 2
 * when the deadline passes, and readers must look at both. Compared with HeadWearItemInfo, it has
 * no price, position, day count or start time, and no toString.
 */
package com.melnotia.maimai.net.model.headwear;

import java.io.Serializable;

public class UserHeadWearItemInfo implements Serializable{

	/**
	 * 失效日期时间戳
	 */
	private long    deadline;

	/**
	 * 高级头饰滑动预览图
	 */
	private String  gUrl;

	/**
	 * 头像框下载地址
	 */
	private String  hUrl;

	/**
	 * 头饰编号
	 */
	private long    id;

	/**
	 * iOS头饰预览图
	 */
	private String  iosGUrl;

	/**
	 * 头饰等级
	 */
	private int     level;

	/**
	 * 配图方式，1e 不需要，1绿箭头
	 */
	private int     mode;

	/**
	 * 头饰名
	 */
	private String  name;

	/**
	 * 状态 1生效 2过期
	 */
	private int     status;

	/**
	 * 类型
	 */
	private int type;

	/** 跳转的URL
	 */
	private String toUrl;

	public long getDeadline() {
		return deadline;
	}

	/**
	 * Accepts any long with no unit conversion or comparison against the current time.
	 */
	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public String getgUrl() {
		return gUrl;
	}

	public void setgUrl(String gUrl) {
		this.gUrl = gUrl;
	}

	public String gethUrl() {
		return hUrl;
	}

	public void sethUrl(String hUrl) {
		this.hUrl = hUrl;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIosGUrl() {
		return iosGUrl;
	}

	public void setIosGUrl(String iosGUrl) {
		this.iosGUrl = iosGUrl;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored code unchanged, so codes other than 1 and 2, including an unset 0, pass
	 * straight through.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
}
