// Stand-in for the YY Thunder voice SDK (not available here), written from the app's calls.
package com.yy.yylivesdk4cloud;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays an audio file into the room (audio mixing). Nothing is decoded here: the player reads the
 * file's length, keeps the play position on the clock and reports the end of the file through
 * the callback on the main looper. Players order by creation, so ThunderEngine can keep them in
 * a TreeSet.
 */
public class ThunderAudioFilePlayer implements Comparable<ThunderAudioFilePlayer> {

    /**
     * End-of-file and volume callbacks of one player.
     */
    public interface IThunderAudioFilePlayerCallback {
        void onAudioFilePlayEnd();

        void onAudioFileVolume(long volume, long currentMs, long totalMs);
    }

    private static final AtomicInteger sNextId = new AtomicInteger();

    private final int mId = sNextId.incrementAndGet();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEndTask = new Runnable() {
        @Override
        public void run() {
            onPlayEnd();
        }
    };
    private IThunderAudioFilePlayerCallback mNotify;
    private boolean mOpened;
    private long mTotalMs;
    /** Position when playback last paused or seeked. */
    private long mPositionMs;
    /** Clock time playback (re)started at, or -1 when not playing. */
    private long mStartedAt = -1;

    /**
     * Accepts a readable local audio file; false for anything else. A length the platform cannot
     * tell reads as 0, and such a file never reports its end.
     */
    public synchronized boolean open(String path) {
        stop();
        mOpened = false;
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mTotalMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return false;
        } finally {
            release(retriever);
        }
        mOpened = true;
        return true;
    }

    public synchronized void play() {
        if (mOpened && mStartedAt < 0) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    public synchronized void pause() {
        if (mStartedAt >= 0) {
            mPositionMs = getCurrentPlayTimeMS();
            mStartedAt = -1;
            mHandler.removeCallbacks(mEndTask);
        }
    }

    public synchronized void resume() {
        play();
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mEndTask);
        mStartedAt = -1;
        mPositionMs = 0;
    }

    public synchronized void seek(int ms) {
        mPositionMs = mTotalMs > 0 ? Math.min(Math.max(ms, 0), mTotalMs) : Math.max(ms, 0);
        if (mStartedAt >= 0) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    /**
     * Nothing is heard here, so volume and publishing to the room have no effect.
     */
    public void setPlayVolume(int volume) {
    }

    public void enablePublish(boolean enable) {
    }

    public synchronized long getTotalPlayTimeMS() {
        return mTotalMs;
    }

    public synchronized long getCurrentPlayTimeMS() {
        if (mStartedAt < 0) {
            return mPositionMs;
        }
        long position = mPositionMs + SystemClock.uptimeMillis() - mStartedAt;
        return mTotalMs > 0 ? Math.min(position, mTotalMs) : position;
    }

    public synchronized void setPlayerNotify(IThunderAudioFilePlayerCallback notify) {
        mNotify = notify;
    }

    synchronized void destroyAudioFilePlayer() {
        stop();
        mOpened = false;
        mNotify = null;
    }

    @Override
    public int compareTo(ThunderAudioFilePlayer other) {
        return Integer.compare(mId, other.mId);
    }

    /**
     * release() declares IOException on newer platform versions only.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing was held open
        }
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndTask);
        if (mTotalMs > 0) {
            mHandler.postDelayed(mEndTask, mTotalMs - getCurrentPlayTimeMS());
        }
    }

    private void onPlayEnd() {
        IThunderAudioFilePlayerCallback notify;
        synchronized (this) {
            if (mStartedAt < 0) {
                return;
            }
            mStartedAt = -1;
            mPositionMs = mTotalMs;
            notify = mNotify;
        }
        if (notify != null) {
            notify.onAudioFilePlayEnd();
        }
    }
}
