/*
 * Serializable wrapper around a list of RoomGeneralizeItemInfo; the setter keeps the given list
 * reference and toString prints it.
 */
package com.melnotia.maimai.net.model.room;

import java.io.Serializable;
import java.util.List;

public class RoomGeneralizeEntry implements Serializable{

	private List<RoomGeneralizeItemInfo> list;

	public List<RoomGeneralizeItemInfo> getList() {
		return list;
	}

	public void setList(List<RoomGeneralizeItemInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "RoomGeneralizeEntry{" +
				"list=" + list +
				'}';
	}
}
