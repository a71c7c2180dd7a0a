/*
 * Shows a floating control for the room's mixed background music. It has three panels: a compact
 * normal view, a controller with play/pause, next, volume and play-mode buttons, and a go-to-list
 * view. The playState field records which panel is current. showControllerPanel, collapseMixPanel
 * and expandMixPanel each save the old state, store the new one, then hide the old panel and show
 * the new one using the shared enter and exit animations. Playback state, the current song and the
 * song list come from MixAudioHelper, and volume is read from and written to OpenCallManager.
 * Construction must bind views before restoring state or attaching listeners, because both steps
 * dereference the bound fields.
 */
package com.melnotia.maimai.module.mix;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mika.alo.R;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.pojo.VoidCallback;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.preference.bean.MixPlayMode;
import com.melnotia.maimai.ui.widget.MarqueTextView;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import io.agora.openacall.OpenCallManager;

public class MixAudioControlView extends FrameLayout {
    private ImageView nextImage;
    private ImageView goListImage;
    private ImageView goListBackImage;
    /**
     * Loaded once in bindViews and used only on playLogoImage, where it runs while music is
     * playing and is cleared otherwise.
     */
    private Animation rotateAnimation;
    /**
     * The same enter and exit Animation instances are started on whichever of the three panels is
     * being shown or hidden.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Run when either list entry (goListGoView or goListImage) is tapped; while it is null, those
     * taps do nothing.
     */
    private VoidCallback mixAudioDelegate;
    /**
     * The three panel states. setPanelState also switches on these values, but they are private,
     * so outside callers must pass the raw ints 0, 1 or 2.
     */
    private final static int NORMAL = 0;
    private final static int CONTROLLER = 1;
    private final static int GO_LIST = 2;

    /**
     * Every transition method overwrites this before acting on the previous value, so it always
     * names the panel the last transition showed.
     */
    private int playState = NORMAL;
    /**
     * Holds the latest seek bar value from onProgressChanged; it is applied to the mixer only when
     * the touch ends.
     */
    private int progress;
    /**
     * Time in milliseconds of the last accepted tap on next, used by playNext for its 800 ms
     * debounce.
     */
    private long lastClickTime = 0;
    private View normalView;
    private ImageView playLogoImage;
    private View controllerView;
    private MarqueTextView playInfoText;
    private ImageView playBackImage;
    private AppCompatSeekBar volumeSeekBar;
    private ImageView playImage;
    private ImageView pauseImage;
    private View goListView;
    private View goListGoView;
    private ImageView playModeImage;

    public MixAudioControlView(Context context) {
        super(context);
        initView(null, 0);
    }

