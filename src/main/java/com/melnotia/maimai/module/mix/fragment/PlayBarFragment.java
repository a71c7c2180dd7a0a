/*
 * Draws the bottom play bar for the mix track that MixAudioHelper reports as current. The bar is
 * hidden when there is none. refreshPlayBar rebuilds the whole bar on every call: visibility,
 * volume, play icon, "song-artist" label and both click listeners. It runs once from initView and
 * again on each mix-state or room-ack EventBus event. The play button checks the current room's
 * play-mix permission before toggling. The mode button cycles through the play modes stored in
 * MixPlayMode. Volume changes from the seek bar go to OpenCallManager through applyVolume.
 */
package com.melnotia.maimai.module.mix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.preference.bean.MixPlayMode;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import io.agora.openacall.OpenCallManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayBarFragment extends BaseFragment {

    private ImageView playButton;
    private TextView displayName;
    private ImageView popVoiceImage;
    private AppCompatSeekBar popVoiceSeekBar;
    /**
     * Last position reported by the seek bar; it is only applied as a volume when the user lifts
     * the finger.
     */
    private int progress;
    private ImageView playModeButton;

    private void setupSeekBar(){
        popVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only records the position; the volume changes in onStopTrackingTouch, not on
                // each step of the drag.
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyVolume(progress);
                // Releasing the bar at 0 applies volume 0 and also shows the mute toast.
                if (progress == 0){
                    ToastUtils.show(R.string.room_mute);
                }
            }
        });
    }

    private void refreshPlayBar(){
        Music music = MixAudioHelper.getInstance().getCurrentMusic();
        if(music == null){
            hideBar();
            return;
        }
        showBar();
        // Re-applies the mix volume stored in OpenCallManager so the engine and the seek bar match
        // the saved value on every refresh.
        applyVolume(OpenCallManager.getInstance().getMixVoice());
        if (MixAudioHelper.getInstance().isPlaying()){
            playButton.setImageResource(R.drawable.ic_mix_buttom_bar_pause);
        }else{
            playButton.setImageResource(R.drawable.ic_mix_buttom_bar_play);
        }
        displayName.setText(music.getSongName() + "-" + music.getSongAuth());
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything other than CanPlay for the current room shows the permission tip and
                // leaves playback untouched.
                EPermissionPlayMix mix = RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
                if(mix != EPermissionPlayMix.EPermission_Play_Mix_CanPlay){
                    ChatRoomHelper.showPlayMixPermissionTip(mix,getActivity());
                    return;
                }
                // The icon is set to the opposite of the current state before toggling. For
                // example, while playing it switches to the play icon, because togglePlayPause is
                // about to pause.
                playButton.setImageResource(
                MixAudioHelper.getInstance().isPlaying() ? R.drawable.ic_mix_buttom_bar_play : R.drawable.ic_mix_buttom_bar_pause
                );
                MixAudioHelper.getInstance().togglePlayPause();
            }
        });
        updatePlayModeIcon();
        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play modes: 1 = list, 2 = random, 3 = single
                switch (MixPlayMode.getMode()){
                    case 1:
                        MixPlayMode.setMode(3);
                        ToastUtils.show(R.string.mixplay_single);
                        break;
                    case 2:
                        MixPlayMode.setMode(1);
                        ToastUtils.show(R.string.mixplay_list);
                        break;
                    case 3:
                        MixPlayMode.setMode(2);
                        ToastUtils.show(R.string.mixplay_random);
                        break;
                }
                updatePlayModeIcon();
            }
        });
    }
    private void showBar(){
        if (getView() != null){
            getView().setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayModeIcon(){
        if (playModeButton == null){
            return;
        }
        switch (MixPlayMode.getMode()){
            case 1:
                playModeButton.setImageResource(R.drawable.ic_mix_mode_list);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.ic_mix_mode_random);
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.ic_mix_mode_single);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_audio_playbar;
    }


    private void initView(){
        playButton = (ImageView) findViewById(R.id.play_btn);
        displayName = (TextView)findViewById(R.id.display_name);
        popVoiceImage = (ImageView)findViewById(R.id.pop_voice_img);
        popVoiceSeekBar = (AppCompatSeekBar)findViewById(R.id.pop_voice_seek);
        playModeButton  = (ImageView)findViewById(R.id.iv_mix_play_mode);
        // refreshPlayBar fills in the bar before setupSeekBar attaches the seek listener.
        refreshPlayBar();
        setupSeekBar();
    }

    private void hideBar(){
        if (getView() != null){
            getView().setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event. Each
     * state case breaks without action, so every event, including one with a null state, simply
     * ends in refreshPlayBar.
     */
    @Subscribe
    public void onMixAudioStateChange(MixAudioHelper.MixStateChangeEvent event) {
        MixAudioState state = event.state;
        if (state != null) {
            switch (state) {
                case playing: {
                    break;
                }
                case pause:  {
                    break;
                }
                case stop: {
                    break;
                }
                case finish: {
                    break;
                }
                case error: {
                    break;
                }
            }
        }
        refreshPlayBar();
    }


    /**
     * Any RoomAckEmpty event redraws the bar on the main thread, which also re-reads the room
     * permission the play button checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMixInfo(ChatRoomResults.RoomAckEmpty empty) {
        refreshPlayBar();
    }



    /**
     * Sets the engine's mixing volume and stores the same value as the mix voice, which
     * refreshPlayBar later reads back. It then moves the seek bar to match.
     */
    private void applyVolume(int volume){
        OpenCallManager.getInstance().adjustAudioMixingVolume(volume);
        OpenCallManager.getInstance().setMixVoice(volume);
        if(volume == 0){
            updateVolumeProgress(false, volume);
        }else{
            updateVolumeProgress(true, volume);
        }

    }
    /**
     * Moves the seek bar to the given volume.
     */
    public void updateVolumeProgress(boolean vol, int volume){
        popVoiceSeekBar.setProgress(volume);
    }
}
