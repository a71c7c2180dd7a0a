/*
 * Listener contract reporting mix-audio state changes and updated lists of music ids.
 */
package com.melnotia.maimai;

import java.util.List;

public interface MixAudioCallback {
    void onAudioStateChanged(MixAudioState audioState);
    void onIdListUpdated(List<Long> musicIdList);
}
