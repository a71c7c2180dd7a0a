/*
 * Keeps one process-wide instance that wires app modules together at startup and reacts to bus
 * events. init2 runs synchronously: it binds this object to the event bus through the base class,
 * initialises the module singletons in order, clears temporary mix files and installs callbacks
 * that let the IM and wallet code open pages in the app. initAsync runs the slower setup on an IO
 * thread. It ends by registering for network-state changes and reposts them as bus events on the
 * main thread. After login, onLoginSuccessEvent refreshes user-bound services once, until
 * resetLoginState clears the guard.
 */
package com.melnotia.maimai;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.melnotia.appupdate.UpdateManager;
import com.melnotia.log.Logger;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.base.EventModels;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.gift.EventBus;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.core.app.NotificationChannels;
import com.melnotia.maimai.event.NetConnectedEvent;
import com.melnotia.maimai.event.NetDisconnectedEvent;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.q.remoteconfig.RemoteConfigHelper;
import com.melnotia.maimai.q.headwear.HeadWearHelper;
import com.melnotia.maimai.hometab.HomeTabHelper;
import com.melnotia.maimai.firebase.CrashlyticsReporter;
import com.melnotia.maimai.firebase.FirebaseManager;
import com.melnotia.maimai.log.LogManager;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.RoomEntryManager;
import com.melnotia.maimai.module.chatroom.RoomInfoModule;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.module.faq.FAQActivity;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.mix.MixDownloadManager;
import com.melnotia.maimai.net.NetChangeObserver;
import com.melnotia.maimai.net.NetStateReceiver;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.RequestUtil;
import com.melnotia.maimai.net.websocket.im.IMApi;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.ui.widget.floatwindow.FloatWindowManager;
import com.melnotia.maimai.update.AppUpdateChecker;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.AppConfigUtils;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.wallet.WalletCallback;
import com.melnotia.maimai.wallet.WalletWebLauncher;

import io.agora.openacall.SoundEffectManager;
import io.agora.openacall.model.AgoraWorkerThread;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理app各个处理逻辑
 */
public class AppBootstrap extends BaseEventMessenger {

  /**
   * Created lazily by getInstance and shared by every caller afterwards.
   */
  private static AppBootstrap sInstance;
  /**
   * Static and volatile, so a reset made on any thread is visible to the main-thread event
   * handler.
   */
  private static volatile boolean loginHandled = false;

  public static AppBootstrap getInstance() {
    if (sInstance == null) {
      synchronized (AppBootstrap.class) {
        if (sInstance == null) {
          sInstance = new AppBootstrap();
        }
      }
    }
    return sInstance;
  }


  @Override
  public void init2(Context context) {
    bind();//base类，管理事件总线的绑定

    // The first three modules get the context passed in, while the rest use the application from
    // Utils.getApp().
    RoomEntryManager.getInstance().init2(context);
    RoomInfoModule.getInstance().init2(context);
    UserManager.getInstance().init2(context);
    ChatMessageModule.getInstance().init2(Utils.getApp());
    EventBus.getInstance().init2(Utils.getApp());
    FloatWindowManager.getInstance().init2(Utils.getApp());
    UserManagerModule.getInstance().init2(Utils.getApp());

    // Temporary mix files are cleared on every init2 call, before any other startup work can
    // create new ones.
    MixDownloadManager.clearTempFiles();
    // Routes the IM layer's requests to show a user's zone to PageLauncher.openUserZone.
    WebSocketManager.getImManager().setImApi(new IMApi() {
      @Override
      public void gotoUserZone(Context ctx, long uid) {
        PageLauncher.openUserZone(ctx, uid);
      }
    });
    WalletWebLauncher.setCallback(new WalletCallback() {
      @Override
      public void openFaq(Context context) {
        FAQActivity.start(context);
      }

      @Override
      public void openWebPage(Context context, String url, String title) {
        // Only an Activity context opens the page; any other context makes this callback do
        // nothing, and the title argument is not forwarded.
        if (context instanceof Activity) {
          PageLauncher.openWebPage((Activity) context, "", url, null);
        }
      }
    });

  }

  /**
   * 异步进行部分初始化工作
   */
  public void initAsync() {
    // The steps in doInBackground() run in sequence. An exception from any of them skips all later steps,
    // including the network receiver registration. doInBackground() returns null, so onSuccess() has nothing to handle.
    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask() {
      @Override
      public Object doInBackground() throws Throwable {
        //日志
        LogManager.getInstance().init(AppContext.get());
        // Started on the IO thread right after the log manager is initialised and before log
        // watching and the launch upload.
        AgoraWorkerThread.INSTANCE.start();

        LogManager.getInstance().startWatch();
        LogManager.getInstance().uploadLogWhenLaunch();
        AppConfigUtils.initRoomTitles();

        // The checker is supplied only after register() returns.
        UpdateManager.getInstance().register();
        UpdateManager.getInstance().setUpdateChecker(new AppUpdateChecker());

        HomeTabHelper.fetchTabList();
        NotificationChannels.createChannels(AppContext.get());
        RemoteConfigManager.fetchRemoteConfig();
        GiftUtil.loadGiftConfig();
        GiftUtil.loadHorseEffects();

        ChatRoomHelper.loadRoomTypes();
        SoundEffectManager.get().initSoundEffectConfig();

        // Both observer callbacks post their event from the main thread via
        // ThreadUtils2.runOnMainThread, whichever thread reports the change.
        NetStateReceiver.registerNetworkStateReceiver(AppContext.get());
        NetStateReceiver.registerObserver(new NetChangeObserver() {
          @Override
          public void onNetConnected(NetUtils.NetType type) {
            ThreadUtils2.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                EventBusHelper.sendMessage(new NetConnectedEvent());
              }
            });
          }

          @Override
          public void onNetDisConnect() {
            ThreadUtils2.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                EventBusHelper.sendMessage(new NetDisconnectedEvent());
              }
            });
          }
        });

        return null;
      }

      @Override
      public void onSuccess(Object o) {

      }
    });
  }

  /**
   * Clears the one-shot guard so the next login event runs the post-login work again.
   */
  public void resetLoginState() {
    loginHandled = false;
  }

  /**
   * Runs on the main thread. When UserSession reports no login, the guard is left unset, so a
   * later event can still do the work once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginSuccessEvent(LoginInterface.LoginEventMessage event) {
    if (loginHandled || !UserSession.isLoggedIn()) {
      return;
    }
    loginHandled = true;
    Logger.info("==commonParam==" + RequestUtil.commonParam());
    Logger.info("==onLoginSuccessEvent==, event=%s", event);
    // Concatenating with "" turns the numeric uid into a String for the tracker.
    AnalyticsTracker.getInstance().setUserId("" + UserSession.getUid2());
    AnalyticsTracker.getInstance().setUserProperty("channel", AppInfo.channel);

    // Reports the last saved FCM token right away, then asks for the current one.
    FirebaseManager.reportFcmToken(FirebaseManager.getSavedToken());
    FirebaseManager.fetchFcmToken();

    RemoteConfigHelper.refresh();
    HeadWearHelper.updateFromServer();
    CookieHelper.resetCookies(AppContext.get());
    CrashlyticsReporter.reportUserInfo();
  }

  /**
   * Receives EventModels.EmptyEvent and does nothing with it.
   */
  @Subscribe
  public void boringEvent(EventModels.EmptyEvent event) {

  }
}
