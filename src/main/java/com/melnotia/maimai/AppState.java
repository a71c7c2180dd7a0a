/*
 * Central static store for app-wide state, read and written directly by other code. Named property
 * objects each pair a string key with a default value. The object-valued ones also carry a Gson
 * Type, built from an anonymous TypeToken subclass, so generic types such as List<RoomTypeInfo>
 * keep their element type. Plain static fields hold values such as counters, timestamps and room
 * flags. Two helper methods resolve cache locations from the application context at call time.
 */
package com.melnotia.maimai;

import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.net.model.CommonConfig;
import com.melnotia.maimai.net.model.jce.GetRelaInfoRsp;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.net.model.remoteconfig.NetConfig;
import com.melnotia.maimai.net.model.remoteconfig.UrlConfigItem;
import com.melnotia.maimai.property.BooleanProperty;
import com.melnotia.maimai.property.IntProperty;
import com.melnotia.maimai.property.ObjectProperty;
import com.melnotia.maimai.property.StringProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * AppState class to manage the state of the app
 */
public class AppState {
    public static String pendingWebUrl;
    // Root path of the external storage
    public static final String storageDir = new File(Environment.getExternalStorageDirectory(), "").getAbsolutePath();
    // Unique identifier for the device
    public static final StringProperty deviceId = new StringProperty("_device_id", "");
    // Information about the current user
    public static final ObjectProperty<UserInfo> userInfo = new ObjectProperty<UserInfo>("_userInfo", new TypeToken<UserInfo>() {}.getType(), new UserInfo());
    // Friend relation information
    public static final ObjectProperty<GetRelaInfoRsp> friendInfo = new ObjectProperty<GetRelaInfoRsp>("_friendInfo", new TypeToken<GetRelaInfoRsp>() {}.getType(), new GetRelaInfoRsp());
    // Common configuration settings
    public static final ObjectProperty<CommonConfig> commonConfig = new ObjectProperty<CommonConfig>("_commonConfig", new TypeToken<CommonConfig>() {}.getType(), new CommonConfig());
    // List of room types available
    public static final ObjectProperty<List<RoomTypeInfo>> roomTypeList = new ObjectProperty<List<RoomTypeInfo>>("_roomTypeList", new TypeToken<List<RoomTypeInfo>>() {}.getType(), new ArrayList<RoomTypeInfo>());
    // URL configuration settings
    public static final ObjectProperty<UrlConfigItem> urlConfig = new ObjectProperty<UrlConfigItem>("_urlConfig", new TypeToken<UrlConfigItem>() {}.getType(), new UrlConfigItem());
    // Network configuration settings
    public static final ObjectProperty<NetConfig> netConfig = new ObjectProperty<NetConfig>("_netConfig", new TypeToken<NetConfig>() {}.getType(), new NetConfig());
    // Channel
    public static final StringProperty channel = new StringProperty("_channel", null);
    // Mixed voice level
    public static final IntProperty mixVoice = new IntProperty("_mixVoice", 50);
    // State of music search
    public static final IntProperty searchMusicState = new IntProperty("_searMusicState", 0);
    // Debug mode status
    public static final BooleanProperty debugMode = new BooleanProperty("in_debug_mode", true);

    public static final BooleanProperty closeGiftAllRoom = new BooleanProperty("_isCloseGiftAllRoom", false);
    /**
     * Zero is the starting value until a room id is assigned; it is kept apart from currentRoom
     * below.
     */
    public static long currentRoomId = 0;
    // Cache directory path for the app
    public static String getCachePath() {
        // Resolved again on each call from the context's cache directory; the appended separator
        // makes the result end with one, so a file name can be concatenated onto it directly.
        return AppContext.get().getCacheDir().getPath() + File.separator + "";
    }
    /**
     * These statics are not tied to any property key, so they start again from these initial
     * values in each new process.
     */
    public static boolean firstLaunch = true;
    public static int launchCount = 0;
    public static int retryCount = 0;
    public static int pendingCount = 0;
    public static boolean welcomeSent = false;
    public static boolean kickedOut = false;
    public static long lastTeamPostTime = 0;
    public static long lastPingTime = 0;
    public static boolean soundEnabled = true;
    // OkHttp cache directory
    public static File getOkHttpCacheDir() {
        // Built fresh on each call; if the external cache directory is unavailable and null comes
        // back, the File(File, String) constructor treats "ok_http_cache" as a relative path.
        return new File(Utils.getApp().getExternalCacheDir(), "ok_http_cache");
    }
    // Current room information
    public static RoomInfo currentRoom = new RoomInfo();
    /**
     * currentRoom starts as an empty RoomInfo rather than null, and inRoom is tracked separately
     * from it.
     */
    public static boolean inRoom = false;
    public static boolean mixPlayShowing = false;
    /**
     * Stays zero until the first enter click is recorded.
     */
    public static long lastEnterClickTime = 0;
}
