/*
 * Describes one head-wear item record: identity, preview and usage image URLs for different
 * clients, level, coin price, a start and end timestamp, a day count and a jump URL. Each value
 * sits in a private field with a plain getter and setter that neither validates nor converts it.
 * As a result, startTime, endTime and validDay are independent, and nothing here ties endTime to
 * startTime plus validDay. mode, pos, status and type are int codes whose only documented values
 * appear in the field comments. toString lists every field, so one call logs a whole record.
 */
package com.melnotia.maimai.net.model.headwear;

import java.io.Serializable;

public class HeadWearItemInfo implements Serializable{

	/**
	 * 结束时间戳
	 */
	private long    endTime;

	/**
	 * 高级头饰滑动预览图
	 */
	private String  gUrl;

	/**
	 * 普通头饰使用图片URL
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
	 * 金币
	 */
	private int     money;

	/**
	 * 头饰名称
	 */
	private String  name;

	/**
	 * 头饰位置 , 1 头顶
	 */
	private int pos;

	/**
	 * 回收,赠送
	 */
	private int reCash;

	/**
	 * 开始时间戳
	 */
	private long startTime;

	/**
	 * 状态
	 */
	private int     status;

	/**
	 *  类型
	 */
	private int type;

	/**
	 * 可使用的天数
	 */
	private int validDay;

	/**
	 * 跳转的URL
	 */
	private String toUrl;

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Stored as given. Unlike UserHeadWearItemInfo, which keeps a single deadline, this record
	 * carries both ends of its time window.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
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

	public int getMoney() {
		return money;
	}

	/**
	 * Any int is accepted, including 0 or a negative amount.
	 */
	public void setMoney(int money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getReCash() {
		return reCash;
	}

	public void setReCash(int reCash) {
		this.reCash = reCash;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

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

	public int getValidDay() {
		return validDay;
	}

	/**
	 * Any int is accepted. A value of 0 or below is not rejected, and it does not update startTime
	 * or endTime.
	 */
	public void setValidDay(int validDay) {
		this.validDay = validDay;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

    /**
     * String fields are wrapped in single quotes and numbers print bare. For example, an unset
     * name prints as name='null' and an unset id prints as id=0.
     */
    @Override
    public String toString() {
        return "HeadWearItemInfo{" +
                "endTime=" + endTime +
                ", gUrl='" + gUrl + '\'' +
                ", hUrl='" + hUrl + '\'' +
                ", id=" + id +
                ", iosGUrl='" + iosGUrl + '\'' +
                ", level=" + level +
                ", mode=" + mode +
                ", money=" + money +
                ", name='" + name + '\'' +
                ", pos=" + pos +
                ", reCash=" + reCash +
                ", startTime=" + startTime +
                ", status=" + status +
                ", type=" + type +
                ", validDay=" + validDay +
                ", toUrl='" + toUrl + '\'' +
                '}';
    }
}
