/*
 * Main screen that hosts a MainContainerFragment and routes launch data into it. onCreate first
 * stops when no user is logged in or the intent asks to exit. It then reads the start tab, creates
 * or restores the fragment, and only after that handles the intent, because tab selection needs
 * the fragment. handleIntent picks a tab, opens AppState.pendingWebUrl once, and resolves a room
 * link from the "url" extra or from the deep link cached in DeepLinkUtils; onNewIntent repeats the
 * same checks when PageLauncher reuses this instance. EventBus subscribers react to logout, bans,
 * float-window room messages, update-dialog dismissal and a one-time notification guide, while the
 * back key is intercepted for rooms and double-press exit.
 */
package com.melnotia.maimai.module.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mika.alo.R;
import com.melnotia.appupdate.model.UpdateModel;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.KitoApplication;
import com.melnotia.maimai.UserManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.EventModels;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.floatwindow.FloatMessages;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.module.launch.LaunchDialogHelper;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.task.TaskSignHelper;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.widget.PTRefreshHeader;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.utils.DeepLinkUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class HomePageActivity extends BaseActivity {
	public static final String TAG = "HomePageActivity";
	
	/**
	 * An intent with EXTRA_EXIT_KEY set to EXTRA_EXIT_VALUE makes finishIfLoggedOutOrExit finish and end the
	 * process.
	 */
	public static final String EXTRA_EXIT_KEY = "EXTRA_EXIT";
	public static final String EXTRA_EXIT_VALUE = "EXTRA_EXIT_STRING";
	
	/**
	 * Created fresh on first launch but looked up by tag after recreation; it may be null if that
	 * lookup fails, which selectTabFromIntent checks.
	 */
	private MainContainerFragment mainFragment;
	
	/**
	 * Defaults to 0 and only feeds the fragment's initial tab; later tab changes go through
	 * selectTabFromIntent.
	 */
	private int selectedTab;

	@Override
	public boolean onBackPressedEnabled() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_page;
	}

	// 处理缓存的房间链接（5分钟内有效）
	private void enterPendingRoom() {
		// For example, a link cached at 1,000,000 ms and checked at 1,250,000 ms is 250,000 ms old
		// and passes, while a check at 1,300,000 ms gives exactly 300,000 and fails.
		if (!TextUtils.isEmpty(DeepLinkUtils.pendingRoomId)
			&& (System.currentTimeMillis() - DeepLinkUtils.pendingRoomTime) < 300000) {
			// Assumes pendingRoomId is at least as long as roomUrlPrefix; the prefix is cut off by
			// length, not compared.
			String roomUrl = DeepLinkUtils.pendingRoomId.substring(DeepLinkUtils.roomUrlPrefix.length());
			Logger.withTag(TAG).warn("router.roomUrlCache roomId "+roomUrl);
			if (!TextUtils.isEmpty(roomUrl) && StringUtils.isNumeric(roomUrl)) {
				// The cache is cleared only once a numeric id is found, so that room is entered at
				// most once; a non-numeric cached link stays until its window passes.
				DeepLinkUtils.pendingRoomTime = 0;
				DeepLinkUtils.pendingRoomId = "";
				long roomId = Long.valueOf(roomUrl);
				// A numeric id of 0 enters no room, even though the cache has already been
				// cleared.
				if(roomId > 0){
					ChatRoomHelper.enterRoom(getFragmentActivity(),roomId);
				}
			}
		}
	}

	private void readSelectedTab() {
    if (getIntent() != null) {
      // A missing extra yields 0.
      selectedTab = getIntent().getIntExtra("tab", 0);
    }
  }

  /**
   * Returns true once the activity is finishing, so onCreate and onNewIntent stop before any
   * further setup.
   */
  private boolean finishIfLoggedOutOrExit(){
    if (UserSession.getLastUid2() < 0) {  // 未登录
      ComponentActions.goToLogin(getFragmentActivity());
      finish();
      return true;
    }

    // Only this exact string value triggers the exit; finish() runs before System.exit(0) ends the
    // whole process.
    if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra(EXTRA_EXIT_KEY),
      EXTRA_EXIT_VALUE)) {
      finish();
      System.exit(0);
      return true;
    }
    return false;
  }

	private void openPendingWebUrl() {
		// Clearing after opening shows the URL once, even if handleIntent runs again from
		// onNewIntent.
		if (!TextUtils.isEmpty(AppState.pendingWebUrl)) {
			PageLauncher.openWebPage(this, "", AppState.pendingWebUrl, null);
			AppState.pendingWebUrl = null;
		}
	}
	
	private void initFragment(Bundle bundle) {
		// A non-null bundle means the activity was recreated and the FragmentManager restores the
		// fragment itself, so adding another would duplicate it; the restored one is found by tag
		// instead.
		if (bundle == null) {
			mainFragment = MainContainerFragment.newInstance(selectedTab);
			addFragmentWithTag(mainFragment, MainContainerFragment.FRAGMENT_TAG);
		} else {
			mainFragment = (MainContainerFragment) findFragmentByTag2(MainContainerFragment.FRAGMENT_TAG);
		}
	}

	private void handleIntent(Intent intent) {
    // Nothing in the intent is acted on without a logged-in user; the three steps then run in this
    // order.
    if (!UserSession.isLoggedIn()) return;
		selectTabFromIntent(intent);
		openPendingWebUrl();
		handleUrlIntent(intent);
	}
	
	private void selectTabFromIntent(Intent intent) {
		if (mainFragment == null || !mainFragment.isAdded()) return;
		// An intent with no "tab" extra at all resets to tab 0, e.g. a later intent arriving
		// through onNewIntent.
		if (intent != null && intent.hasExtra("tab")) {
		  int tab = -1;
		  // The extra may arrive as an Integer or as a String such as "2"; other types and
		  // negative values leave tab below 0, so no tab is selected.
		  Object objTab = intent.getExtras().get("tab");
      if (objTab instanceof Integer) {
        tab = (int)objTab;
      } else if (objTab instanceof String) {
        tab = Integer.valueOf((String)objTab);
      }
      if (tab >= 0) {
        mainFragment.selectTab(tab);
      }
		} else {
      mainFragment.selectTab(0);
    }
  }

	/**
	 * Elapsed-time stamp of the last back press that showed the exit toast; 0 until the first one.
	 */
	private long lastBackPressTime = 0;
	private final long BACK_EXIT_INTERVAL = 2000;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Applies only when no fragment is on the back stack; otherwise super handles the key.
	  // Returning true consumes the key in both branches.
	  if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (AppState.currentRoomId > 0) {   // 在房间内不许按返回键退出，切换到后台
				moveTaskToBack(true);
			} else {
				long t = SystemClock.elapsedRealtime();
				// For example, a first press at 10,000 ms shows the toast; a second at 11,500 ms
				// is within 2000 ms and leaves, while one at 12,500 ms shows the toast again and
				// restarts the window.
				if (t - lastBackPressTime < BACK_EXIT_INTERVAL) {    // press twice to leave app
					UserManager.getInstance().leaveApp(this);
				} else {
					ToastUtils.show(R.string.press_again_to_exit);
					lastBackPressTime = t;
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean shouldSetStatusBar() {
		StatusBarUtils.setTranslucentStatusBar(this);
		StatusBarUtils.setStatusBarDarkMode(this, true);
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.withTag("startup_process").warn("[HomePageActivity.onCreate] begin");

		// The check runs right after super.onCreate and before any setup, so a finishing activity
		// registers nothing.
		if (finishIfLoggedOutOrExit()) return;

		// readSelectedTab must run before initFragment, whose newInstance uses selectedTab, and
		// initFragment before handleIntent, which needs mainFragment.
		readSelectedTab();
		initFragment(savedInstanceState);
		handleIntent(getIntent());
		// Registers this activity as the navigator host; onDestroy resets it to null.
		ActivityNavigator.setHost(this);

    // The creator is set statically on SmartRefreshLayout, so it applies to refresh layouts
    // created after this point, not only to this screen's.
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				return new PTRefreshHeader(context);
			}
		});

		PTRefreshHeader.preloadComposition();
		LaunchDialogHelper launchDialogHelper = new LaunchDialogHelper();
		launchDialogHelper.handleLaunchDialog(this);
		KitoApplication.stopKeepLive();
		WebSocketManager.getImManager().login();
		AppBootstrap.getInstance().onLoginSuccessEvent(null);

		Logger.withTag("startup_process").warn("[HomePageActivity.onCreate] end");
		AnalyticsTracker.getInstance().logEvent("HomePage");
	}
	
	@Subscribe
	public void UpdateDialogDismissEvent(UpdateModel event) {
		Logger.log("==UpdateDialogDismissEvent==");
		TaskSignHelper.fetchAndShowSign(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.withTag(TAG).warn("onNewIntent");
		// finishIfLoggedOutOrExit reads getIntent(), so without this it would check the old intent.
		setIntent(intent);
    if (finishIfLoggedOutOrExit()) return;
		// selectedTab is not re-read here; the new intent's tab goes straight to the existing
		// fragment through handleIntent.
		handleIntent(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void LogoutSuccessEvent(LoginInterface.LogoutEvent event) {
		// Finishes only when the event reports success as false; a successful logout event does
		// nothing here.
		if (event != null && !event.success) {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void UserBanEvent2(EventModels.TimestampHolder event) {
		// Any non-null event sends the user to login and finishes this screen.
		if (event != null) {
			ComponentActions.goToLogin(getFragmentActivity());
			finishActivity(true);
		}
	}

	@Override
	public void onDestroy() {
	  // Resetting the host here pairs with setHost(this) in onCreate and runs before
	  // super.onDestroy.
	  ActivityNavigator.setHost((FragmentActivity) null);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFloatEnterRoom(FloatMessages.QuitRoomMessage message) {
	  // message.userId is passed as the roomId argument, which also sets AppState.currentRoomId
	  // through openChatRoom.
	  if (message != null)
			PageLauncher.openChatRoom(this, message.userId);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFloatLeaveRoom(FloatMessages.ExitRoomMessage message) {
	  // message.userId is handed to leaveRoom as it is.
	  if (message != null)
	  	ChatRoomHelper.leaveRoom(message.userId);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showGuideNotify(ChatRoomResults.FlagHolder holder) {
  	// All three conditions must hold; the preference defaults to true, and dismissing the dialog
  	// writes false, so after one dismissal the guide no longer appears.
  	if (holder != null
			&& SpUtils.getBoolean(this, "showGuideNotify", true)
			&& holder.flag) {
			DialogStyles.confirmTextDialog(this)
				.setTitle(getString(R.string.notify_notice))
				.setPositive(ResourceUtils.getString(R.string.i_know), null)
				.configPositive(DialogStyles.buttonBlue)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					  SpUtils.putBoolean(HomePageActivity.this, "showGuideNotify", false);
					}
				});
		}
	}

	private void handleUrlIntent(Intent intent) {
	  // intent must be non-null here; onCreate passes getIntent() and onNewIntent passes the
	  // delivered intent.
	  String url = intent.getStringExtra("url");
	  if(!TextUtils.isEmpty(url)){
      // The prefix is stripped by length without comparing its text. Only a numeric, positive id
      // enters a room directly; every other case falls back to the cached link in enterPendingRoom.
      String roomId = url.substring(DeepLinkUtils.roomUrlPrefix.length());
      if (!TextUtils.isEmpty(roomId) && StringUtils.isNumeric(roomId)) {
				long rid = Long.valueOf(roomId);
        if (rid > 0) {
          ChatRoomHelper.enterRoom(getFragmentActivity(), rid);
        } else {
          enterPendingRoom();
        }
      } else {
        enterPendingRoom();
      }
    }else{
      enterPendingRoom();
    }
  }
}
