/*
 * Builds explicit intents for the app's screens, adds each screen's extras and starts them from a
 * calling Activity. Apart from the two home-page openers and startForResult, every opener ends in
 * startWithTransition. That method plays a shared-element scene transition when it can, and
 * otherwise does a plain start followed by the ActivityAnimUtils open animation. The web-page
 * openers fill a PTWebViewConfig and let PTWebViewActivity build the intent. The home-page openers
 * reuse any existing HomePageActivity through clear-top flags, play the splash animations and
 * finish the caller. openChatRoom also writes the shared AppState.currentRoomId before starting
 * the room.
 */
package com.melnotia.maimai.module.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.RoomDescEditActivity;
import com.melnotia.maimai.module.chatroom.rank.ChatRoomRankActivity;
import com.melnotia.maimai.module.chatroom.roomusermanager.UserManagerActivity;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.module.mix.MixAudioActivity;
import com.melnotia.maimai.module.mix.SearchAudioActivity;
import com.melnotia.maimai.module.search.SearchActivity;
import com.melnotia.maimai.module.setnotify.SetNotifyActivity;
import com.melnotia.maimai.module.setting.AboutActivity;
import com.melnotia.maimai.module.setting.BlackListActivity;
import com.melnotia.maimai.module.setting.FeedbackActivity;
import com.melnotia.maimai.module.setting.SettingsActivity;
import com.melnotia.maimai.module.task.UserTaskActivity;
import com.melnotia.maimai.module.user.PhotoListActivity;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.module.userinfo.UserInfoActivity;
import com.melnotia.maimai.net.model.jce.UsrPhoto;
import com.melnotia.maimai.oversea.ui.media.ImageViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.wallet.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches the app's pages.
 */
public class PageLauncher {
  public static final String START_TAG = "StartActivity";

  // 启动首页
  public static void openHomePage(Activity activity, int tab) {
    Intent intent = new Intent(activity, HomePageActivity.class);
    intent.putExtra("tab", tab);
    // SINGLE_TOP with CLEAR_TOP removes any activities above an existing HomePageActivity and
    // hands this intent to that instance's onNewIntent instead of creating a new one, so the tab
    // extra is read there.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    // overridePendingTransition has to follow startActivity to replace its animation; the caller
    // is then finished so it does not stay beneath the home page.
    activity.overridePendingTransition(R.anim.activity_splash_in, R.anim.activity_splash_out);
    activity.finish();
  }

  public static void openRoomUrl(Activity activity, long familyId) {
    // The id is appended straight onto the configured URL, e.g. familyId 42 gives userFamilyUrl
    // followed by "42"; the page opens with an empty title and no shared view.
    String url = RemoteConfigManager.UrlConfig.userFamilyUrl + familyId;
    PageLauncher.openWebPage(activity, "", url, null);
  }

  public static void openUserWeb(Activity activity, long uid) {
    // For example, uid 7 yields levelUrl followed by "?userid=7".
    openWebPage(activity, "", RemoteConfigManager.UrlConfig.levelUrl + "?userid=" + uid,
      null);
  }