    public MixAudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public MixAudioControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * The order matters: bindViews fills the fields, restoreState reads the panels and the seek
     * bar, and setListeners calls methods on the bound views, so it must come last.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        FrameLayout.inflate(getContext(), R.layout.view_chat_room_mix_audio_control, this);
        bindViews();
        initPlaceholder();
        restoreState();
        setListeners();
    }

    private void initPlaceholder() {
    }

    /**
     * View复位
     */
    private void restoreState() {
        // playState starts at NORMAL here, so this only shows the normal view. hideAll then hides
        // it again, leaving every panel GONE until setPanelState or resetPanel is called.
        collapseMixPanel();
        hideAll();
        // The seek bar starts at the mix volume stored in OpenCallManager, so the bar and the
        // actual volume agree from the start.
        volumeSeekBar.setProgress(OpenCallManager.getInstance().getMixVoice());
    }

    /**
     * The state is stored first and then the previous panel is hidden. If the controller was
     * already showing, only its enter animation is replayed.
     */
    private void showControllerPanel() {
        int lastState = playState;
        playState = CONTROLLER;
        switch (lastState) {
            case NORMAL:
                setNormalViewVisible(false);
                setControllerVisible(true);
                break;
            case CONTROLLER:
                setControllerVisible(true);
                break;
            case GO_LIST:
                setGoListVisible(false);
                setControllerVisible(true);
                break;
        }
    }

    private void setGoListVisible(boolean visible) {
        if (visible) {
            goListView.setVisibility(VISIBLE);
            goListView.startAnimation(enterAnimation);
        } else {
            goListView.setVisibility(GONE);
            goListView.startAnimation(exitAnimation);
        }
    }

    private void setControllerVisible(boolean visible) {
        if (visible) {
            controllerView.setVisibility(VISIBLE);
            controllerView.startAnimation(enterAnimation);
        } else {
            controllerView.setVisibility(GONE);
            controllerView.startAnimation(exitAnimation);
        }

    }

    /**
     * Example: from GO_LIST, this hides the go-list view and then shows the normal view. Showing
     * the normal view also starts or stops the logo rotation to match the current playback.
     */
    private void collapseMixPanel() {
        int lastState = playState;
        playState = NORMAL;
        switch (lastState) {
            case NORMAL:
                setNormalViewVisible(true);
                break;
            case CONTROLLER:
                setControllerVisible(false);
                setNormalViewVisible(true);
                break;
            case GO_LIST:
                setGoListVisible(false);
                setNormalViewVisible(true);
                break;
        }
    }

    /**
     * When the normal view is shown, the logo rotation is synced to MixAudioHelper.isPlaying, so
     * the compact view reflects the current playback state.
     */
    private void setNormalViewVisible(boolean visible) {
        if (visible) {
            normalView.setVisibility(VISIBLE);
            if (MixAudioHelper.getInstance().isPlaying()) {
                startLogoAnimation();
            } else {
                stopLogoAnimation();
            }
            normalView.startAnimation(enterAnimation);
        } else {
            normalView.setVisibility(GONE);
            normalView.startAnimation(exitAnimation);
        }
    }

    /**
     * Mirrors showControllerPanel: the state becomes GO_LIST, the panel for the previous state is
     * hidden, and the go-list view is shown.
     */
    private void expandMixPanel() {
        int lastState = playState;
        playState = GO_LIST;
        switch (lastState) {
            case NORMAL:
                setNormalViewVisible(false);
                setGoListVisible(true);
                break;
            case CONTROLLER:
                setControllerVisible(false);
                setGoListVisible(true);
                break;
            case GO_LIST:
                setGoListVisible(true);
                break;
        }
    }

    /**
     * 收起并复位
     */
    public void resetPanel() {
        // Has the same effect as setPanelState(0): whatever panel is open is replaced by the
        // normal view.
        collapseMixPanel();
    }

    /**
     * 外部调用，使展开到某一个状态
     *
     * @param state
     */
    public void setPanelState(int state) {
        // Any value other than 0, 1 or 2 matches no case and leaves both the panel and playState
        // unchanged.
        switch (state) {
            case NORMAL:
                collapseMixPanel();
                break;
            case CONTROLLER:
                showControllerPanel();
                break;
            case GO_LIST:
                expandMixPanel();
                break;
        }
    }


    /**
     * Maps MixPlayMode.getMode() to an icon: 3 is single, 2 is random and 1 is list. Any other
     * mode value keeps the current icon, and the null check makes the call a no-op if the view was
     * not found.
     */
    private void refreshPlayModeIcon() {
        if (playModeImage == null) {
            return;
        }
        switch (MixPlayMode.getMode()) {
            case 3:
                playModeImage.setImageResource(R.drawable.ic_mix_mode_single);
                break;
            case 2:
                playModeImage.setImageResource(R.drawable.ic_mix_mode_random);
                break;
            case 1:
                playModeImage.setImageResource(R.drawable.ic_mix_mode_list);
                break;
        }
    }

    /**
     * Only the playing state shows the pause button; noPlay, pause and stop all show the play
     * button. The seek bar is also resynced with the stored mix volume.
     */
    private void updatePlayControls() {
        switch (MixAudioHelper.getInstance().getState()) {
            case noPlay:
                playImage.setVisibility(VISIBLE);
                pauseImage.setVisibility(GONE);
                break;
            case playing:
                playImage.setVisibility(GONE);
                pauseImage.setVisibility(VISIBLE);
                break;
            case pause:
                playImage.setVisibility(VISIBLE);
                pauseImage.setVisibility(GONE);
                break;
            case stop:
                playImage.setVisibility(VISIBLE);
                pauseImage.setVisibility(GONE);
                break;
        }

        volumeSeekBar.setProgress(OpenCallManager.getInstance().getMixVoice());
    }


    /**
     * Nothing is updated unless the logo, play and pause views are all bound. In the playing case
     * the animation is cleared before it is started, so the rotation restarts cleanly instead of
     * stacking.
     */
    private void refreshPlayInfo() {
        if (playLogoImage == null) {
            return;
        }
        if (playImage == null) {
            return;
        }
        if (pauseImage == null) {
            return;
        }
        switch (MixAudioHelper.getInstance().getState()) {
            case noPlay:
                playLogoImage.clearAnimation();
                playImage.setVisibility(VISIBLE);
                pauseImage.setVisibility(GONE);
                break;
            case playing:
                playLogoImage.clearAnimation();
                playLogoImage.startAnimation(rotateAnimation);
                playImage.setVisibility(GONE);
                pauseImage.setVisibility(VISIBLE);
                break;
            case pause:
                playLogoImage.clearAnimation();
                playImage.setVisibility(VISIBLE);
                pauseImage.setVisibility(GONE);
                break;
            case stop:
                playLogoImage.clearAnimation();
                playImage.setVisibility(VISIBLE);
                pauseImage.setVisibility(GONE);
                break;
        }

        // With no current song, the info text keeps whatever it showed before.
        Music music = MixAudioHelper.getInstance().getCurrentMusic();

        if (music == null) {
            return;
        }
        // Builds "title - author" and substitutes unknown text for either part. For example, song
        // "Rain" with an empty author gives "Rain - " followed by the unknown-singer string, while
        // an empty title with author "Ann" gives the unknown-song string followed by " - Ann".
        String title = music.getSongName();
        String author = music.getSongAuth();
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtils.getString(R.string.room_unknown_song);
        }
        title += " - ";
        if (!TextUtils.isEmpty(author)) {
            title += author;
        } else {
            title += ResourceUtils.getString(R.string.room_unknown_singer);
        }

        playInfoText.setText(title);
    }

    /**
     * Changes the live mixing volume and also stores it in OpenCallManager, so restoreState and
     * updatePlayControls later show the same value on the seek bar.
     */
    private void setVoiceImg(int progress) {
        /**
         * 音乐播放时设置音量
         */
        OpenCallManager.getInstance().adjustAudioMixingVolume(progress);
        OpenCallManager.getInstance().setMixVoice(progress);
    }

    /**
     * Both null checks turn the call into a no-op if binding failed; this method is reached from
     * setNormalViewVisible during construction.
     */
    private void startLogoAnimation() {
        if (playLogoImage == null) {
            return;
        }
        if (rotateAnimation == null) {
            return;
        }
        playLogoImage.startAnimation(rotateAnimation);
    }

    private void stopLogoAnimation() {
        if (playLogoImage == null) {
            return;
        }
        if (rotateAnimation == null) {
            return;
        }
        playLogoImage.clearAnimation();
    }

    /**
     * Public entry point that resyncs the buttons, song text, logo rotation and mode icon with
     * MixAudioHelper after playback changes elsewhere.
     */
    public void refreshViews() {
        updatePlayControls();
        refreshPlayInfo();
        refreshPlayModeIcon();
    }

    /**
     * 隐藏所有面板
     */
    public void hideAll() {
        // Hides every panel immediately without animation and leaves playState as it is. The next
        // transition therefore still treats the stored state as the visible panel.
        if (normalView != null) {
            normalView.setVisibility(GONE);
        }
        if (controllerView != null) {
            controllerView.setVisibility(GONE);
        }
        if (goListView != null) {
            goListView.setVisibility(GONE);
        }
    }

    private void setListeners() {
        // With nothing playing (noPlay or stop), a tap opens the list panel so a song can be
        // chosen; when playing or paused, it opens the controller.
        normalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MixAudioHelper.getInstance().getState() == MixAudioState.noPlay
                        || MixAudioHelper.getInstance().getState() == MixAudioState.stop) {
                    expandMixPanel();
                } else {
                    showControllerPanel();
                }
            }
        });
        goListGoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mixAudioDelegate != null) {
                    mixAudioDelegate.run();
                }
            }
        });
        playBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseMixPanel();
            }
        });
        goListImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mixAudioDelegate != null) {
                    mixAudioDelegate.run();
                }
            }
        });
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        pauseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
            }
        });
        nextImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        goListBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseMixPanel();
            }
        });
        // The volume is applied once, in onStopTrackingTouch, rather than on every drag step. A
        // final value of 0 also shows the mute toast.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setVoiceImg(progress);
                if (progress == 0) {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_mute));
                }
            }
        });
        // Sets the mode icon once at setup so it matches the saved mode before the first tap.
        refreshPlayModeIcon();
        playModeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the mode 3 → 2 → 1 → 3 and shows a toast naming the new mode. An unknown
                // mode value is left unchanged, but the icon refresh still runs.
                switch (MixPlayMode.getMode()) {
                    case 3:
                        MixPlayMode.setMode(2);
                        ToastUtils.show(R.string.mixplay_random);
                        break;
                    case 2:
                        MixPlayMode.setMode(1);
                        ToastUtils.show(R.string.mixplay_list);
                        break;
                    case 1:
                        MixPlayMode.setMode(3);
                        ToastUtils.show(R.string.mixplay_single);
                        break;
                }
                refreshPlayModeIcon();
            }
        });
    }

    private void bindViews() {
        normalView = findViewById(R.id.view_normal);
        playLogoImage = findViewById(R.id.img_play_logo);
        controllerView = findViewById(R.id.view_play_controller);
        playInfoText = findViewById(R.id.text_mix_play_info);
        playBackImage = findViewById(R.id.img_mix_play_back);
        volumeSeekBar = findViewById(R.id.seek_bar_mix_play);
        playImage = findViewById(R.id.img_mix_play);
        pauseImage = findViewById(R.id.img_mix_pause);
        nextImage = findViewById(R.id.img_mix_play_next);
        goListImage = findViewById(R.id.img_mix_play_go_list);
        goListView = findViewById(R.id.view_go_list);
        goListGoView = findViewById(R.id.view_go_list_go);
        goListBackImage = findViewById(R.id.img_go_list_back);
        playModeImage = findViewById(R.id.iv_mix_play_mode);

        // The animations are loaded once here and shared; the panel methods start these same
        // instances on different views.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.roate_mix_audio_logo_playing);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_mix_audio_enter);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_mix_audio_exit);
    }

    /**
     * The pause button is visible only while playing, so togglePlayPause here pauses playback.
     * refreshViews then swaps the button back to play.
     */
    private void pausePlayback() {
        MixAudioHelper.getInstance().togglePlayPause();
        refreshViews();
    }

    /**
     * Checks run in order: room permission, then a non-empty song list, then a start from noPlay
     * or a toggle otherwise. The context is cast to FragmentActivity, so this view must be hosted
     * in one or the cast throws.
     */
    private void togglePlay() {
        EPermissionPlayMix playMixPermission = RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
        if (playMixPermission != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
            ChatRoomHelper.showPlayMixPermissionTip(
                    playMixPermission, ((FragmentActivity) getContext()));
            return;
        }
        if (MixAudioHelper.getInstance().getMusicList() == null
                || MixAudioHelper.getInstance().getMusicList().size() <= 0) {
            ToastUtils.show(ResourceUtils.getString(R.string.nothing_is_here));
            return;
        }
        if (MixAudioHelper.getInstance().getState() == MixAudioState.noPlay) {
            MixAudioHelper.getInstance().startCurrentMix();
        } else {
            MixAudioHelper.getInstance().togglePlayPause();
        }

        refreshViews();
    }

    private void playNext() {
        // Taps within 800 ms of the last accepted tap are ignored. For example, with an accepted
        // tap at t=1000, a tap at t=1700 is dropped and one at t=1801 is accepted. The timestamp
        // is updated before the permission check, so a denied tap also restarts the window.
        if (System.currentTimeMillis() - lastClickTime <= 800) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        EPermissionPlayMix permission =
                RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
        if (permission != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
            ChatRoomHelper.showPlayMixPermissionTip(permission, (FragmentActivity) getContext());
            return;
        }
        // A paused mix is resumed before skipping, so the next song plays rather than staying
        // paused.
        if (MixAudioHelper.getInstance().getState() == MixAudioState.pause) {
            MixAudioHelper.getInstance().resumeMix();
        }

        MixAudioHelper.getInstance().playNextMix();
        refreshViews();
    }

    /**
     * Stores the callback that both list entries run; passing null disables them.
     */
    public void setMixAudioDelegate(VoidCallback run) {
        mixAudioDelegate = run;
    }
}
