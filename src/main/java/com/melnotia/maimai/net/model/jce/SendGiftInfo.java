/*
 * Describes one gift send between two users: sender and receiver uid, nickname and rich level,
 * plus gift URL, name and count. The nine public fields are used directly, with no accessors; the
 * four aristocracy fields are private and reachable only through the getters and setters below.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class SendGiftInfo implements Serializable {
	public long lSendUid ; // 送礼用户UID
	public String sSendNickName ; // 送礼用户昵称
	public long lRcvUid ; //收礼用户UID
	public String sRcvNickName ; // 收礼用户昵称
	public String sGiftUrl ; // 礼物资源地址
	public String sGiftName ; // 礼物名称
	public int iGiftNum ; // 礼物数量
	public int iSendRichLevel;//送礼用户的财富等级
	public int iRcvRichLevel;//收礼用户的财富等级
	
	/**
	 * Accessor names keep a lowercase i after get and set, so bean tools map them to properties
	 * spelled iSendAristocracyLevel, iRcvAristocracyIcon and so on.
	 */
	private int iSendAristocracyLevel;
	
	private String iSendAristocracyIcon;
	
	private int iRcvAristocracyLevel;
	
	private String iRcvAristocracyIcon;

	public String getiRcvAristocracyIcon() {
		return iRcvAristocracyIcon;
	}

	public int getiRcvAristocracyLevel() {
		return iRcvAristocracyLevel;
	}

	public String getiSendAristocracyIcon() {
		return iSendAristocracyIcon;
	}

	public int getiSendAristocracyLevel() {
		return iSendAristocracyLevel;
	}

	public void setiRcvAristocracyIcon(String iRcvAristocracyIcon) {
		this.iRcvAristocracyIcon = iRcvAristocracyIcon;
	}

	public void setiRcvAristocracyLevel(int iRcvAristocracyLevel) {
		this.iRcvAristocracyLevel = iRcvAristocracyLevel;
	}

	public void setiSendAristocracyIcon(String iSendAristocracyIcon) {
		this.iSendAristocracyIcon = iSendAristocracyIcon;
	}

	public void setiSendAristocracyLevel(int iSendAristocracyLevel) {
		this.iSendAristocracyLevel = iSendAristocracyLevel;
	}
	
}
