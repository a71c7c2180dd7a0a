/*
 * Holds one home-screen tab entry as read from the network model: who created it, when it is shown
 * (start and end times), its position, title, type id and version, plus a mode flag. The mode is
 * an int where 0 means fixed and 1 means not fixed; isModeLasting and setModeLasting let callers
 * work with it as a boolean instead. A fresh instance has mode 0, so it reads as fixed until a
 * mode is set.
 */
package com.melnotia.maimai.net.model.hometab;

import java.io.Serializable;

public class HomeTabInfo implements Serializable {

    /**
     * 固定
     */
    private static final int TabInfo_Mode_Lasting_YES = 0;
    /**
     * 不固定
     */
    private static final int TabInfo_Mode_Lasting_FALSE = 1;

    /**
     * Plain serializable fields with matching getters and setters; no validation, so start and end
     * times are stored exactly as given and are never checked against each other.
     */
    private String createBy;
    private long createDate;
    private long endTime;
    /**
     * Raw mode value; only 0 counts as fixed, and any other value, such as 1 or an unexpected 2,
     * makes isModeLasting return false.
     */
    private int mode;
    private int pos;
    private long startTime;
    private String title;
    private int typeId;
    private String version;

    public String getCreateBy() {
        return createBy;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public int getPos() {
        return pos;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getVersion() {
        return version;
    }

    /**
     * True only for mode 0; for example mode 1 gives false, and the default 0 gives true.
     */
    public boolean isModeLasting() {
        return mode == TabInfo_Mode_Lasting_YES;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Maps the boolean back onto the two mode constants: true stores 0 and false stores 1, so a
     * value written here always reads back the same through isModeLasting.
     */
    public void setModeLasting(boolean b) {
        mode = b ? TabInfo_Mode_Lasting_YES : TabInfo_Mode_Lasting_FALSE;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "HomeTabInfo{" +
                "createBy='" + createBy + '\'' +
                ", createDate=" + createDate +
                ", endTime=" + endTime +
                ", mode=" + mode +
                ", pos=" + pos +
                ", startTime=" + startTime +
                ", title='" + title + '\'' +
                ", typeId=" + typeId +
                ", version='" + version + '\'' +
                '}';
    }
}
