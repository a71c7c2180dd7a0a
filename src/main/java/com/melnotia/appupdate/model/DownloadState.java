/*
 * Holds a download's state, meant to be one of the three STATE_ constants, plus a float progress
 * that the constructor does not set.
 */
package com.melnotia.appupdate.model;

/**
 * 下载状态
 */
public class DownloadState {
    public final static int STATE_IDLE = 1;
    public final static int STATE_DOWNLOADING = 2;
    public final static int STATE_FINISHED = 3;
    public int state;
    public float progress;

    public DownloadState(int state) {
        this.state = state;
    }
}
