/*
 * Binds the list of Music rows on the mix audio screen and runs each row's play, pause, download
 * and cancel actions. While the adapter is attached to a RecyclerView, it registers on the event
 * bus and puts a progress listener into MixDownloadManager under a tag chosen from the mode.
 * Detaching removes both, so those two calls must stay paired. Download progress comes through
 * that listener and redraws single rows, while playback and list-update events redraw the whole
 * list. convert chooses a row state from MixAudioHelper's current music and MixDownloadManager,
 * and its click handlers call the private start, cancel, play and pause methods.
 */
package com.melnotia.maimai.module.mix;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.utils.CacheUtils;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.callback2.ActionCallback;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixAdapter extends PTBaseAdapter<Music, BaseViewHolder> {

    private static final String TAG = "MixAdapter";
    /**
     * Set once in the constructor; it picks the listener tag, decides whether rows get a
     * long-press remove action, and decides whether the download queue limit applies.
     */
    private int mode;
    public static final int MODE_MY_AUDIO = 1;
    public static final int MODE_HOT_AUDIO = 2;
    public static final int MODE_SEARCH_AUDIO = 3;

    /**
     * Key for this adapter's progress listener in MixDownloadManager; each of the three modes
     * registers under its own key, and any other mode keeps the default.
     */
    private String delegateTag = "";

    /**
     * @param data 数据
     * @param mode 模式
     */
    public MixAdapter(List<Music> data, int mode) {
        super(R.layout.mix_audio_list_item, data);
        this.mode = mode;
        switch (mode) {
            case MODE_MY_AUDIO:
                delegateTag = "Delegate_MyAudio";
                break;
            case MODE_HOT_AUDIO:
                delegateTag = "Delegate_HotAudio";
                break;
            case MODE_SEARCH_AUDIO:
                delegateTag = "Delegate_SearchAudio";
                break;
        }
    }


    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // Download progress calls notifyItemChanged many times per song, so with a zero change
        // duration each row redraws in place instead of cross-fading on every update.
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        EventBusHelper.register(this);
        // The listener is added here and removed in onDetachedFromRecyclerView under the same tag,
        // so progress only reaches an adapter that is on screen.
        MixDownloadManager.getInstance().putListener(delegateTag, new MixMusicListener() {
            @Override
            public void onMusicActionAt(Music music, int downloadSize, int downloadLimit) {
                // The song is found by equals in the backing list; progress for a song this
                // adapter does not show is ignored.
                int index = mData.indexOf(music);
                if (index < 0) return;
                Music actionMusic = getItem(index);
                if (actionMusic == null) return;
                // Float division, so 512 of 2048 gives 0.25 and then 25 percent; a zero limit
                // gives infinity or NaN, which the clamps below turn into 100 or 0.
                double percent = (float) downloadSize / downloadLimit;
                int thisProgee = (int) (percent * 100);
                if (thisProgee > 100) thisProgee = 100;
                if (thisProgee < 0) thisProgee = 0;
                actionMusic.setDownloadProgress(thisProgee);
                // Only this one row is rebound, and convert draws the stored value on its donut
                // progress.
                notifyItemChanged(index);
            }

            @Override
            public void onMusicSelected(Music music) {
                int index = mData.indexOf(music);
                if (index < 0) return;
                Music actionMusic = getItem(index);
                if (actionMusic == null) return;
                // Selecting a song resets its stored progress to zero before the row is redrawn.
                actionMusic.setDownloadProgress(0);
                notifyItemChanged(index);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBusHelper.unregister(this);
        MixDownloadManager.getInstance().removeListener(delegateTag);
    }

    /**
     * A playback state change can move the highlight and icons on any row, so every row is
     * rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMixAudioStateChange(MixAudioHelper.MixStateChangeEvent event) {
        notifyDataSetChanged();
    }


    /**
     * The acknowledgement carries no row, so every row is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMixAudioInfo(ChatRoomResults.RoomAckEmpty event) {
        notifyDataSetChanged();
    }


    /**
     * 取消下载
     *
     * @param music 音乐数据
     */
    private void cancelDownload(Music music) {
        // At 99% or more the download counts as finished, so a cancel is ignored. This matches
        // convert(), which shows 99 and above as 100.
        if (music.getDownloadProgress() >= 99) {//下载完了...
            return;
        }
        // Progress is reset before the stop, and the update event then rebinds every subscribed
        // adapter, including this one through the handler below.
        music.setDownloadProgress(0);
        MixDownloadManager.getInstance().stopDownload(music, true);
        EventBusHelper.sendMessage(new MixAudioHelper.MusicListUpdateEvent());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMixAudioStateChange(MixAudioHelper.MusicListUpdateEvent event) {
        notifyDataSetChanged();
    }

    /**
     * 开始下载
     *
     * @param music 音乐数据
     */
    private void startDownload(final Music music) {
        // Checks run in order: engine busy, free space, queue limit, network. The first one that
        // fails shows its message and starts nothing.
        if (MixDownloadManager.getInstance().isBusy()) {//如果下载引擎忙
            ToastUtils.show(R.string.something_is_wrong_please_contact);
            return;
        }
        if (!MixDownloadManager.hasEnoughSpace(music)) {
            initLoadMoreView();
            return;
        }
        // The queue limit is not applied to the my-audio list.
        if (MixDownloadManager.getInstance().isQueueFull() && mode != MODE_MY_AUDIO) {
            ToastUtils.show(R.string.number_limit);
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.something_is_wrong_please_contact);
            return;
        }
        music.setDownloadProgress(0);
        // A song already in the helper's list starts downloading at once. Otherwise it is first
        // added through addAudio, and the download starts only in onComplete, so a failed add
        // starts nothing.
        if (MixAudioHelper.getInstance().getMusicList() != null && MixAudioHelper.getInstance().getMusicList().contains(music)) {
            MixDownloadManager.getInstance().startDownload(music);
            EventBusHelper.sendMessage(new MixAudioHelper.MusicListUpdateEvent());
        } else {
            MixAudioHelper.getInstance().addAudio(music, new ActionCallback() {
                @Override
                public void onComplete() {
                    MixDownloadManager.getInstance().startDownload(music);
                    EventBusHelper.sendMessage(new MixAudioHelper.MusicListUpdateEvent());
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * 检查可下载性
     *
     * @param music 音乐数据
     * @return 是否可下载
     */
    private boolean checkDownloadable(final Music music) {
        // On an integrity failure the method shows a dialog and returns false, which stops
        // playMusic. The retry button deletes the song's local files and downloads it again, and
        // the negative button has no action of its own.
        boolean downloadable = MixDownloadManager.checkIntegrity(music);
        if (!downloadable) {
            DialogStyles.confirmTextDialog(((FragmentActivity) mContext))
                    .setTitle(ResourceUtils.getString(R.string.failed))
                    .setText(ResourceUtils.getString(R.string.something_is_wrong_please_contact))
                    .setNegative(ResourceUtils.getString(R.string.i_know), (View.OnClickListener) null).configNegative(DialogStyles.buttonGray)
                    .configPositive(DialogStyles.buttonBlue).setPositive(ResourceUtils.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MixDownloadManager.getInstance().removeAllLocalFiles(music);
                    MixDownloadManager.getInstance().startDownload(music);
                }
            }).show();
        }
        return downloadable;
    }

    /**
     * 播放音乐
     *
     * @param music 音乐文件数据
     */
    private void playMusic(Music music) {
        // Room permission is checked first; without play permission a tip is shown, and neither
        // the integrity check nor playback runs.
        EPermissionPlayMix permissionPlayMix = RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
        if (permissionPlayMix != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
            ChatRoomHelper.showPlayMixPermissionTip(permissionPlayMix, (FragmentActivity) mContext);
            return;
        }
        if (!checkDownloadable(music)) return;
        MixAudioHelper.getInstance().startMix(music);
    }


    /**
     * 暂停音乐
     *
     * @param music 音乐对象
     */
    private void pauseMusic(Music music) {
        EPermissionPlayMix permissionPlayMix = RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
        if (permissionPlayMix != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
            ChatRoomHelper.showPlayMixPermissionTip(permissionPlayMix, (FragmentActivity) mContext);
            return;
        }
        // Pausing needs the same room permission but no integrity check, because it toggles
        // whatever MixAudioHelper is currently playing.
        MixAudioHelper.getInstance().togglePlayPause();
    }

    /**
     * Shown by startDownload when there is not enough space for the song.
     */
    private void initLoadMoreView() {
        DialogStyles.confirmTextDialog((FragmentActivity) mContext)
                .setTitle(ResourceUtils.getString(R.string.failed))
                .setText(ResourceUtils.getString(R.string.room_insufficient_space_before_downloading))
                .setPositive(ResourceUtils.getString(R.string.i_know), null)
                .show();
    }

    @Override
    protected void convert(BaseViewHolder helper, final Music music) {
        // Rows are recycled, so each branch below sets the icon, progress visibility, highlight
        // and click listener again.
        final ImageView playState = helper.getView(R.id.audio_play_state);
        final TextView musicName = helper.getView(R.id.audio_display_name);
        TextView musicAuthor = helper.getView(R.id.audio_display_artis);
        TextView musicInfo = helper.getView(R.id.audio_display_source);
        final View selectFLag = helper.getView(R.id.audio_display_select);
        final View songContainer = helper.getView(R.id.audio_display_container);
        DonutProgress progress = helper.getView(R.id.progress_download);
        musicName.setText(music.getSongName());
        musicAuthor.setText(CacheUtils.formatSize(music.getSongSize()) + "-" + music.getSongAuth());
        // A path that does not start with http shows the local-music label. A remote song with
        // source 1 or 2 shows its uploader's name, and source 3 shows the local-music label.
        if (!music.getSongPath().startsWith("http"))
            musicInfo.setText(ResourceUtils.getString(R.string.room_from_local_music));
        else if (music.getSongSource() == 1 || music.getSongSource() == 2)
            musicInfo.setText(ResourceUtils.getString(R.string.room_from_) + music.getUploadUserName());
        else if (music.getSongSource() == 3)
            musicInfo.setText(ResourceUtils.getString(R.string.room_from_local_music));
        if (mode == MODE_MY_AUDIO) {//只有我的音乐才有移除歌曲的操作
            songContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Confirming stops playback first if this song is the one playing, then
                    // deletes it from the library. Returning false leaves the long press
                    // unconsumed.
                    DialogStyles.confirmTextDialog(((FragmentActivity) mContext))
                            .setText(ResourceUtils.getString(R.string.room_remove_song_from_library))
                            .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null).configNegative(DialogStyles.buttonGray)
                            .configPositive(DialogStyles.buttonBlue).setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MixAudioHelper.getInstance().isPlaying() && MixAudioHelper.getInstance().getCurrentMusic().equals(music)) {
                                MixAudioHelper.getInstance().stopAndReset();
                            }
                            MixAudioHelper.getInstance().deleteAudio(music);
                        }
                    }).show();
                    return false;
                }
            });
        }
        Music playing = MixAudioHelper.getInstance().getCurrentMusic();
        // A row counts as current only if it equals the helper's current music and also has the
        // same path, so an equal song at another path is drawn as not current.
        if (playing != null && playing.equals(music) && playing.getSongPath().equals(music.getSongPath())) {
            if (MixAudioHelper.getInstance().isPlaying()) {
                playState.setImageResource(R.drawable.ic_mix_audio_list_pause);
                progress.setVisibility(View.GONE);
            } else {
                playState.setImageResource(R.drawable.ic_mix_audio_list_playing);
                progress.setVisibility(View.GONE);
            }
            selectFLag.setVisibility(View.VISIBLE);
            musicName.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.music_select_color));
            // In the stop state a tap starts the song again through playMusic's permission and
            // integrity checks; in any other state a tap toggles pause.
            if (MixAudioHelper.getInstance().getState() == MixAudioState.stop) {
                playState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic(music);
                        notifyDataSetChanged();
                    }
                });
            } else {
                playState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pauseMusic(music);
                        notifyDataSetChanged();
                    }
                });
            }
            Logger.withTag(TAG).log("doLogic playing audio equal");
        } else {
            Logger.withTag(TAG).log("doLogic playing audio is not equal");
            selectFLag.setVisibility(View.INVISIBLE);
            musicName.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.white));
            // A song that is in the library, by its add flag being 1 or by list membership, and is
            // fully downloaded gets only a play button, hence the early return.
            if ((music.getIsAdd() == 1 || MixAudioHelper.getInstance().getMusicList().contains(music)) && MixDownloadManager.isDownloaded(music)) {
                playState.setImageResource(R.drawable.ic_mix_audio_list_play);
                progress.setVisibility(View.GONE);
                playState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic(music);
                        notifyDataSetChanged();
                    }
                });
                Logger.withTag(TAG).log("doLogic can play");
                return;
            }
            Logger.withTag(TAG).log("doLogic downloading or  begin download");
            // Otherwise the row shows download progress if the manager reports this song in
            // flight, or a download button if not.
            if (MixDownloadManager.getInstance().isDownloading(music)) {
                Logger.withTag(TAG).log("doLogic downloading");
                playState.setImageResource(R.drawable.ic_mix_audio_list_downloading);
                progress.setVisibility(View.VISIBLE);
                int progressNum = music.getDownloadProgress();
                // 99 is drawn as 100, the same point at which cancelDownload stops cancelling, so
                // a row that shows full cannot be cancelled.
                if (progressNum >= 99) progressNum = 100;
                progress.setProgress(progressNum);
                playState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDownload(music);
                        notifyDataSetChanged();
                    }
                });
            } else {
                Logger.withTag(TAG).log("doLogic begin download");
                playState.setImageResource(R.drawable.ic_mix_audio_list_download);
                progress.setVisibility(View.GONE);
                playState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is rebound right after the call even when one of
                        // startDownload's checks stopped it, so the row is redrawn either way.
                        startDownload(music);
                        notifyDataSetChanged();
                        Logger.withTag(TAG).log("doLogic startDownload");
                    }
                });
            }
        }
    }
}
