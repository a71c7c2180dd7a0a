/*
 * Carries one chat message: its type, text, two image links, message id, sender nick, uid and
 * avatar, gift name and count, and three sets of rich, charm and aristocracy level data (plain,
 * "from" and "to"). It is a plain bean with a getter and setter per field. It is both Serializable
 * and Parcelable. The parcel path writes and reads the fields in one fixed order, through
 * writeToParcel and the protected Parcel constructor. The chat row reads content, nick, uid,
 * avatar, imageUrl and the plain and "to" level fields to choose how a message is drawn.
 */
package com.dallevex.keke.chatui.enity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MessageInfo implements Serializable,Parcelable {
    private int type;
    private String content;
    /**
     * This field, not imgUrl, is the one the chat row checks to decide on the underline and on
     * item-click handling.
     */
    private String imageUrl;
    private String msgId;
    private String nick;
    private String fromUser;
    private String toUser;
    private String imgUrl;
    private int giftNum;
    private String giftName;
    /**
     * The chat row treats 0 as a system sender and opens a profile only for values above 0.
     */
    private long uid;
    private int richLevel;
    private int charmLevel;
    /**
     * Drives the sender's badge, and from level 1 up the special aristocracy bubble in the chat
     * row.
     */
    private int aristocracyLevel;
    private String aristocracyIcon;

    private int fromRichLevel;
    private int fromCharmLevel;
    private int fromAristocracyLevel;
    private String fromAristocracyIcon;

    private int toRichLevel;
    private int toCharmLevel;
    /**
     * The chat row uses this level and its icon for the badges on room-entry messages, instead of
     * the plain aristocracy pair.
     */
    private int toAristocracyLevel;
    private String toAristocracyIcon;
    private String avatar;
    /**
     * Starts at 0 and is carried through parcels like the other int fields.
     */
    private int imgShowResId = 0;

    public MessageInfo() {
    }

    public String getAristocracyIcon() {
        return aristocracyIcon;
    }

    public int getAristocracyLevel() {
        return aristocracyLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getContent() {
        return content;
    }
    public String getFromAristocracyIcon() {
        return fromAristocracyIcon;
    }
    public int getFromAristocracyLevel() {
        return fromAristocracyLevel;
    }

    public int getFromCharmLevel() {
        return fromCharmLevel;
    }

    public int getFromRichLevel() {
        return fromRichLevel;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImgShowResId() {
        return imgShowResId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNick() {
        return nick;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public String getToAristocracyIcon() {
        return toAristocracyIcon;
    }

    public int getToAristocracyLevel() {
        return toAristocracyLevel;
    }

    public int getToCharmLevel() {
        return toCharmLevel;
    }

    public int getToRichLevel() {
        return toRichLevel;
    }

    public String getToUser() {
        return toUser;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setAristocracyIcon(String aristocracyIcon) {
        this.aristocracyIcon = aristocracyIcon;
    }

    public void setAristocracyLevel(int aristocracyLevel) {
        this.aristocracyLevel = aristocracyLevel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromAristocracyIcon(String fromAristocracyIcon) {
        this.fromAristocracyIcon = fromAristocracyIcon;
    }

    public void setFromAristocracyLevel(int fromAristocracyLevel) {
        this.fromAristocracyLevel = fromAristocracyLevel;
    }

    public void setFromCharmLevel(int fromCharmLevel) {
        this.fromCharmLevel = fromCharmLevel;
    }

    public void setFromRichLevel(int fromRichLevel) {
        this.fromRichLevel = fromRichLevel;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgShowResId(int imgShowResId) {
        this.imgShowResId = imgShowResId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setToAristocracyIcon(String toAristocracyIcon) {
        this.toAristocracyIcon = toAristocracyIcon;
    }

    public void setToAristocracyLevel(int toAristocracyLevel) {
        this.toAristocracyLevel = toAristocracyLevel;
    }

    public void setToCharmLevel(int toCharmLevel) {
        this.toCharmLevel = toCharmLevel;
    }

    public void setToRichLevel(int toRichLevel) {
        this.toRichLevel = toRichLevel;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the parcel format. imgShowResId is written before avatar, unlike the
     * declaration order, and the Parcel constructor follows this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.imageUrl);
        dest.writeString(this.msgId);
        dest.writeString(this.nick);
        dest.writeString(this.fromUser);
        dest.writeString(this.toUser);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.giftNum);
        dest.writeString(this.giftName);
        // uid is a long, so it uses writeLong and must be read back with readLong.
        dest.writeLong(this.uid);
        dest.writeInt(this.richLevel);
        dest.writeInt(this.charmLevel);
        dest.writeInt(this.aristocracyLevel);
        dest.writeString(this.aristocracyIcon);
        dest.writeInt(this.fromRichLevel);
        dest.writeInt(this.fromCharmLevel);
        dest.writeInt(this.fromAristocracyLevel);
        dest.writeString(this.fromAristocracyIcon);
        dest.writeInt(this.toRichLevel);
        dest.writeInt(this.toCharmLevel);
        dest.writeInt(this.toAristocracyLevel);
        dest.writeString(this.toAristocracyIcon);
        dest.writeInt(this.imgShowResId);
        dest.writeString(this.avatar);
    }

    /**
     * Must read every field in exactly the order writeToParcel writes it. Adding a field means
     * adding it at the same place on both sides.
     */
    protected MessageInfo(Parcel in) {
        this.type = in.readInt();
        this.content = in.readString();
        this.imageUrl = in.readString();
        this.msgId = in.readString();
        this.nick = in.readString();
        this.fromUser = in.readString();
        this.toUser = in.readString();
        this.imgUrl = in.readString();
        this.giftNum = in.readInt();
        this.giftName = in.readString();
        this.uid = in.readLong();
        this.richLevel = in.readInt();
        this.charmLevel = in.readInt();
        this.aristocracyLevel = in.readInt();
        this.aristocracyIcon = in.readString();
        this.fromRichLevel = in.readInt();
        this.fromCharmLevel = in.readInt();
        this.fromAristocracyLevel = in.readInt();
        this.fromAristocracyIcon = in.readString();
        this.toRichLevel = in.readInt();
        this.toCharmLevel = in.readInt();
        this.toAristocracyLevel = in.readInt();
        this.toAristocracyIcon = in.readString();
        this.imgShowResId = in.readInt();
        this.avatar = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this public static CREATOR field. newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
