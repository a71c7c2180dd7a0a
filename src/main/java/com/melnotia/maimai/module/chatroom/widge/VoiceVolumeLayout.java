/*
 * Volume slider for the room's voice playback. After inflation it finds the seek bar and sets it
 * from OpenCallManager's stored current voice before it registers its listener. From then on, each
 * progress change adjusts the playback signal volume, and also the audio mixing volume while
 * mixing is running. Releasing the thumb posts a ModeFlags event and shows a mute toast at zero.
 * When the view becomes GONE it saves the current progress, and the last nonzero one, back to
 * OpenCallManager for the next restore.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.mika.alo.R;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults.ModeFlags;
import com.melnotia.maimai.ui.widget.powerful.PowerFrameLayout;
import com.melnotia.maimai.ui.widget.verticalseek.VerticalSeekBar;
import com.melnotia.maimai.utils.ToastUtils;

import io.agora.openacall.OpenCallManager;

public class VoiceVolumeLayout extends PowerFrameLayout {

    private VerticalSeekBar volumeSeekBar;
    /**
     * Latest value seen in onProgressChanged; onStopTrackingTouch reads it to decide the event and
     * the toast.
     */
    private int currentProgress;

    public VoiceVolumeLayout(Context context) {
        super(context);
    }

    public VoiceVolumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceVolumeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A stored volume of 0 sets progress 0, and any other value is set directly, so the
     * restore-last-volume branch of applyVolume is not taken from here.
     */
    private void restoreVolume() {
        int volume = OpenCallManager.getInstance().getCurrentVoice();
        boolean isPlaying = volume != 0;
        applyVolume(isPlaying, volume);
    }

    /**
     * Posts a ModeFlags event on the event bus: the one-argument form for mute, and the form
     * carrying the level otherwise.
     */
    private void setVoiceImg(int voice) {
        boolean isPlaying;
        if (voice == 0) {
            isPlaying = false;
            EventBusHelper.sendMessage(new ModeFlags(isPlaying));
        } else {
            isPlaying = true;
            EventBusHelper.sendMessage(new ModeFlags(isPlaying, voice));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        volumeSeekBar = findViewById(R.id.pop_voice_seek);
        // The seek bar must be found before setupSeekBar, which dereferences it at once.
        setupSeekBar();
    }

    private void setupSeekBar() {
        // Runs before the listener is attached, so this initial setProgress does not push a volume
        // into OpenCallManager.
        restoreVolume();
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProgress = progress;
                // Called for every change, from the user or from code, so a later applyVolume also
                // sets the engine volume.
                OpenCallManager.getInstance().adjustPlaybackSignalVolume(progress);

                long duration = OpenCallManager.getInstance().getAudioMixingDuration();
                String message = "duration: " + duration + ", progress: " + progress;
                // Mixing volume is adjusted only while the mixing duration is positive.
                if (duration > 0) {
                    OpenCallManager.getInstance().adjustAudioMixingVolume(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The event is sent once when the touch ends, not on every step of the drag.
                setVoiceImg(currentProgress);
                if (currentProgress == 0) {
                    ToastUtils.show(R.string.room_mute);
                }
            }
        });
    }

    /**
     * With isPlaying true and progress 0, the slider restores the last voice; for example a last
     * voice of 45 gives 45, and 0 falls back to 60.
     */
    public void applyVolume(boolean isPlaying, int progress) {
        if (isPlaying) {
            if (progress == 0) {
                // restore last volume.
                int lastVolume = OpenCallManager.getInstance().getLastVoice();
                if (lastVolume == 0) {
                    // no last volume yet, use the default.
                    volumeSeekBar.setProgress(60);
                } else {
                    volumeSeekBar.setProgress(lastVolume);
                }
            } else {
                volumeSeekBar.setProgress(progress);
            }
        } else {
            volumeSeekBar.setProgress(0);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE saves the volume, not INVISIBLE; the last voice is updated only when it is
        // nonzero, so a later unmute in applyVolume can restore it.
        if (visibility == View.GONE) {
            int progress = volumeSeekBar.getProgress();
            OpenCallManager.getInstance().setCurrentVoice(progress);
            if (progress != 0) {
                OpenCallManager.getInstance().setLastVoice(progress);
            }
        }
    }
}
