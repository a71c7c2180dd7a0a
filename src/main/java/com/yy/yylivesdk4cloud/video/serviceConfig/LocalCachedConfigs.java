/*
 * Stores each config string as a whole file, named after its key plus ".xml", inside the app's
 * shared_prefs directory, reading and writing the bytes directly rather than through
 * SharedPreferences. Constructing an instance resolves that directory into a static field, and
 * both getConfigString and setConfigString depend on it. If the directory can be neither found nor
 * created, the field keeps its earlier value, which is null until some instance succeeds. In that
 * case reads and writes log an error and return early.
 */
package com.yy.yylivesdk4cloud.video.serviceConfig;

import android.content.Context;

import com.yy.yylivesdk4cloud.helper.ThunderLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LocalCachedConfigs {
  private static final String TAG = "cfg_LocalCachedConfigs";
  /**
   * Static and volatile because it is written by whichever instance's constructor succeeds and
   * read by every getSharedPrefsFile call. It is null until then.
   */
  private static volatile File sSharedPrefDir;

  private static final String VIDEOCONFIG_NAME_SINGLE = "videoConfig_single";
  private static final String VIDEOCONFIG_NAME_ACROSS = "videoConfig_across";
  private static final String VIDEOCONFIG_NAME_LIANMAI_1st = "videoConfig_lianmai_1st";
  private static final String VIDEOCONFIG_NAME_LIANMAI_2st = "videoConfig_lianmai_2st";
  private static final String VIDEOCONFIG_NAME_ARENA_CROSS = "videoConfig_arena_across";
  private static final String VIDEOCONFIG_NAME_SCREEN_CAPTURE = "videoConfig_screen_capture";
  private static final String VIDEOCONFIG_NAME_MULIT_LIVE = "videoConfig_mulitlive";
  private static final String VIDEOCONFIG_NAME_MULIT_LIVE_LIANMAI = "videoConfig_mulitlive_lianmai";
  private static final String VIDEOCONFIG_NAME_ONE_TO_ONE = "videoConfig_one_to_one";
  private static final String VIDEOCONFIG_NAME_PLAYER_H264 = "videoConfig_dec_h264";
  private static final String VIDEOCONFIG_NAME_PLAYER_H265 = "videoConfig_dec_h265";
  private static final String VIDEOCONFIG_NAME_PLAYER_BEAUTIFYLEVEL = "videoConfig_beautifylevel";

  public LocalCachedConfigs(Context c) {
    File appDir = new File(c.getApplicationContext().getApplicationInfo().dataDir);
    ThunderLog.info("SharedPreferencesUtils", appDir.toString());
    // File(parent, child) joins the two parts, so the leading slash still yields a child of appDir
    // rather than a root path.
    File sharedPrefDir = new File(appDir, "/shared_prefs");

    if (!sharedPrefDir.exists()) {
      // mkdir creates only this last level. If it fails, the static field is left untouched, so
      // later gets and sets log an error and return early.
      if (sharedPrefDir.mkdir()) {
        sSharedPrefDir = sharedPrefDir;
      }
    } else {
      sSharedPrefDir = sharedPrefDir;
    }
  }

  /**
   * Maps a key to "<dir>/<key>.xml", e.g. "Android_single" becomes
   * ".../shared_prefs/Android_single.xml". It returns null while the directory is still unknown.
   */
  private static File getSharedPrefsFile(String name) {
    File dir = sSharedPrefDir;
    if (dir != null) {
      return new File(dir, name + ".xml");
    }
    return null;
  }

  /**
   * Returns the file's full content decoded as UTF-8. It returns null when the directory is
   * unknown or the file is missing or unreadable.
   */
  public String getConfigString(String key) {
    File file = getSharedPrefsFile(key);
    if (file == null) {
      ThunderLog.error(TAG, "getConfigString file get failed!");
      return null;
    }

    FileInputStream inputStream = null;
    String res = null;
    int len = 0;
    byte[] b = new byte[16384];
    try {
      inputStream = new FileInputStream(file);
      // Reads in 16384-byte chunks until end of file, so the whole content is returned. An
      // empty file gives null, which is the same result as a read failure.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      while ((len = inputStream.read(b)) > 0) {
        bos.write(b, 0, len);
      }
      if (bos.size() > 0) {
        res = bos.toString("UTF-8");
      }
      inputStream.close();
    } catch (Exception e) {
      ThunderLog.error(TAG, "file read error:" + e.toString());
      return null;
    }

    ThunderLog.info(TAG, "getConfigString : " + key + " success!");
    return res;
  }

  /**
   * FileOutputStream truncates, so each call replaces the whole file. A null value throws inside
   * the try, where it is logged and nothing is written.
   */
  public void setConfigString(String key, String value) {
    File file = getSharedPrefsFile(key);

    if (file == null) {
      ThunderLog.error(TAG, " setConfigString file get failed!");
      return;
    }

    FileOutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(file);
      outputStream.write(value.getBytes());
      outputStream.close();

    } catch (Exception e) {
      ThunderLog.error(TAG, "file write error:" + e.toString());
      // The write or the first close may throw after the stream was opened, so close is tried
      // again here; a second failure is ignored.
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception ignored) {
        }
      }
      return;
    }

    ThunderLog.info(TAG, " setConfigString  success, key:" + key);
  }
}
