/*
 * Bridges a native engine to the media framework for publishing camera or screen video and for
 * playing remote streams into views. init must run first because it creates the view maps, the
 * publisher, the config manager and the main-thread handler that every other method uses.
 * Publishing follows mVideoPublishState: startPreview sets PREVIEW, startEncodeVideo sets ENCODE,
 * stopEncodeVideo returns to PREVIEW and stopPreview to NONE. setOrientation and
 * updatePublishVideoConfig reuse the settings saved by startEncodeVideo. Play views are registered
 * per stream key and later linked to decoder streams by onVideoStreamArrive, while encoded frames
 * and render events go to native code through mCallBackPtr.
 */
package com.yy.yylivesdk4cloud.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.yy.mediaframework.CameraPreviewConfig;
import com.yy.mediaframework.IPublishListener;
import com.yy.mediaframework.ITextureListener;
import com.yy.mediaframework.PublishVideoConfig;
import com.yy.mediaframework.VideoPublish;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper;
import com.yy.mediaframework.stat.VideoDataStat;
import com.yy.videoplayer.VideoPlayer;
import com.yy.videoplayer.decoder.YYVideoLibMgr;
import com.yy.videoplayer.render.VideoRenderNotify;
import com.yy.videoplayer.stat.VideoPlayerDataStat;
import com.yy.yylivesdk4cloud.ThunderConstant;
import com.yy.yylivesdk4cloud.ThunderDefaultCamera;
import com.yy.yylivesdk4cloud.ThunderPlayerView;
import com.yy.yylivesdk4cloud.ThunderPreviewConfig;
import com.yy.yylivesdk4cloud.ThunderPreviewView;
import com.yy.yylivesdk4cloud.ThunderPublisher;
import com.yy.yylivesdk4cloud.ThunderScreenCapture;
import com.yy.yylivesdk4cloud.ThunderVideoCapture;
import com.yy.yylivesdk4cloud.helper.ThunderLog;
import com.yy.yylivesdk4cloud.helper.ThunderNative;
import com.yy.yylivesdk4cloud.video.serviceConfig.VideoConfigManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Registered with the publisher as both listeners, so encoded frames, bitrate hints, key-frame
 * requests and camera textures all come back into this object.
 */
public class ThunderVideoEngineImp implements IPublishListener, ITextureListener {
    /**
     * Publish state values stored in mVideoPublishState; the start and stop methods only log when
     * the current state is unexpected and then set the new state anyway.
     */
    public final static int YYPUBLISH_VIDEO_STATE_NONE = 0;
    public final static int YYPUBLISH_VIDEO_STATE_PREVIEW = 1;
    public final static int YYPUBLISH_VIDEO_STATE_ENCODE = 2;
    /**
     * Type codes accepted by getPlayRuntimeInfo and getPublishRuntimeInfo; any other code makes
     * both return 0.
     */
    private final static int VIDEO_STAT_FPS = 0;
    private final static int VIDEO_STAT_BITRATE = 1;
    private final static int VIDEO_STATE_RESOLUTION = 2;

    /**
     * Both maps are keyed by stream key and filled together by startPlayVideoStream; setDecodeType
     * fails with -1 unless both hold an entry for the key.
     */
    HashMap<String, ThunderPlayerView> mVideoViewMap;
    HashMap<String, Integer> mVideoScaleModeMap;
    private VideoPublish mPublisher = null;
    private ThunderVideoCapture mCapture;
    private VideoConfigManager mVideoConfigManager;
    private OrangeFilterWrapper mOrangeFilterWrapper;
    /**
     * Opaque handle of the native callback target; while it is 0, encoded frames and render events
     * are dropped instead of being passed to native code.
     */
    private long mCallBackPtr = 0;
    private boolean bMixMode = false;
    private int mVideoPublishState = YYPUBLISH_VIDEO_STATE_NONE;
    /**
     * Stays null until the first successful startEncodeVideo, then the same object is updated in
     * place and handed back to callers.
     */
    private YVideoPublishVideoConfig mCurrentVideoConfig = null;
    /**
     * Bound to the main looper so that view preparation and teardown run on the UI thread.
     */
    private Handler mUiHandler = null;
    private Map<String, WeakReference> mPlayViewAndStreamKeyMap = new HashMap<>();

    public ThunderVideoEngineImp() {
        YYVideoCodec.testVideoEncoderCrash();
    }

    /**
     * Must be called once before any other method; until then the maps, publisher, config manager
     * and handler are null.
     */
    public void init() {
        mVideoViewMap = new HashMap<>();
        mVideoScaleModeMap = new HashMap<>();
        mPublisher = VideoPublish.getInstance();
        mVideoConfigManager = VideoConfigManager.instance();
        // Registers a player info listener built with the app context and a reference back to this
        // engine.
        YYVideoLibMgr.instance().setVideoInfoListener(new ThunderVideoPlayListener(YYVideoLibMgr.instance().getAppContext(), this));
        mUiHandler = new Handler(Looper.getMainLooper());
        // Starts loading the video config asynchronously, so init returns before the load
        // completes.
        new ThunderVideoConfig().AsyncLoad();
    }

    /**
     * Both start and stop are no-ops that report success.
     */
    public boolean startVideoEngine() {
        return true;
    }

    public boolean stopVideoEngine() {
        return true;
    }

