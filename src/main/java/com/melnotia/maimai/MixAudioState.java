package com.melnotia.maimai;

/**
 * 房间背景音乐（混音）播放器的状态
 */
public enum MixAudioState {
    /** 没有播放过 */
    noPlay,
    /** 播放中 */
    playing,
    /** 暂停 */
    pause,
    /** 停止 */
    stop,
    /** 一首播放完成 */
    finish,
    /** 播放出错 */
    error
}
