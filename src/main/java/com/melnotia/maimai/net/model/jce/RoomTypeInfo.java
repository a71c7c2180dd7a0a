/*
 * Plain holder for a room type's typeId, name, shortName and bgUrl, with a toString for logging.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomTypeInfo implements Serializable {
	/**
	 * Starts at -1 rather than 0, so an unassigned typeId stands apart from a real id of 0.
	 */
	public int typeId = -1; 
	public String name; 
	public String shortName; 
	public String bgUrl; 
	@Override
	public String toString() {
		// Output begins with RoomTypeItem, not the class name, which matters when searching logs.
		return "RoomTypeItem{" +
				"typeId=" + typeId +
				", name='" + name + '\'' +
				", shortName='" + shortName + '\'' +
				", bgUrl='" + bgUrl + '\'' +
				'}';
	}
}