    /**
     * Replaces the current capture source; passing null only detaches the old one. A non-null
     * argument must be a ThunderVideoCapture or the cast throws.
     */
    public void attachVideoCapture(Object capture) {
        if (mCapture != null) {
            ThunderLog.info("yvideo-Java", "detach capture: " + mCapture.toString());
            mCapture = null;
        }
        if (capture != null) {
            mCapture = (ThunderVideoCapture) capture;
            ThunderLog.info("yvideo-Java", "attach capture: " + mCapture.toString());
        }
    }

    public void setVideoEngineCallBack(long callbackPtr) {
        mCallBackPtr = callbackPtr;
    }

    /**
     * With the built-in camera, asks the config manager for capture settings for the stream type
     * and live mode, starts the framework preview on the view's surface, and writes the chosen
     * frame rate and resolution back into the camera's config. Any other capture source is simply
     * started. Both paths return 0 and set the PREVIEW state.
     */
    public int startPreview(Object previewView, int videoStreamType, int liveMode) {
        if (isUsingDefaultCamera()) {
            ThunderDefaultCamera camera = (ThunderDefaultCamera) mCapture;
            ThunderPreviewConfig cameraPreviewConfig = (ThunderPreviewConfig) camera.getCaptureConfig();
            // The phone performance level handed to the publisher is the beauty level from the
            // current config, or 0 when there is no config manager.
            mPublisher.setPhonePerformanceLevel(getBeautyLevelInCurrentConfig());
            CameraPreviewConfig config = getCameraPreviewConfigByType(videoStreamType, liveMode);
            // Uses the position kept in the camera's own config, so a position set earlier by
            // setCameraPosition carries into this preview.
            config.mCameraPosition = ((ThunderPreviewConfig) camera.getCaptureConfig()).cameraPosition;
            //processOrientation
            if (cameraPreviewConfig.captureOrientation == 1
                    && config.mCaptureResolutionWidth < config.mCaptureResolutionHeight) {
                int tmp = config.mCaptureResolutionWidth;
                config.mCaptureResolutionWidth = config.mCaptureResolutionHeight;
                config.mCaptureResolutionHeight = tmp;
            }

            mPublisher.startPreviewWithView(((ThunderPreviewView) previewView).getSurfaceView(), config, this);

            // The texture listener is installed only when the camera has a data callback;
            // onTextureCallback then hands each texture to that callback.
            if (camera.getCameraDataCallback() != null) {
                ThunderLog.info("yvideo-Java", "setTextureListener %s %s", camera.getCameraDataCallback().toString(), this.toString());
                mPublisher.setTextureListener(this);
            }
            // Keeping the filter wrapper lets setPubFaceBeautyLevel reach the beauty filter once
            // preview is running.
            mOrangeFilterWrapper = mPublisher.getOrangeFilterWrapperObject();
            // Copies the values actually used back to the camera config so that setOrientation and
            // updatePublishVideoConfig later read the effective resolution.
            cameraPreviewConfig.captureFrameRate = config.mCaptureFrameRate;
            cameraPreviewConfig.captureResolutionHeight = config.mCaptureResolutionHeight;
            cameraPreviewConfig.captureResolutionWidth = config.mCaptureResolutionWidth;
            camera.setCaptureConfig(cameraPreviewConfig);
            mVideoPublishState = YYPUBLISH_VIDEO_STATE_PREVIEW;

            return 0;
        } else {
            // External capture sources get a publisher whose push methods do nothing, so the data
            // they push is discarded here.
            mCapture.startCapture(new ThunderPublisher.IVideoPublisher() {
                @Override
                public void pushVideoData() {

                }

                @Override
                public void pushVideoData(byte[] buffer, ThunderConstant.ThunderVideoEncodeType ptsUnit, long dts, long pts) {

                }
            });
            mVideoPublishState = YYPUBLISH_VIDEO_STATE_PREVIEW;
            return 0;
        }
    }

    /**
     * Only the built-in camera path stops a preview; for other capture sources it returns -1 and
     * leaves the state unchanged.
     */
    public int stopPreview() {
        if (isUsingDefaultCamera()) {
            if (mVideoPublishState != YYPUBLISH_VIDEO_STATE_PREVIEW) {
                ThunderLog.info("yvideo-Java", "stopPreview videoState wrong:" + mVideoPublishState);
            }
            mVideoPublishState = YYPUBLISH_VIDEO_STATE_NONE;
            return mPublisher.stopPreview();
        } else {
            return -1;
        }
    }

    /**
     * Records the new position in the capture config before switching, so later previews and the
     * config conversion used by setOrientation keep it.
     */
    public boolean setCameraPosition(int postion) {
        ThunderPreviewConfig config = (ThunderPreviewConfig) mCapture.getCaptureConfig();
        config.cameraPosition = postion;
        return mPublisher.setCameraPosition(postion);
    }

    /**
     * Has no effect until startPreview has fetched the filter wrapper; it returns 0 either way.
     */
    public int setPubFaceBeautyLevel(float beautyLevel) {
        if (mOrangeFilterWrapper != null) {
            mOrangeFilterWrapper.setBeautyParam(beautyLevel);
        }
        return 0;
    }

