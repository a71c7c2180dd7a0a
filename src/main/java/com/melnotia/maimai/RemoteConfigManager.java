/*
 * Keeps the app's server URLs and heartbeat settings, choosing among built-in defaults, values
 * stored in AppState and JSON fetched from Firebase Remote Config. init keeps the Firebase
 * instance, applies default fetch settings and calls applyConfig. applyConfig copies the stored
 * configs into currentUrlConfig and currentNetConfig, or uses the defaults when the stored ones
 * are missing or unusable. fetchRemoteConfig works only after init and writes parsed remote JSON
 * into AppState alone; the current fields pick it up on the next applyConfig. UrlConfig derives
 * every URL once, in its static initializer, from currentUrlConfig as it stands when that class is
 * first used.
 */
package com.melnotia.maimai;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.net.model.remoteconfig.NetConfig;
import com.melnotia.maimai.net.model.remoteconfig.UrlConfigItem;
import com.melnotia.maimai.net.model.remoteconfig.UrlItem;
import com.melnotia.maimai.net.model.remoteconfig.UrlSettings;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfigManager {
  /**
   * Null until init runs; fetchRemoteConfig returns without doing anything while it is null.
   */
  private static FirebaseRemoteConfig firebaseRemoteConfig;

  /**
   * Set by applyConfig; UrlConfig reads it only once, when that class initializes, so later
   * assignments do not change the derived URLs.
   */
  public static UrlConfigItem currentUrlConfig;
  public static NetConfig currentNetConfig;

  /**
   * Fallback used whenever the stored URL config is null or has no prod entry; the static block
   * below fills its four environment entries.
   */
  public static final UrlConfigItem defaultUrlConfig = new UrlConfigItem();
  public static final NetConfig defaultNetConfig = new NetConfig();

  static {
    // Each environment gets its own UrlItem and UrlSettings; UrlConfig reads only test (debug) or
    // prod, and all four share the same official website.
    defaultUrlConfig.prod = new UrlItem();
    defaultUrlConfig.prod.urlSettings = new UrlSettings();
    defaultUrlConfig.prod.urlSettings.apiUrl = "https://api.service-one.example";
    defaultUrlConfig.prod.urlSettings.wsUrl = "wss://ws.service-one.example";
    defaultUrlConfig.prod.urlSettings.h5Url = "https://h5.service-one.example";
    defaultUrlConfig.prod.urlSettings.officialWebsite = "http://site-one.example/";

    defaultUrlConfig.dev = new UrlItem();
    defaultUrlConfig.dev.urlSettings = new UrlSettings();
    defaultUrlConfig.dev.urlSettings.apiUrl = "http://api-dev.service-one.example";
    defaultUrlConfig.dev.urlSettings.wsUrl = "wss://ws-dev.service-one.example";
    defaultUrlConfig.dev.urlSettings.h5Url = "http://h5-dev.service-one.example";
    defaultUrlConfig.dev.urlSettings.officialWebsite = "http://site-one.example/";

    defaultUrlConfig.prev = new UrlItem();
    defaultUrlConfig.prev.urlSettings = new UrlSettings();
    defaultUrlConfig.prev.urlSettings.apiUrl = "https://api-prev.service-one.example";
    defaultUrlConfig.prev.urlSettings.wsUrl = "wss://ws-prev.service-one.example";
    defaultUrlConfig.prev.urlSettings.h5Url = "https://h5-prev.service-one.example";
    defaultUrlConfig.prev.urlSettings.officialWebsite = "http://site-one.example/";

    defaultUrlConfig.test = new UrlItem();
    defaultUrlConfig.test.urlSettings = new UrlSettings();
    defaultUrlConfig.test.urlSettings.apiUrl = "http://api-test.service-one.example";
    defaultUrlConfig.test.urlSettings.wsUrl = "ws://ws-test.service-one.example";
    defaultUrlConfig.test.urlSettings.h5Url = "http://h5-test.service-one.example";
    defaultUrlConfig.test.urlSettings.officialWebsite = "http://site-one.example/";

    // applyConfig installs these default heartbeat values when the stored net config is null or
    // its heartbeatInterval is zero or negative.
    defaultNetConfig.heartbeatInterval = 10;
    defaultNetConfig.heartbeatTimeout = 5;
    defaultNetConfig.heartbeatMaxFailure = 3;
    defaultNetConfig.roomReartbeatInterval = 10;
  }

  public static void fetchRemoteConfig() {
    if (firebaseRemoteConfig == null) {
      return;
    }

    // fetchAndActivate completes asynchronously; its Boolean result is true when newly fetched
    // values were activated, and the listener reads the keys base and net_config in either case.
    firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
      @Override
      public void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
          boolean active = task.getResult();
          String baseResult = firebaseRemoteConfig.getString("base");
          String netConfigResult = firebaseRemoteConfig.getString("net_config");
          Logger.info("firebaseRemoteConfig: update=%s baseResult=%s netConfigResult=%s", active, baseResult, netConfigResult);
          // Remote values replace the stored ones when freshly activated, or when the stored ones are unusable
          if (!TextUtils.isEmpty(netConfigResult)) {
            if (active) {
              // A parsed net config is kept only if heartbeatMaxFailure is positive; a value of 0
              // or below leaves the stored config untouched.
              NetConfig netConfig = new Gson().fromJson(netConfigResult, NetConfig.class);
              if (netConfig != null && netConfig.heartbeatMaxFailure > 0) {
                AppState.netConfig.set(netConfig);
              }
            } else if (AppState.netConfig.get().heartbeatInterval <= 0) {
              NetConfig netConfig = new Gson().fromJson(netConfigResult, NetConfig.class);
              if (netConfig != null && netConfig.heartbeatMaxFailure > 0) {
                AppState.netConfig.set(netConfig);
              }
            }
          }

          if (!TextUtils.isEmpty(baseResult)) {
            if (active) {
              // The URL config is stored without any check; a parsed object lacking prod is
              // swapped for defaultUrlConfig by the next applyConfig.
              UrlConfigItem urlConfigItem = new Gson().fromJson(baseResult, UrlConfigItem.class);
              AppState.urlConfig.set(urlConfigItem);
            } else if (AppState.urlConfig.get().prod == null) {
              UrlConfigItem urlConfigItem = new Gson().fromJson(baseResult, UrlConfigItem.class);
              AppState.urlConfig.set(urlConfigItem);
            }
          }

        } else {
          Logger.info("firebaseRemoteConfig: Config params fail");
        }
      }
    });
  }

  public static void init() {
    firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    // The builder is used with no options, so Firebase's default fetch settings apply.
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    // A throw from setConfigSettings is only logged, so applyConfig below still runs and the
    // current configs get set.
    try {
      if (firebaseRemoteConfig != null) {
        firebaseRemoteConfig.setConfigSettings(configSettings);
      }
    } catch (Throwable t) {
      Logger.error(t);
    }
    applyConfig();
  }

  /**
   * Each config falls back to its default when it is absent or unusable, and the default is also
   * written back to AppState so later reads see a valid value. Example: a stored NetConfig with
   * heartbeatInterval 0 becomes the default with interval 10, timeout 5 and max failures 3.
   */
  public static void applyConfig() {
    UrlConfigItem urlConfigItem = AppState.urlConfig.get();
    if (urlConfigItem == null) {
      AppState.urlConfig.set(defaultUrlConfig);
      urlConfigItem = defaultUrlConfig;
    } else if (urlConfigItem.prod == null) {
      AppState.urlConfig.set(defaultUrlConfig);
      urlConfigItem = defaultUrlConfig;
    }
    currentUrlConfig = urlConfigItem;

    NetConfig netConfig = AppState.netConfig.get();
    if (netConfig == null) {
      AppState.netConfig.set(defaultNetConfig);
      netConfig = defaultNetConfig;
    } else if (netConfig.heartbeatInterval <= 0) {
      AppState.netConfig.set(defaultNetConfig);
      netConfig = defaultNetConfig;
    }
    currentNetConfig = netConfig;

    // If nothing touched UrlConfig earlier, this describe call is what initializes it, so its URLs
    // come from the currentUrlConfig just assigned.
    Logger.withTag("UrlConfig").info(UrlConfig.describe());
    Logger.withTag("NetConfig").info("" + currentNetConfig);
  }

  /**
   * Static holder of resolved endpoints; every field is computed once by the static initializer,
   * so later changes to currentUrlConfig are not reflected here.
   */
  public static class UrlConfig {
    /**
     * Copied from BaseApplication.debugMode when UrlConfig initializes; true selects the test
     * environment, false selects prod.
     */
    public static boolean debugMode = BaseApplication.debugMode;
    public static String apiUrl;
    public static String h5Url;
    public static String wsUrl;
    public static String officialWebsite;
    public static String officialHost;
    public static String wsChatUrl;
    public static String h5JumpRoomUrl;
    public static List<String> h5Domains;
    public static String serviceUrl;
    public static String privacyUrl;
    public static String helpUrl;
    public static String broadcastUrl;
    public static String giftGetUrl;
    public static String levelUrl;
    public static String userFamilyUrl;
    public static String maimaiStoreUrl;
    public static String maimaiAristocracyUrl;
    public static String inviteRewardUrl;
    public static String exchangeRewardUrl;
    public static String faqUrl;
    public static String hostUrl;
    public static String tarotUrl;
    static {
      // Only a non-null config without prod is replaced here; currentUrlConfig must already be
      // set, which applyConfig does, before UrlConfig is first touched, since the lines below
      // dereference it.
      if (currentUrlConfig != null && currentUrlConfig.prod == null) {
        currentUrlConfig = defaultUrlConfig;
      }

      apiUrl = (debugMode ? currentUrlConfig.test : currentUrlConfig.prod).urlSettings.apiUrl;
      h5Url = (debugMode ? currentUrlConfig.test : currentUrlConfig.prod).urlSettings.h5Url;
      wsUrl = (debugMode ? currentUrlConfig.test : currentUrlConfig.prod).urlSettings.wsUrl;
      officialWebsite = (debugMode ? currentUrlConfig.test : currentUrlConfig.prod).urlSettings.officialWebsite;
      officialHost = officialWebsite;
      // The suffixes start with a slash, matching base URLs that end without one, as every default
      // wsUrl and h5Url does.
      wsChatUrl = wsUrl + "/chat";
      h5JumpRoomUrl = h5Url + "/room/";
      // Capacity 3 is only the starting size; initHosts adds seven hosts and the list grows as
      // needed.
      h5Domains = new ArrayList<>(3);

      serviceUrl = h5Url + "/pc_index/maimai/";
      privacyUrl = h5Url + "/help/privacy.html";
      helpUrl = h5Url + "/help/content/detail/2665.html";
      broadcastUrl = h5Url + "/help/content/detail/2745.html";
      giftGetUrl = h5Url + "/wap/act/carnival/index.html";
      levelUrl = h5Url + "/level";
      userFamilyUrl = h5Url + "/family/home";
      maimaiStoreUrl = h5Url + "/store/my";
      maimaiAristocracyUrl = h5Url + "/aristocracy";
      inviteRewardUrl = h5Url + "/invite/home";
      exchangeRewardUrl = h5Url + "/invite/exchange";
      faqUrl = h5Url + "/faq";
      hostUrl = h5Url + "/host";
      tarotUrl = h5Url + "/tarot";

      // initHosts needs h5Url, apiUrl and officialWebsite already set, so it runs after them.
      initHosts();

      // These two overwrite the h5-based values assigned above, so service and privacy pages come
      // from the official website; every default officialWebsite ends with a slash, so no
      // separator is added.
      serviceUrl = officialHost + "service.html";
      privacyUrl = officialHost + "privicy.html";
    }

    public static String describe() {
      return "URL{" +
          "debug=" + debugMode +
          ", apiUrl='" + apiUrl + '\'' +
          ", h5Url='" + h5Url + '\'' +
          ", wsUrl='" + wsUrl + '\'' +
          ", officialWebsite='" + officialWebsite + '\'' +
          ", offical_host='" + officialHost + '\'' +
          ", ws_chat='" + wsChatUrl + '\'' +
          ", h5_jump_room_url='" + h5JumpRoomUrl + '\'' +
          ", h5_domain='" + h5Domains + '\'' +
          ", service_url='" + serviceUrl + '\'' +
          ", privacy_url='" + privacyUrl + '\'' +
          ", help_url='" + helpUrl + '\'' +
          ", broadcast_url='" + broadcastUrl + '\'' +
          ", gift_get_url='" + giftGetUrl + '\'' +
          ", level_url='" + levelUrl + '\'' +
          ", user_family_url='" + userFamilyUrl + '\'' +
          ", maimai_store='" + maimaiStoreUrl + '\'' +
          ", maimai_aristocracy='" + maimaiAristocracyUrl + '\'' +
          ", invite_reward_url='" + inviteRewardUrl + '\'' +
          ", exchange_reward_url='" + exchangeRewardUrl + '\'' +
          ", faq='" + faqUrl + '\'' +
          '}';
    }


    /**
     * Collects the hosts of the three active URLs, then four fixed domains; duplicates are kept,
     * and with the default URLs the website host also matches one of the fixed entries, so it
     * appears twice.
     */
    private static void initHosts() {
      // Uri.getHost keeps only the host part, dropping the scheme and path.
      String h5Host = Uri.parse(h5Url).getHost();
      String apiHost = Uri.parse(apiUrl).getHost();
      String websiteHost = Uri.parse(officialWebsite).getHost();

      h5Domains.add(h5Host);
      h5Domains.add(apiHost);
      h5Domains.add(websiteHost);

      h5Domains.add("site-two.example");
      h5Domains.add("service-two.example");
      h5Domains.add("service-one.example");
      h5Domains.add("site-one.example");
    }
  }
}
