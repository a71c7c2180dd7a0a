/*
 * Applies parsed player decode configs to the native decoder and records whether H265 playback is
 * available. Only the first entry of each array is read. Play type 9 switches hardware H264
 * decoding on or off; play type 10 selects hardware or software H265 and marks support.
 */
package com.yy.yylivesdk4cloud.video.serviceConfig;

import com.yy.yylivesdk4cloud.helper.ThunderLog;
import com.yy.yylivesdk4cloud.helper.ThunderNative;

public class VideoPlayerImp implements IVideoPlayerInterface {
  private static final String TAG = "cfg_VideoPlayerImp";
  /**
   * Once set to true it stays true, because no path resets it. Other decodeType values leave it
   * unchanged.
   */
  private boolean mH265Support = false;

  @Override
  public void performVideoConfig(VideoLiveConfig[] configs) {

    if (configs == null || configs.length == 0) {
      // error
      ThunderLog.warn(TAG, "VideoConfig is null!");
      return;
    }
    // 9: player h264 config
    if (configs[0].playType == 9) {
      // Any decodeType other than 1 turns hardware H264 decoding off.
      if (configs[0].decodeType == 1) {
        ThunderLog.info(TAG, "player enable hardware h264");
        ThunderNative.enableHardwareDecoder(true, 1);
      } else {
        ThunderLog.info(TAG, "player disable hardware h264");
        ThunderNative.enableHardwareDecoder(false, 1);
      }
    }

    // 10: player h265 config
    if (configs[0].playType == 10) {
      // decodeType 2 selects hardware H265 and decodeType 1 selects software H265, and both mark
      // playback as supported. Any other value makes no native call at all.
      if (2 == configs[0].decodeType) {
        ThunderLog.info(TAG, "player enable hardware h265");
        ThunderNative.enableHardwareDecoder(true, 2);
        mH265Support = true;
      } else if (configs[0].decodeType == 1) {
        ThunderLog.info(TAG, "player enable soft h265");
        ThunderNative.enableHardwareDecoder(false, 2);
        mH265Support = true;
      } else {
        ThunderLog.info(TAG, "player no support 265 dec  ");
      }
    }
  }

  @Override
  public boolean H265PlaySupport() {
    return mH265Support;
  }
}
