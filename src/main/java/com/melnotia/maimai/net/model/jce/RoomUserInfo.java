/*
 * Profile of one user in a room: ids, nickname, avatar, level numbers, two EquipInfo items (head
 * and horse), a like count and aristocracy data. Values come in through the eleven-argument
 * constructor, the setters or the public fields directly, and leave through the getters, toString
 * or the same fields. No serialVersionUID is declared, so Java derives one from the class's
 * members; any field change alters it and older serialized copies stop reading back.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class RoomUserInfo implements Serializable {
	
	public long lUid; 
	public String sNickName; 
	public String sAvatar; 
	public int iMMId;
	public int iRichLevel;
	public int iCharmLevel;
	public EquipInfo head;
	public long likeValue;
	public EquipInfo horse;
	/**
	 * aristocracyLevel has no getter or setter; only the full constructor or direct field access
	 * reaches it.
	 */
	public int aristocracyLevel;
	public String aristocracyIcon;
	
	
	
	public String getAristocracyIcon() {
		return aristocracyIcon;
	}


	public EquipInfo getHead() {
		return head;
	}


	public EquipInfo getHorse() {
		return horse;
	}


	public int getICharmLevel() {
		return iCharmLevel;
	}


	public int getIMMId() {
		return iMMId;
	}


	public int getIRichLevel() {
		return iRichLevel;
	}


	public long getLUid() {
		return lUid;
	}


	public long getLikeValue() {
		return likeValue;
	}


	public String getSAvatar() {
		return sAvatar;
	}


	public String getSNickName() {
		return sNickName;
	}

	


	public void setAristocracyIcon(String aristocracyIcon) {
		this.aristocracyIcon = aristocracyIcon;
	}


	public void setHead(EquipInfo head) {
		this.head = head;
	}


	public void setHorse(EquipInfo horse) {
		this.horse = horse;
	}


	public void setICharmLevel(int iCharmLevel) {
		this.iCharmLevel = iCharmLevel;
	}


	public void setIMMId(int iMMId) {
		this.iMMId = iMMId;
	}


	public void setIRichLevel(int iRichLevel) {
		this.iRichLevel = iRichLevel;
	}


	public void setLUid(long lUid) {
		this.lUid = lUid;
	}


	public void setLikeValue(long likeValue) {
		this.likeValue = likeValue;
	}


	public void setSAvatar(String sAvatar) {
		this.sAvatar = sAvatar;
	}


	public void setSNickName(String sNickName) {
		this.sNickName = sNickName;
	}


	/**
	 * Prints nine of the eleven fields, leaving out aristocracyLevel and aristocracyIcon; head and
	 * horse are rendered through EquipInfo's own toString, or as "null" when unset.
	 */
	@Override
	public String toString() {
		return "RoomUserInfo{" +
				"lUid=" + lUid +
				", sNickName='" + sNickName + '\'' +
				", sAvatar='" + sAvatar + '\'' +
				", iMMId=" + iMMId +
				", iRichLevel=" + iRichLevel +
				", iCharmLevel=" + iCharmLevel +
				", head=" + head +
				", likeValue=" + likeValue +
				", horse=" + horse +
				'}';
	}

	/**
	 * Leaves numbers at 0 and references null, ready for the setters.
	 */
	public RoomUserInfo() {
	}


	/**
	 * Parameters follow the field declaration order, so swapping two same-typed arguments such as
	 * iRichLevel and iCharmLevel still compiles and silently stores them in the wrong fields.
	 */
	public RoomUserInfo(long lUid, String sNickName, String sAvatar, int iMMId, int iRichLevel, int iCharmLevel,
			EquipInfo head, long likeValue, EquipInfo horse,int aristocracyLevel,String aristocracyIcon) {
		this.lUid = lUid;
		this.sNickName = sNickName;
		this.sAvatar = sAvatar;
		this.iMMId = iMMId;
		this.iRichLevel = iRichLevel;
		this.iCharmLevel = iCharmLevel;
		this.head = head;
		this.likeValue = likeValue;
		this.horse = horse;
		this.aristocracyLevel = aristocracyLevel;
		this.aristocracyIcon = aristocracyIcon;
	}
	
	
	

}
