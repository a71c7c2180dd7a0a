/*
 * Returns the playable path for a song: "" for null, the song's own path for source 3, otherwise
 * the downloaded file path.
 */
package com.melnotia.maimai.module.mix;

import com.melnotia.maimai.net.model.Music;

public class MusicPathResolver {

    /**
     * 解决音频文件路径
     * @param music 音频
     * @return 音频文件路径
     */
    public static String resolvePath(Music music) {
        if (music == null) {
            return "";
        }
        return music.getSongSource() ==
                3  ? music.getSongPath() : MixDownloadManager.getDownloadFilePath(music);
    }

}
