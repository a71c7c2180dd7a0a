/*
 * Holds one guild record as private fields, each with a plain getter and setter and no validation.
 * Unlike the head-wear and home models, it does not implement Serializable.
 */
package com.melnotia.maimai.net.model.family;

public class UserFamilyItemInfo {

	/**
	 * 公会剩余可用主播名额
	 */
    private int anchorNum;


	/**
	 流水号
	 */
    private long id;

	/**
	 * 公会名称
	 */
    private String name;

	/**
	 * 公会logo
	 */
    private String logo;

	/**
	 * 加入时间
	 */
    private long createTime;

	/**
	 * 公会最大主播数
	 */
    private int maxAnchor;

	/**
	 * 公会编号
	 */
    private long no;

	/**
	 * 族长UserId
	 */
    private long userId;

	/**
	 * 公会等级
	 */
    private String level;


    public int getAnchorNum() {
        return anchorNum;
    }

    /**
     * Accepts any int, including a negative value or one above maxAnchor. Nothing here keeps the
     * remaining count within the maximum.
     */
    public void setAnchorNum(int anchorNum) {
        this.anchorNum = anchorNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * id is the record's serial number, while no is the guild's number. Both are longs and are
     * easy to mix up.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * level is kept as a String, so ordering levels needs parsing, because a text compare puts
     * "10" before "9".
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMaxAnchor() {
        return maxAnchor;
    }

    public void setMaxAnchor(int maxAnchor) {
        this.maxAnchor = maxAnchor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