  public static void openSetNotify(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, SetNotifyActivity.class);
    // A view that has a transition name animates into the new screen; a null or unnamed view falls
    // back to the default open animation.
    startWithTransition(activity, intent, sharedView);
  }

  public static void openRecharge(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, RechargeActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openSearch(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, SearchActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openSettings(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, SettingsActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openUserInfo(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, UserInfoActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openBlackList(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, BlackListActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openFeedback(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, FeedbackActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  // 打开个人空间
  public static void openUserZone(Context context, long uid) {
    Intent intent = new Intent(context, UserZoneActivity.class);
    intent.putExtra("USER_ZONE_UID", uid);
    // The cast requires context to be an Activity; any other Context throws ClassCastException
    // here.
    startWithTransition((Activity) context, intent, null);
  }

  public static void openHomePageWithUrl(Context context, int tab, String url) {
    Intent intent = new Intent(context, HomePageActivity.class);
    intent.putExtra("tab", tab);
    // A null or empty url adds no "url" extra, which HomePageActivity's handleUrlIntent treats as
    // no link and falls back to its cached room link.
    if (!TextUtils.isEmpty(url)) {
      intent.putExtra("url", url);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // With a non-Activity context nothing is started, because the splash transition and finish
    // need an Activity.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.activity_splash_in, R.anim.activity_splash_out);
      activity.finish();
    }
  }

  public static void openSearchAudio(Activity activity, View sharedView, String url) {
    Intent intent = new Intent(activity, SearchAudioActivity.class);
    intent.putExtra("AUDIO_COVER_URL", url);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openWebPage(Activity activity, String title, String url, View sharedView) {
    // The back button is always shown; title may be empty, as the room and user-web openers pass
    // it.
    PTWebViewConfig config = new PTWebViewConfig(url);
    config.title = title;
    config.showBackButton = true;

    Intent intent = PTWebViewActivity.createIntent(activity, config);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openWebPageWithFlag(Activity activity, String title, String url,
                                         boolean showBackButton) {
    PTWebViewConfig config = new PTWebViewConfig(url);
    config.title = title;
    // Unlike openWebPage, the caller chooses whether the back button appears, and no shared view
    // is used.
    config.showBackButton = showBackButton;

    Intent intent = PTWebViewActivity.createIntent(activity, config);
    startWithTransition(activity, intent, null);
  }

  public static void openWebPageWithOptions(Activity activity, String title, String url,
                                            boolean cacheEnabled, View sharedView) {
    PTWebViewConfig config = new PTWebViewConfig(url);
    config.title = title;
    // Only title, cache flag and back button are set here; other config fields keep whatever the
    // PTWebViewConfig constructor gives them.
    config.cacheEnabled = cacheEnabled;
    config.showBackButton = true;

    Intent intent = PTWebViewActivity.createIntent(activity, config);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openUserTask(Activity activity) {
    Intent intent = new Intent(activity, UserTaskActivity.class);
    startWithTransition(activity, intent, null);
  }

  // 进入房间
  public static void openChatRoom(Activity activity, long roomId) {
    // HomePageActivity treats a positive AppState.currentRoomId as being in a room, and then
    // sends the task to the background on back instead of exiting.
    AppState.currentRoomId = roomId;

    Intent intent = new Intent(activity, ChatRoomActivity.class);
    // The caller's simple class name is passed along, e.g. "HomePageActivity" when the
    // float-window event there opens a room.
    intent.putExtra("from", activity.getClass().getSimpleName());
    intent.putExtra("roomId", roomId);
    startWithTransition(activity, intent, null);
  }

  public static void openUserInfoWithType(FragmentActivity activity, int type,
                                          View sharedView) {
    Intent intent = new Intent(activity, UserInfoActivity.class);
    // This differs from openUserInfo only by the userinfo_type extra, which openUserInfo never
    // sends.
    intent.putExtra("userinfo_type", type);
    startWithTransition(activity, intent, sharedView);
  }

  /**
   * Start activity with a shared element transition when the view has a transition name.
   *
   * @param activity starting activity
   * @param intent intent
   * @param sharedView sharedView view to play anim
   */
  public static void startWithTransition(Activity activity, Intent intent, View sharedView) {
    // All three conditions must hold: a non-null view, API level 16 or higher, and a non-empty
    // transition name. A view passed without a transition name still takes the else branch.
    if (sharedView != null &&
      android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN &&
      !TextUtils.isEmpty(ViewCompat.getTransitionName(sharedView))) {
      ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
        new Pair<View, String>(sharedView, ViewCompat.getTransitionName(sharedView)));
      Bundle bundle = options.toBundle();
      // ContextCompat.startActivity passes the options bundle to the platform start call.
      ContextCompat.startActivity(activity, intent, bundle);
    } else {
      activity.startActivity(intent);
      // The fallback always plays the ActivityAnimUtils open animation right after the start.
      ActivityAnimUtils.applyOpenAnim(activity);
    }
  }

  /**
   * Start activity for result.
   *
   * @param activity starting activity
   * @param intent intent
   */
  private static void startForResult(Activity activity, Intent intent) {
    // The request code is fixed at 1, so the caller's onActivityResult cannot tell two screens
    // started this way apart.
    activity.startActivityForResult(intent, 1);
    ActivityAnimUtils.applyOpenAnim(activity);
  }

  // 打开关于
  public static void openAbout(Activity activity, View sharedView) {
    Intent intent = new Intent(activity, AboutActivity.class);
    startWithTransition(activity, intent, sharedView);
  }

  public static void openImageView(Activity context, String mImgUrl, long fromUid) {
    Intent intent = new Intent(context, ImageViewActivity.class);
    intent.putExtra("imgUrl", mImgUrl);
    intent.putExtra("fromUid", fromUid);
    startWithTransition(context, intent, null);
  }

  public static void openPhotoList(Activity context, List<UsrPhoto> mPhotoList, int position) {
    ArrayList<String> mUrls = new ArrayList<>();
    // Each photo contributes its sUrl in list order, so position indexes the URL list the same
    // way; position is passed on without a range check.
    for (UsrPhoto photo : mPhotoList) {
      mUrls.add(photo.sUrl);
    }
    // An empty photo list returns before any screen is started.
    if (mUrls.size() == 0) {
      return;
    }
    Intent intent = new Intent(context, PhotoListActivity.class);
    intent.putStringArrayListExtra("maimai_phone_list", mUrls);
    intent.putExtra("maimai_phone_posiotion", position);
    startWithTransition(context, intent, null);
  }

  public static void openUserManager(Activity activity, long roomId, int roomType) {
    Intent intent = new Intent(activity, UserManagerActivity.class);
    intent.putExtra("UserManager_RoomId", roomId);
    intent.putExtra("UserManager_RoomType", roomType);
    startWithTransition(activity, intent, null);
  }

  public static void openMixAudio(Activity activity, View sharedView, String url) {
    Intent intent = new Intent(activity, MixAudioActivity.class);
    intent.putExtra("AUDIO_COVER_URL", url);
    startWithTransition(activity, intent, sharedView);
  }

  // 打开排行榜
  public static void openChatRoomRank(Context context, View sharedView, String title, long roomId) {
    Intent intent = new Intent(context, ChatRoomRankActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("roomId", roomId);
    // As in openUserZone, context must be an Activity for this cast to succeed.
    startWithTransition((Activity) context, intent, sharedView);
  }

  // 打开编辑房间简介页面
  public static void openRoomDescEdit(Context context, long roomId) {
    Intent intent = new Intent(context, RoomDescEditActivity.class);
    intent.putExtra("roomId", roomId);
    startWithTransition((Activity) context, intent, null);
  }
}