    /**
     * Prepares the registered view for the view type mapped from the stream type, then applies the
     * scale mode stored by startPlayVideoStream. It returns 1 when the mapped type is 1 and 0 for
     * any other type, or -1 when the scale mode or view for the key is missing.
     */
    public int setDecodeType(String streamKey, int videoStreamType) {
        final int type = mVideoConfigManager.getPlayViewTypeFromStream(videoStreamType);
        ThunderLog.info("ThunderVideoEngineImp", "setDecodeType streamKey " + streamKey + " type:" + videoStreamType);

        if (mVideoConfigManager == null) {
            ThunderLog.error("ThunderVideoEngineImp", "setDecodeType mVideoConfigManager == null!");
            return -1;
        }

        // A missing entry is turned into -1 so that one check covers both an unregistered key and
        // a stored -1.
        int playScaleMode = mVideoScaleModeMap.get(streamKey) == null ? -1 : mVideoScaleModeMap.get(streamKey);
        if (playScaleMode == -1) {
            ThunderLog.error("ThunderVideoEngineImp", "setDecodeType mVideoScaleModeMap can't find scaleMode in map :" + mVideoScaleModeMap.size());
            return -1;
        }
        final ThunderPlayerView view = mVideoViewMap.get(streamKey);
        if (mVideoViewMap.get(streamKey) == null) {
            ThunderLog.error("ThunderVideoEngineImp", "setDecodeType mVideoScaleModeMap can't find view in map :" + mVideoViewMap.size());
            return -1;
        }

        // prepareView runs on the main thread while this thread waits on the latch, so this method
        // must not be called from the main thread itself, where the posted task could never run.
        final CountDownLatch barrier = new CountDownLatch(1);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                view.prepareView(type);
                barrier.countDown();
            }
        });
        try {
            barrier.await();
        } catch (InterruptedException e) {
            ThunderLog.error("ThunderVideoEngineImp", "setDecodeType .barrier.await" + e.toString());
        }
        view.setScaleMode(playScaleMode);
        ThunderLog.info("ThunderVideoEngineImp", streamKey + " setDecodeType success : scaleMode" + playScaleMode + ", decodeType: " + type);
        return type == 1 ? 1 : 0;
    }

    public void changeScreenLiveMode(boolean enable, Object bitmap) {
        mPublisher.changeScreenLiveMode(enable, (Bitmap) bitmap);
    }

    /**
     * The coordinates are truncated to whole pixels, so 10.7 becomes 10.
     */
    public int setPubWatermark(float x, float y, Object bitmap) {
        return mPublisher.setWatermark((Bitmap) bitmap, (int) (x), (int) (y));
    }

    public int setPublisherPtsAdjustVal(int val) {
        if (mPublisher != null) {
            ThunderLog.debug("yvideo-Java", "setPublisherPtsAdjustVal " + val);
            mPublisher.setDeltaYYPtsMillions(val);
        }
        return 0;
    }

    /**
     * Switches publishing between portrait (0) and landscape (1). Screen capture is restarted only
     * when its landscape flag disagrees with the request, while the camera swaps its capture size
     * and pushes it to the preview, restarting the encoder if it is running. The saved encode size
     * is then swapped, and the saved config is returned only while encoding, otherwise null.
     */
    public YVideoPublishVideoConfig setOrientation(int orientation) {
        ThunderLog.info("ThunderVideoEngineImp", " setOrientation " + orientation);
        if (mCapture instanceof ThunderScreenCapture) {
            ThunderScreenCapture capture = (ThunderScreenCapture) mCapture;
            // The encoder is stopped before the flag changes and restarted after it, so
            // startEncodeVideo reads the new flag when it picks the encode size.
            if ((capture.isLandscap() && orientation != 1) ||
                    (!capture.isLandscap() && orientation != 0)) {
                stopEncodeVideo();
                capture.setIslandScape(orientation == 1);
                // Restarts with the mirror, latency, stream type and mode values saved by the
                // previous startEncodeVideo.
                startEncodeVideo(mCurrentVideoConfig.bMirrorFrontCamera, mCurrentVideoConfig.bLowLatency, mCurrentVideoConfig.playType, mCurrentVideoConfig.mode);
            }
            return mCurrentVideoConfig;
        } else {
            ThunderDefaultCamera defaultCamera = (ThunderDefaultCamera) mCapture;
            ThunderPreviewConfig cameraPreviewConfig = (ThunderPreviewConfig) defaultCamera.getCaptureConfig();
            // The camera size is swapped only when the orientation actually changes, so repeating
            // the same value leaves it alone.
            if (orientation != cameraPreviewConfig.captureOrientation) {
                cameraPreviewConfig.captureOrientation = orientation;
                // Swaps width and height with sums instead of a temporary, for example 1280x720
                // gives width 2000, then height 2000 - 720 = 1280, then width 2000 - 1280 = 720.
                int w = cameraPreviewConfig.captureResolutionWidth;
                int h = cameraPreviewConfig.captureResolutionHeight;
                cameraPreviewConfig.captureResolutionWidth = w + h;
                cameraPreviewConfig.captureResolutionHeight = cameraPreviewConfig.captureResolutionWidth - h;
                cameraPreviewConfig.captureResolutionWidth = cameraPreviewConfig.captureResolutionWidth - cameraPreviewConfig.captureResolutionHeight;
                defaultCamera.setCaptureConfig(cameraPreviewConfig);
            }

            // During preview only the camera parameters are updated; while encoding, the encoder
            // is stopped around the update so it restarts with the swapped size.
            if (mVideoPublishState == YYPUBLISH_VIDEO_STATE_PREVIEW) {
                mPublisher.updateCameraPreviewParam(toCamerePreviewConfig(cameraPreviewConfig));
            } else if (mVideoPublishState == YYPUBLISH_VIDEO_STATE_ENCODE) {
                stopEncodeVideo();
                mPublisher.updateCameraPreviewParam(toCamerePreviewConfig(cameraPreviewConfig));
                startEncodeVideo(mCurrentVideoConfig.bMirrorFrontCamera, mCurrentVideoConfig.bLowLatency, mCurrentVideoConfig.playType, mCurrentVideoConfig.mode);
            } else {
                ThunderLog.warn("ThunderVideoEngineImp", "setOrientation wrong!");
            }
        }

        // The saved encode size is swapped with the same sum trick, which preserves the values as
        // long as width + height stays within int range.
        if (mCurrentVideoConfig != null) {
            mCurrentVideoConfig.orientation = orientation;
            int w = mCurrentVideoConfig.encodeResolutionWidth;
            int h = mCurrentVideoConfig.encodeResolutionHeight;
            mCurrentVideoConfig.encodeResolutionWidth = w + h;
            mCurrentVideoConfig.encodeResolutionHeight = mCurrentVideoConfig.encodeResolutionWidth - h;
            mCurrentVideoConfig.encodeResolutionWidth = mCurrentVideoConfig.encodeResolutionWidth - mCurrentVideoConfig.encodeResolutionHeight;

        }

        if (mVideoPublishState == YYPUBLISH_VIDEO_STATE_ENCODE) {
            return mCurrentVideoConfig;
        }

        return null;
    }

    /**
     * Looks up the encoder settings for the stream type and live mode, turns the encode size to
     * match the capture orientation, and starts publishing. On success it records the settings in
     * mCurrentVideoConfig. The state becomes ENCODE even if publishing failed, and the returned
     * config may then be null or hold older values.
     */
    public YVideoPublishVideoConfig startEncodeVideo(boolean bPubMirror, boolean bLowLantency, int videoStreamType, int liveMode) {
        VideoEncoderConfig config = getVideoEncoderConfigByType(videoStreamType, liveMode);
        // Exact class checks are used here, so only a screen capture in landscape, or the default
        // camera with orientation 1 and a taller-than-wide size, gets width and height swapped.
        if (mCapture.getClass() == ThunderScreenCapture.class && ((ThunderScreenCapture) mCapture).isLandscap()) {
            int tmp = config.mEncodeWidth;
            config.mEncodeWidth = config.mEncodeHeight;
            config.mEncodeHeight = tmp;
        } else if (mCapture.getClass() == ThunderDefaultCamera.class
                && ((ThunderPreviewConfig) mCapture.getCaptureConfig()).captureOrientation == 1
                && config.mEncodeWidth < config.mEncodeHeight) {
            int tmp = config.mEncodeWidth;
            config.mEncodeWidth = config.mEncodeHeight;
            config.mEncodeHeight = tmp;
        }

        // The low-delay flag comes from the config manager for the stream type; the caller's flag
        // is only logged and stored.
        config.mLowDelay = checkLowDelayByType(videoStreamType);
        ThunderLog.info("yvideo-Java", "startPublishVideo %dx%d %d %d %s %b %b", config.mEncodeWidth, config.mEncodeHeight,
                config.mFrameRate, config.mBitRate, config.mEncodeType.name(), bPubMirror, bLowLantency);
        mPublisher.enableMirror(bPubMirror);
        // Screen capture needs its live session set up with the media projection before publishing
        // starts; stopEncodeVideo tears it down again.
        if (mCapture.getClass() == ThunderScreenCapture.class) {
            ThunderScreenCapture capture = (ThunderScreenCapture) mCapture;
            mPublisher.initScreenLiveSession(capture.getMediaProjection(), this, capture.isLandscap());
        }
        // The resolution change rules and their interval are handed over before every start, so
        // each session uses the config manager's current values.
        mPublisher.setResolutionModifyConfigs(mVideoConfigManager.getCurrentModifyConfig(), mVideoConfigManager.getCurrentIntervalSecs());
        int ret = mPublisher.startPublishVideo("general", null, config);
        // Maps the encoder kind to a hardware flag and a codec code: hard or soft H.264 give code
        // 0, hard or soft H.265 give code 1; an unlisted kind keeps software and 0.
        if (ret == 0) {
            boolean bHardwareEncoder = false;
            int encodeType = 0;
            if (config.mEncodeType == VideoEncoderType.HARD_ENCODER_H264) {
                bHardwareEncoder = true;
                encodeType = 0;
            } else if (config.mEncodeType == VideoEncoderType.SOFT_ENCODER_X264) {
                bHardwareEncoder = false;
                encodeType = 0;
            } else if (config.mEncodeType == VideoEncoderType.SOFT_ENCODER_H265) {
                bHardwareEncoder = false;
                encodeType = 1;
            } else if (config.mEncodeType == VideoEncoderType.HARD_ENCODER_H265) {
                bHardwareEncoder = true;
                encodeType = 1;
            }
            // The live mode stored is the video level of the config manager's current live config,
            // or -1 when there is none, not the liveMode argument.
            int videoLiveMode = mVideoConfigManager.getCurrentVideoLiveConfig() == null ? -1 : mVideoConfigManager.getCurrentVideoLiveConfig().videoLevel;
            if (mCurrentVideoConfig == null) {
                // The bitrate is stored divided by 1000 with integer division, so 1500000 is
                // stored as 1500.
                mCurrentVideoConfig = new YVideoPublishVideoConfig(config.mFrameRate, config.mBitRate / 1000,
                        config.mEncodeWidth, config.mEncodeHeight, encodeType, bHardwareEncoder, videoLiveMode);
            }

            mCurrentVideoConfig.bLowLatency = bLowLantency;
            mCurrentVideoConfig.bMirrorFrontCamera = bPubMirror;
            mCurrentVideoConfig.playType = videoStreamType;
            mCurrentVideoConfig.mode = videoLiveMode;
            mCurrentVideoConfig.encodeFrameRate = config.mFrameRate;
            mCurrentVideoConfig.encodeBitrate = config.mBitRate / 1000;
            mCurrentVideoConfig.encodeResolutionWidth = config.mEncodeWidth;
            mCurrentVideoConfig.encodeResolutionHeight = config.mEncodeHeight;
            mCurrentVideoConfig.bHardwareEncoder = bHardwareEncoder;
            mCurrentVideoConfig.encodeType = encodeType;
            // The orientation is derived from the final encode size: 1 when width exceeds height,
            // else 0, so a square size counts as portrait.
            mCurrentVideoConfig.orientation = mCurrentVideoConfig.encodeResolutionWidth > mCurrentVideoConfig.encodeResolutionHeight ?
                    1 : 0;
        }
        if (mVideoPublishState != YYPUBLISH_VIDEO_STATE_PREVIEW) {
            ThunderLog.info("yvideo-Java", "startPublishVideo videoState wrong:" + mVideoPublishState);
        }
        mVideoPublishState = YYPUBLISH_VIDEO_STATE_ENCODE;
        return mCurrentVideoConfig;
    }

    /**
     * Resets the config manager's live config, then stops publishing and returns to the PREVIEW
     * state; screen capture also releases its live session. It returns 0 in every case.
     */
    public int stopEncodeVideo() {
        mVideoConfigManager.resetCurrentVideoLiveConfig();

        if (mVideoPublishState != YYPUBLISH_VIDEO_STATE_ENCODE) {
            ThunderLog.info("yvideo-Java", "stopEncodeVideo videoState wrong:" + mVideoPublishState);
        }
        mVideoPublishState = YYPUBLISH_VIDEO_STATE_PREVIEW;
        mPublisher.stopPublishVideo();

        if (mCapture.getClass() == ThunderScreenCapture.class) {
            mPublisher.deInitScreenLiveSession();
        }

        return 0;
    }

    /**
     * Only records the view and scale mode for the key; the view is prepared later by
     * setDecodeType and linked by onVideoStreamArrive. A repeated key replaces the previous view
     * and mode.
     */
    public int startPlayVideoStream(String streamKey, Object playView, int scaleMode) {
        if (playView == null || streamKey == null || streamKey.isEmpty()) {
            return -1;
        }
        ThunderPlayerView toView = (ThunderPlayerView) playView;
        ThunderLog.info("yvideo-Java", "startPlayVideoStream " + streamKey + " scaleMode:" + scaleMode);
        mVideoScaleModeMap.put(streamKey, scaleMode);
        mVideoViewMap.put(streamKey, toView);
        return 0;
    }

    /**
     * Unlinks the view immediately but releases it on the main thread, then removes it from the
     * map, so later stream callbacks for this key return -1.
     */
    public int stopPlayVideoStream(String streamKey) {
        ThunderPlayerView view = mVideoViewMap.get(streamKey);
        if (view == null) {
            return -1;
        }
        ThunderLog.debug("yvideo-Java", "stopPlayVideoStream" + streamKey);
        view.unLinkFromStream();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                view.unPrepareView();
            }
        });
        mVideoViewMap.remove(streamKey);
        return 0;
    }

    /**
     * Forwarded only after a preview or encode has started, because the call needs an active
     * publish state.
     */
    public void stopAndRecoverVideoEncode(final boolean enable) {
        if (mPublisher != null && mVideoPublishState != YYPUBLISH_VIDEO_STATE_NONE) {
            mPublisher.stopAndRecoverStream(enable);
        }
    }

    /**
     * When the stream type or saved mode differs from the last settings, new encoder settings are
     * applied to the running publisher and saved; a mirror change alone only toggles mirroring. It
     * reads mCurrentVideoConfig first, so startEncodeVideo must have succeeded before this is
     * called.
     */
    public YVideoPublishVideoConfig updatePublishVideoConfig(boolean bPubMirrorFrontCamera, boolean bLowLantency, int videoStreamType, int liveMode) {
        // The comparison uses the saved mode, which holds the config manager's video level, not
        // the liveMode passed in earlier.
        if (videoStreamType != mCurrentVideoConfig.playType || liveMode != mCurrentVideoConfig.mode) {
            VideoEncoderConfig config = getVideoEncoderConfigByType(videoStreamType, liveMode);
            PublishVideoConfig pubConfig = new PublishVideoConfig();
            pubConfig.assign(config);
            // As in startEncodeVideo, the low-delay flag comes from the config manager; a mismatch
            // with the caller's flag is only logged.
            pubConfig.mLowDelay = checkLowDelayByType(videoStreamType);
            if (pubConfig.mLowDelay != bLowLantency) {
                ThunderLog.info("yvideo-Java", "updatePublishVideoConfig %b :%d", bLowLantency, videoStreamType);
            }
            mPublisher.setResolutionModifyConfigs(mVideoConfigManager.getCurrentModifyConfig(), mVideoConfigManager.getCurrentIntervalSecs());
            mPublisher.updatePublishVideoConfig(pubConfig);

            boolean bHardwareEncoder = false;
            int encodeType = 0;
            if (config.mEncodeType == VideoEncoderType.HARD_ENCODER_H264) {
                bHardwareEncoder = true;
                encodeType = 0;
            } else if (config.mEncodeType == VideoEncoderType.SOFT_ENCODER_X264) {
                bHardwareEncoder = false;
                encodeType = 0;
            } else if (config.mEncodeType == VideoEncoderType.SOFT_ENCODER_H265) {
                bHardwareEncoder = false;
                encodeType = 1;
            } else if (config.mEncodeType == VideoEncoderType.HARD_ENCODER_H265) {
                bHardwareEncoder = true;
                encodeType = 1;
            }
            int videoLiveMode = mVideoConfigManager.getCurrentVideoLiveConfig() == null ? -1 : mVideoConfigManager.getCurrentVideoLiveConfig().videoLevel;
            if (mCurrentVideoConfig == null) {
                mCurrentVideoConfig = new YVideoPublishVideoConfig(config.mFrameRate, config.mBitRate / 1000, config.mEncodeWidth,
                        config.mEncodeHeight, encodeType, bHardwareEncoder, videoLiveMode);
            }
            mCurrentVideoConfig.playType = videoStreamType;
            mCurrentVideoConfig.mode = videoLiveMode;
            mCurrentVideoConfig.encodeFrameRate = config.mFrameRate;
            mCurrentVideoConfig.encodeBitrate = config.mBitRate / 1000;
            mCurrentVideoConfig.encodeResolutionWidth = config.mEncodeWidth;
            mCurrentVideoConfig.encodeResolutionHeight = config.mEncodeHeight;
            mCurrentVideoConfig.bHardwareEncoder = bHardwareEncoder;
            mCurrentVideoConfig.encodeType = encodeType;
            // Here the orientation is taken from the capture config, not derived from the encode
            // size as startEncodeVideo does; the cast requires a camera capture config.
            mCurrentVideoConfig.orientation = ((ThunderPreviewConfig) (mCapture.getCaptureConfig())).captureOrientation;
            mCurrentVideoConfig.bLowLatency = pubConfig.mLowDelay;
        }
        if (bPubMirrorFrontCamera != mCurrentVideoConfig.bMirrorFrontCamera) {
            mPublisher.enableMirror(bPubMirrorFrontCamera);
            mCurrentVideoConfig.bMirrorFrontCamera = bPubMirrorFrontCamera;
        }

        return mCurrentVideoConfig;
    }

    /**
     * Changes only the scale mode of the already registered view, and only when the caller passes
     * that same view object; otherwise false is returned and nothing changes.
     */
    public boolean updatePlayVideoView(final String streamKey, Object playView, int scaleMode) {
        if (playView == null || streamKey == null || streamKey.isEmpty()) {
            return false;
        }
        final ThunderPlayerView view = mVideoViewMap.get(streamKey);
        if (view == null) {
            return false;
        }
        if (!view.equals(playView)) {
            ThunderLog.warn("yvideo-Java", "may toView is change!");
            return false;
        }

        ThunderLog.debug("yvideo-Java", "update play scale mode: " + scaleMode);
        return view.setScaleMode(scaleMode);
    }

    /**
     * Reports false until init has created the config manager.
     */
    public boolean H265PlaySupport() {
        if (mVideoConfigManager == null) {
            return false;
        }
        ThunderLog.info("ThunderVideoEngineImp", "H265PlaySupport " + mVideoConfigManager.H265PlaySupport());
        return mVideoConfigManager.H265PlaySupport();
    }

    @Override
    public int onDynamicBitrate(long l) {
        // The suggested value is cast to int before being multiplied by 1000, so 800 becomes
        // 800000.
        mPublisher.setNetworkBitrateSuggest((int) l * 1000);
        return 0;
    }

    @Override
    public int onRequestIFrame() {
        mPublisher.requestEncodeIFrame();
        return 0;
    }

    /**
     * Translates the encoder kind into a hardware flag and a pts unit code for native code: hard
     * H.264 gives 1, soft or hard H.265 give 2, and any other kind, including soft x264, gives 1
     * as software.
     */
    @Override
    public void onEncodeFrameData(byte[] data, int dataLen, long pts, long dts, int isKeyFrame, VideoEncoderType type) {
        boolean bHardware = false;
        int ptsUnit = 0;
        switch (type) {
            case HARD_ENCODER_H264:
                bHardware = true;
                ptsUnit = 1;
                break;
            case SOFT_ENCODER_H265:
                bHardware = false;
                ptsUnit = 2;
                break;
            case HARD_ENCODER_H265:
                bHardware = true;
                ptsUnit = 2;
                break;
            case DEFAULT:
            case ERROR:
                ThunderLog.warn("yvideo-Java", "unknown encoder type" + type.toString());
                bHardware = false;
                ptsUnit = 1;
                break;
            default:
                bHardware = false;
                ptsUnit = 1;
                break;
        }

        // Frames are dropped while no native callback is set.
        if (mCallBackPtr != 0) {
            onVideoEncodedFrame(mCallBackPtr, data, dataLen, pts, dts, isKeyFrame, ptsUnit, bHardware);
        }
    }

    private native void onVideoEncodedFrame(long callbackPtr, byte[] data, int dataLen, long pts, long dts, int isKeyFrame, int ptsUnit, boolean bHardwareEncoder);

    /**
     * Hands the camera texture to the camera's data callback and returns what it returns; without
     * the default camera or a callback, the input texture id comes back unchanged.
     */
    @Override
    public int onTextureCallback(int i, int i1, int i2) {
        if (!isUsingDefaultCamera()) {
            return i;
        }
        ThunderDefaultCamera camera = (ThunderDefaultCamera) mCapture;
        if (camera.getCameraDataCallback() == null) {
            return i;
        }
        return camera.getCameraDataCallback().onTextureCallback(i, i1, i2);
    }

    public String getAnchorHiidoStatInfo(long uid) {
        return VideoDataStat.getInstance().getAnchorVideoData(uid);
    }

    public String getAudienceHiidoStatInfo(long uid) {
        return VideoPlayerDataStat.getInstance().getAudienceVideoData(uid);
    }

    /**
     * Looks up frame rate or resolution from the player for the stream; the bitrate code and
     * unknown codes return 0.
     */
    public long getPlayRuntimeInfo(long streamId, int type) {
        long value = 0;
        switch (type) {
            case VIDEO_STAT_FPS:
                value = VideoPlayer.getInstance().getPlayerInfo(streamId, VideoPlayer.VideoPlayerInfoEnum.FRAME);
                break;
            case VIDEO_STAT_BITRATE:
                break;
            case VIDEO_STATE_RESOLUTION:
                value = VideoPlayer.getInstance().getPlayerInfo(streamId, VideoPlayer.VideoPlayerInfoEnum.RESOLUTION);
                break;
        }
        return value;
    }

    public static String getVideoEngineVersion() {
        return "Android: 200.0.13&200.0.8";
    }

    /**
     * Error codes below 3 turn off hardware decoding for both codec types 1 and 2 and tell the
     * config manager to disable it; higher codes are only logged.
     */
    void onHardwareDecodeErrorNotify(long decodeHandler, long streamHandler, int errorCode) {
        ThunderLog.info("yvideo-Java", "onHardwareDecodeErrorNotify %d", errorCode);
        if (errorCode < 3) {
            ThunderNative.enableHardwareDecoder(false, 1);
            ThunderNative.enableHardwareDecoder(false, 2);
            if (mVideoConfigManager != null) {
                mVideoConfigManager.disableHardDecode(true);
            }
        }
    }

    /**
     * Reads frame rate, bitrate or resolution from the publisher; unknown codes return 0.
     */
    public int getPublishRuntimeInfo(int type) {
        int value = 0;
        switch (type) {
            case VIDEO_STAT_FPS:
                value = mPublisher.getVideoPublishInfo(VideoPublish.VideoPublishInfoEnum.FRAME);
                break;
            case VIDEO_STAT_BITRATE:
                value = mPublisher.getVideoPublishInfo(VideoPublish.VideoPublishInfoEnum.BITRATE);
                break;
            case VIDEO_STATE_RESOLUTION:
                value = mPublisher.getVideoPublishInfo(VideoPublish.VideoPublishInfoEnum.RESOLUTION);
                break;
        }

        return value;
    }

    /**
     * Without a config manager the source type comes back unchanged; otherwise the manager decides
     * the mapping.
     */
    public int getVideoDecodeTranscoding(int srcType) {
        if (mVideoConfigManager == null) {
            return srcType;
        } else {
            return mVideoConfigManager.getVideoDecodeTranscoding(srcType);
        }
    }

    public int getVideoEncodeTranscoding(int videoStreamType, int srcType) {
        if (mVideoConfigManager == null) {
            return srcType;
        } else {
            return mVideoConfigManager.getVideoEncodeTranscoding(videoStreamType, srcType);
        }
    }

    /**
     * Render notifications are passed to native code only when a callback pointer is set.
     */
    void onVideoRenderNotify(ArrayList<VideoRenderNotify> notify) {
        if (mCallBackPtr != 0) {
            ThunderNative.onVideoRenderEvent(mCallBackPtr, notify);
        }
    }

    /**
     * Links the view registered for the key to the decoder stream index; it returns -1 when the
     * key has no view, for example after stopPlayVideoStream.
     */
    public int onVideoStreamArrive(String streamKey, long index) {
        ThunderPlayerView toView = mVideoViewMap.get(streamKey);
        if (toView == null) {
            ThunderLog.warn("yvideo-Java", "onVideoStreamArrive: cannot find video view for stream:%s", streamKey);
            return -1;
        }
        ThunderLog.info("yvideo-Java", "link stream:%s, %d", streamKey, index);
        toView.linkToStream(index);
        return 0;
    }

    /**
     * Unlinks only the given stream index from the view; the view stays registered.
     */
    public int onVideoStreamStop(String streamKey, long index) {
        ThunderPlayerView toView = mVideoViewMap.get(streamKey);
        if (toView == null) {
            ThunderLog.warn("yvideo-Java", "onVideoStreamStop: cann't find video view for stream:%s", streamKey);
            return -1;
        }
        ThunderLog.info("yvideo-Java", "unlink stream:%s-%d", streamKey, index);
        toView.unLinkFromStream(index);
        return 0;
    }

    /**
     * When the view type mapped from the new stream type equals the view's current type (0 or 1),
     * nothing changes. Otherwise the view is unlinked, prepared again through setDecodeType, which
     * waits on the main thread, and linked back to the same index. Like setDecodeType, it must not
     * run on the main thread.
     */
    public void updatePlayVideoStream(String streamKey, long index, int streamType) {
        final ThunderPlayerView toView = mVideoViewMap.get(streamKey);
        if (toView == null) {
            ThunderLog.warn("yvideo-Java", "updatePlayVideoStream: cann't find video view for stream:%s", streamKey);
            return;
        } else if ((mVideoConfigManager.getPlayViewTypeFromStream(streamType) == 0 &&
                toView.getViewType() == 0)
                ||
                (mVideoConfigManager.getPlayViewTypeFromStream(streamType) == 1 &&
                        toView.getViewType() == 1)) {
            ThunderLog.info("yvideo-Java", "updatePlayVideoStream unchange stream:%s-%d - %d", streamKey, index, streamType);
            return;
        }
        ThunderLog.info("yvideo-Java", "updatePlayVideoStream unlink stream:%s-%d", streamKey, index);
        toView.unLinkFromStream(index);
        setDecodeType(streamKey, streamType);
        ThunderLog.info("yvideo-Java", "updatePlayVideoStream link stream:%s, %d", streamKey, index);
        toView.linkToStream(index);
    }

    /**
     * 高清低延视频
     **/
    private boolean checkLowDelayByType(int streamType) {
        // Relies on init having created the config manager; there is no null check here.
        return mVideoConfigManager.checkLowDelayByType(streamType);
    }

    /**
     * 美颜参数
     **/
    private int getBeautyLevelInCurrentConfig() {
        // Falls back to level 0 when the config manager is absent.
        int beautyLevel = mVideoConfigManager != null ? mVideoConfigManager.getCurrentBeautifyLevel() : 0;
        ThunderLog.info("ThunderVideoEngineImp", "getBeautyLevelInCurrentConfig:" + beautyLevel);
        return beautyLevel;
    }

    private CameraPreviewConfig getCameraPreviewConfigByType(int videoStreamType, int liveMode) {
        // The config returned is modified by startPreview, which swaps its size and sets the
        // camera position.
        CameraPreviewConfig config = mVideoConfigManager.getCameraPreviewConfigByType(videoStreamType, liveMode);
        ThunderLog.info("ThunderVideoEngineImp", "getCameraPreviewConfigByType:" + config.toString());
        return config;
    }

    private VideoEncoderConfig getVideoEncoderConfigByType(int videoStreamType, int liveMode) {
        VideoEncoderConfig config = mVideoConfigManager.getVideoEncodeConfigByType(videoStreamType, liveMode);
        ThunderLog.info("ThunderVideoEngineImp", "getVideoEncoderConfigByType:" + config.toString());
        return config;
    }

    /**
     * True only for a ThunderDefaultCamera when mix mode is off; every camera-specific path checks
     * this first.
     */
    private boolean isUsingDefaultCamera() {
        return !(bMixMode || !(mCapture instanceof ThunderDefaultCamera));
    }

    private CameraPreviewConfig toCamerePreviewConfig(ThunderPreviewConfig config) {
        // Copies the five capture fields into a new framework config built with argument 0, so
        // only these fields come from the camera config.
        CameraPreviewConfig cameraConfig = new CameraPreviewConfig(0);
        cameraConfig.mCaptureResolutionWidth = config.captureResolutionWidth;
        cameraConfig.mCaptureResolutionHeight = config.captureResolutionHeight;
        cameraConfig.mCameraPosition = config.cameraPosition;
        cameraConfig.mCaptureFrameRate = config.captureFrameRate;
        cameraConfig.mCaptureOrientation = config.captureOrientation;

        return cameraConfig;
    }

    /**
     * 当前频道的视频配置数据
     **/
    private static class YVideoPublishVideoConfig {
        int encodeFrameRate;
        int encodeBitrate;
        int encodeResolutionWidth;
        int encodeResolutionHeight;
        int encodeType;
        boolean bHardwareEncoder;
        int mode;
        int playType;//videoStreamType
        boolean bLowLatency;
        boolean bMirrorFrontCamera;
        /**
         * 0 for portrait and 1 for landscape, matching the values setOrientation takes.
         */
        int orientation;        // 纵横屏

        public YVideoPublishVideoConfig(int encodeFrameRate, int encodeBitrate, int encodeResolutionWidth, int encodeResolutionHeight, int encodeType, boolean bHardwareEncoder, int mode) {
            this.encodeFrameRate = encodeFrameRate;
            this.encodeBitrate = encodeBitrate;
            this.encodeResolutionWidth = encodeResolutionWidth;
            this.encodeResolutionHeight = encodeResolutionHeight;
            this.encodeType = encodeType;
            this.bHardwareEncoder = bHardwareEncoder;
            this.mode = mode;
        }

        @Override
        public String toString() {
            return encodeResolutionWidth + "x" + encodeResolutionHeight + "@" + encodeFrameRate
                    + " " + encodeBitrate + " hard:" + bHardwareEncoder + " mode:" + mode;
        }
    }
}
