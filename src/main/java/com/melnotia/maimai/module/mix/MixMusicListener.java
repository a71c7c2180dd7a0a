/*
 * Callbacks for picking a song or acting on one at a list position.
 */
package com.melnotia.maimai.module.mix;

import com.melnotia.maimai.net.model.Music;

public interface MixMusicListener {

    void onMusicSelected(Music music);

    void onMusicActionAt(Music music, int position, int actionType);
}
