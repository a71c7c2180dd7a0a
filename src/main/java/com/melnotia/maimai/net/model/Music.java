/*
 * Serializable description of a background music track: ids, name, duration, size, storage paths,
 * uploader, source, an added-to-my-music flag and a download progress value. Equality is custom.
 * Tracks whose source is 3 compare by storage path, and all others compare by song id plus
 * uploader id. List methods such as indexOf and contains therefore match on those keys rather than
 * on object identity.
 */
package com.melnotia.maimai.net.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 背景音乐
 */
public class Music implements Serializable {
    private int songId;//音乐Id
    private String songName;//音乐名称
    private int songTime;//音乐播放时长
    private long songSize;//音乐文件的大小
    private String songPath;//音乐在云存储的地址
    private String coverPath;//音乐封面图片在云存储的地址
    private long uploadUid;//上传用户Id
    private String uploadUserName;//上传用户昵称
    private int songSource;//音乐来源  1-PAL +  2-酷狗  3-上传（iOS）  4-虾米音乐（iOS）5-音悦台（接口也需要出来）
    private int mySongId;//我的音乐Id（用于音乐排序）
    private String songAuth;//歌手
    private long createTime;//音乐上传的时间
    private int count;
    private String md5;
    private int isAdd;//是否添加到我的音乐  0: 未添加 1:已添加到我的音乐

    /**
     * Progress value kept alongside the track data. Nothing in this class changes it apart from
     * its setter.
     */
    private int downloadProgress;

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * 请用这种方式判断两个对象是否相同
     */
    @Override
    public boolean equals(Object o) {
        // Null and non-Music arguments fall through to false.
        if (o instanceof Music) {
            if (songSource == 3) {
                return TextUtils.equals(songPath, ((Music) o).getSongPath());
            } else {
                return songId == ((Music) o).getSongId() && uploadUid == ((Music) o).getUploadUid();
            }
        } else {
            return false;
        }
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public String getMd5() {
        return md5;
    }

    public int getMySongId() {
        return mySongId;
    }

    public String getSongAuth() {
        return songAuth;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongPath() {
        return songPath;
    }

    public long getSongSize() {
        return songSize;
    }

    public int getSongSource() {
        return songSource;
    }

    public int getSongTime() {
        return songTime;
    }

    public long getUploadUid() {
        return uploadUid;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    /**
     * Returns userName, declared at the end of the class, which is a separate field from
     * uploadUserName.
     */
    public String getUserName() {
        return userName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMySongId(int mySongId) {
        this.mySongId = mySongId;
    }

    public void setSongAuth(String songAuth) {
        this.songAuth = songAuth;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public void setSongSize(long songSize) {
        this.songSize = songSize;
    }

    public void setSongSource(int songSource) {
        this.songSource = songSource;
    }

    public void setSongTime(int songTime) {
        this.songTime = songTime;
    }

    public void setUploadUid(long uploadUid) {
        this.uploadUid = uploadUid;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;//演唱者名字
}
