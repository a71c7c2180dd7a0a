/*
 * Groups one section of the home room list: a section type code, the rooms in it and two counts.
 * roomNum and bigCoverNum are stored separately from roomList, so roomNum need not match
 * roomList.size(), and roomList stays null until it is set.
 */
package com.melnotia.maimai.net.model.home;

import java.io.Serializable;
import java.util.List;

public class HomeRoomListEntry implements Serializable{

	/**
	 * 广告图个数
	 */
	private int        bigCoverNum;

	/**
	 * 直播间列表
	 */
	private List<HomeRoomListItemInfo> roomList;

	/**
	 * 直播间总数
	 */
	private int        roomNum;

	/**
	 * 10  敬请期待
	 * 20 背景图
	 * 30 开播忙
	 * 40 签约休整
	 * 50 直播间列表
	 * 60     即将开播
	 * 70 精彩回放title
	 * 80回放直播间列表
	 */
	private int        type;

	public int getBigCoverNum() {
		return bigCoverNum;
	}

	public void setBigCoverNum(int bigCoverNum) {
		this.bigCoverNum = bigCoverNum;
	}

	public List<HomeRoomListItemInfo> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<HomeRoomListItemInfo> roomList) {
		this.roomList = roomList;
	}

	public int getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(int roomNum) {
		this.roomNum = roomNum;
	}

	public int getType() {
		return type;
	}

	/**
	 * The documented section codes are multiples of 10 from 10 to 80. Nothing here rejects any
	 * other int.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
