/*
 * Holds a user's profile, rank and restriction values as a mutable Serializable bean whose public
 * fields also have getters and setters. Beyond storage it does three things. isSilent compares the
 * private silentTime, in seconds, with the current clock. toString prints every field for logs.
 * clone builds a new instance by copying each field by hand. Because toString and clone list
 * fields explicitly, a new field must be added to both, or it is left out of the log text and out
 * of copies.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Gender codes for iGender. setIGender accepts any int, so values other than 0, 1 and 2 are
     * kept as given.
     */
    public static final int SEX_NONE = 0;   // 未设置
    public static final int SEX_FEMALE = 1; // 女
    public static final int SEX_MALE = 2;   // 男

    public long lUid;              // 用户ID
    public int iStatus;            // 账号状态
    public int iGrade;             // 用户等级
    public String sNick;           // 用户昵称
    public String sSign;           // 用户签名
    public String sAvatar;         // 用户头像url
    /**
     * Starts at 0 either way, since SEX_NONE equals Java's int default. clone then overwrites it
     * with the source's value.
     */
    public int iGender = SEX_NONE; // 性别 0-未设置, 1-女, 2-男
    public int iBirthday;          // 出生日
    public String sPhone;          // 电话号
    public String sEmail;          // 电子邮件
    public String sCountry;        // 国家
    public String sCity;           // 城市
    public String sLanguage;       // 语言
    /**
     * Kept apart from silentTime: isSilent reads only silentTime, so setting iBanTime alone does
     * not change its result.
     */
    public int iBanTime;           // 禁言时间
    public int iMMId;              // 马麦号
    public long lRich;             // 用户财富值
    public long lCharm;            // 用户魅力值
    public int iRichLevel;         // 财富等级
    public int iCharmLevel;        // 魅力等级

    public int aristocracyLevel;    // 贵族等级
    public String aristocracyIcon;  // 贵族图标
    public String aristocracyName;  //贵族爵位名称
    /**
     * aristocracyBgUrl and aristocracyFrameUrl have no getter or setter in this class and are set
     * through the public fields. clone and toString still include them.
     */
    public String aristocracyBgUrl; //贵族主页背景
    public String aristocracyFrameUrl;//贵族特效框

    /**
     * 静默时间 指在什么之前都处于禁言状态
     */
    private long silentTime;


    public long getLUid() {
        return lUid;
    }

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }

    public int getIStatus() {
        return iStatus;
    }

    public void setIStatus(int iStatus) {
        this.iStatus = iStatus;
    }

    public int getIGrade() {
        return iGrade;
    }

    public void setIGrade(int iGrade) {
        this.iGrade = iGrade;
    }

    public String getSNick() {
        return sNick;
    }

    public void setSNick(String sNick) {
        this.sNick = sNick;
    }

    public String getSSign() {
        return sSign;
    }

    public void setSSign(String sSign) {
        this.sSign = sSign;
    }

    public String getSAvatar() {
        return sAvatar;
    }

    public void setSAvatar(String sAvatar) {
        this.sAvatar = sAvatar;
    }

    public int getIGender() {
        return iGender;
    }

    public void setIGender(int iGender) {
        this.iGender = iGender;
    }

    public int getIBirthday() {
        return iBirthday;
    }

    public void setIBirthday(int iBirthday) {
        this.iBirthday = iBirthday;
    }

    public String getSPhone() {
        return sPhone;
    }

    public void setSPhone(String sPhone) {
        this.sPhone = sPhone;
    }

    public String getSEmail() {
        return sEmail;
    }

    public void setSEmail(String sEmail) {
        this.sEmail = sEmail;
    }

    public String getSCountry() {
        return sCountry;
    }

    public void setSCountry(String sCountry) {
        this.sCountry = sCountry;
    }

    public String getSCity() {
        return sCity;
    }

    public void setSCity(String sCity) {
        this.sCity = sCity;
    }

    public String getSLanguage() {
        return sLanguage;
    }

    public void setSLanguage(String sLanguage) {
        this.sLanguage = sLanguage;
    }

    public int getIBanTime() {
        return iBanTime;
    }

    public void setIBanTime(int iBanTime) {
        this.iBanTime = iBanTime;
    }

    public int getIMMId() {
        return iMMId;
    }

    public void setIMMId(int iMMId) {
        this.iMMId = iMMId;
    }

    public long getLRich() {
        return lRich;
    }

    public void setLRich(long lRich) {
        this.lRich = lRich;
    }

    public long getLCharm() {
        return lCharm;
    }

    public void setLCharm(long lCharm) {
        this.lCharm = lCharm;
    }

    public int getIRichLevel() {
        return iRichLevel;
    }

    public void setIRichLevel(int iRichLevel) {
        this.iRichLevel = iRichLevel;
    }

    public int getICharmLevel() {
        return iCharmLevel;
    }

    public void setICharmLevel(int iCharmLevel) {
        this.iCharmLevel = iCharmLevel;
    }

    public int getAristocracyLevel() {
        return aristocracyLevel;
    }

    public void setAristocracyLevel(int aristocracyLevel) {
        this.aristocracyLevel = aristocracyLevel;
    }

    public String getAristocracyIcon() {
        return aristocracyIcon;
    }

    public void setAristocracyIcon(String aristocracyIcon) {
        this.aristocracyIcon = aristocracyIcon;
    }

    public String getAristocracyName() {
        return aristocracyName;
    }

    public void setAristocracyName(String aristocracyName) {
        this.aristocracyName = aristocracyName;
    }

    /**
     * silentTime has no public field, only this getter and setter. Its unit is seconds, since
     * isSilent multiplies it by 1000 before comparing it with milliseconds.
     */
    public long getSilentTime() {
        return silentTime;
    }

    public void setSilentTime(long silentTime) {
        this.silentTime = silentTime;
    }

    /**
     * Converts silentTime to milliseconds and tests it against System.currentTimeMillis. At a
     * clock of 1,000,000 ms, silentTime 2,000 gives 2,000,000, which is later, so the result is
     * true. The default silentTime of 0 gives false. Equality also gives false, so silence ends at
     * that exact instant.
     */
    public boolean isSilent() {
        return silentTime * 1000 > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Concatenates all 25 fields in declaration order. Strings are wrapped in single quotes,
        // so null shows as 'null'. silentTime is quoted too although it is numeric, as in
        // silentTime='0'.
        return "UserInfo{" +
                "lUid=" + lUid +
                ", iStatus=" + iStatus +
                ", iGrade=" + iGrade +
                ", sNick='" + sNick + '\'' +
                ", sSign='" + sSign + '\'' +
                ", sAvatar='" + sAvatar + '\'' +
                ", iGender=" + iGender +
                ", iBirthday=" + iBirthday +
                ", sPhone='" + sPhone + '\'' +
                ", sEmail='" + sEmail + '\'' +
                ", sCountry='" + sCountry + '\'' +
                ", sCity='" + sCity + '\'' +
                ", sLanguage='" + sLanguage + '\'' +
                ", iBanTime=" + iBanTime +
                ", iMMId=" + iMMId +
                ", lRich=" + lRich +
                ", lCharm=" + lCharm +
                ", iRichLevel=" + iRichLevel +
                ", iCharmLevel=" + iCharmLevel +
                ", aristocracyLevel=" + aristocracyLevel +
                ", aristocracyIcon='" + aristocracyIcon + '\'' +
                ", aristocracyName='" + aristocracyName + '\'' +
                ", aristocracyBgUrl='" + aristocracyBgUrl + '\'' +
                ", aristocracyFrameUrl='" + aristocracyFrameUrl + '\'' +
                ", silentTime='" + silentTime + '\'' +
                '}';
    }

    /**
     * Public override of Object.clone with a UserInfo return type. It builds the copy with new
     * rather than super.clone, so the class needs no Cloneable and no CloneNotSupportedException
     * can arise.
     */
    @Override
    public UserInfo clone() {
        UserInfo userInfo = new UserInfo();
        // Copies every field by plain assignment, the private silentTime included. Primitives get
        // their own values, and strings are shared, which String's immutability makes harmless.
        // Setters called on the copy leave the original unchanged.
        userInfo.lUid = lUid;
        userInfo.iStatus = iStatus;
        userInfo.iGrade = iGrade;
        userInfo.sNick = sNick;
        userInfo.sSign = sSign;
        userInfo.sAvatar = sAvatar;
        userInfo.iGender = iGender;
        userInfo.iBirthday = iBirthday;
        userInfo.sPhone = sPhone;
        userInfo.sEmail = sEmail;
        userInfo.sCountry = sCountry;
        userInfo.sCity = sCity;
        userInfo.sLanguage = sLanguage;
        userInfo.iBanTime = iBanTime;
        userInfo.iMMId = iMMId;
        userInfo.lRich = lRich;
        userInfo.lCharm = lCharm;
        userInfo.iRichLevel = iRichLevel;
        userInfo.iCharmLevel = iCharmLevel;
        userInfo.aristocracyLevel = aristocracyLevel;
        userInfo.aristocracyIcon = aristocracyIcon;
        userInfo.aristocracyName = aristocracyName;
        userInfo.aristocracyBgUrl = aristocracyBgUrl;
        userInfo.aristocracyFrameUrl = aristocracyFrameUrl;
        userInfo.silentTime = silentTime;
        return userInfo;
    }
}
