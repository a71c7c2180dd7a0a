/*
 * Launch screen that gates startup on permissions, records install channels from deep links,
 * optionally shows a cached advert with a countdown, and then opens the home or login page.
 * onCreate sets up the handler and continues right away if every required permission is granted;
 * otherwise onResume asks for them. Once they are granted, proceedAfterPermissions flushes queued
 * logs, sets up the views and starts either the countdown or a short skip. Every exit path funnels
 * into navigateNext, which runs once and finishes the activity. Deep-link callbacks queue their
 * logs through logOrQueue until permissions allow writing them.
 */
package com.melnotia.maimai.module.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.event.PermissionsGrantedEvent;
import com.melnotia.maimai.log.LogManager;
import com.melnotia.maimai.net.http.AdvertConfig;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.AdvertUtils;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.DeepLinkUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CancelAdapt;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements CancelAdapt {
    /**
     * Tag for the onStart warning log.
     */
    private static final String TAG = "SplashActivity";
    /**
     * Loaded in showSplashAd. It stays null until then, which navigateNext checks before applying
     * an advert jump.
     */
    private AdvertConfig advertConfig;
    private TextView skipButton;
    private ImageView backgroundView;
    /**
     * Message codes dispatched in handleMessage2: a countdown tick carrying the seconds left in
     * arg1, and a direct navigation.
     */
    private static final int MSG_COUNTDOWN = 1;
    private static final int MSG_SKIP = 2;
    /**
     * Set on the first call to navigateNext. Countdown end, skip, advert click and MSG_SKIP can
     * each call it, and only the first one navigates.
     */
    private boolean hasNavigated = false;
    /** Deferred launch logs keyed by tag, flushed to file after checkOrCreateLogFileDir(). */
    private Map<String, String> pendingLogs = new HashMap<>();
    /**
     * Set only by a click on the advert background. It makes navigateNext apply the advert's jump.
     */
    private boolean adClicked = false;

    /**
     * Filled by readLaunchIntent and passed to PageLauncher.openHomePage.
     */
    private int tabIndex;

    /**
     * Delay before MSG_SKIP navigates when no advert is shown.
     */
    private static final long SKIP_DELAY_MS = 100L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Reads the tab index (0 when absent) and reports a notification open. It stores wapUrl from
     * the intent, which is null when the extra is missing. navigateNext calls this before applying
     * the advert jump, so a jump-type-1 URL replaces this value.
     */
    private void readLaunchIntent() {
        if (null != getIntent()) {
            tabIndex = getIntent().getIntExtra("tab", 0);
            // The notification extras are forwarded to analytics as-is; missing extras go in as
            // null strings.
            if (getIntent().getBooleanExtra("notification", false)) {
                Bundle fireBundle = new Bundle();
                fireBundle.putString("firebaseKey", getIntent().getStringExtra("firebaseKey"));
                fireBundle.putString("pushType", getIntent().getStringExtra("pushType"));
                AnalyticsTracker.getInstance().logEventWithParams("notification_open_app", fireBundle);
            }
            // 保存wap url
            AppState.pendingWebUrl = getIntent().getStringExtra("wapUrl");
        }
    }

    /**
     * Continues the launch only if all required permissions are already granted.
     */
    private void proceedIfPermitted() {
        // If any permission is missing, nothing happens here; onResume calls requestPermissions
        // instead.
        if (AndPermission.hasPermission(this, PermissionLists.requiredPermissions)) {
            proceedAfterPermissions();
        }
    }

    /** Flush logs that were deferred until permissions were granted. */
    private void flushPendingLogs() {
        // The log directory is prepared before the queued entries are written.
        LogManager.getInstance().checkOrCreateLogFileDir();
        // pendingLogs is keyed by tag, so only the last queued message per tag survives. For
        // example, two DeepLink-Branch messages queued before the grant leave only the second to
        // be written here.
        for (Map.Entry<String, String> entry : pendingLogs.entrySet()) {
            Logger.withTag(entry.getKey()).info("" + entry.getValue());
        }
        // Cleared so a later grant cannot write the same entries again.
        pendingLogs.clear();
    }

    private void showSplashAd() {
        advertConfig = AdvertUtils.loadAdvertConfig();
        // The advert is shown only when the duration is positive, the image URL is non-empty, and
        // Glide already has the image cached, so the splash never waits on a download.
        if (null != advertConfig
                && advertConfig.getShowDuration() > 0
                && !TextUtils.isEmpty(advertConfig.getAndroidImg())
                && null != GlideHelper.getCacheFile(advertConfig.getAndroidImg())) {
            GlideHelper.loadActivity(this, backgroundView, advertConfig.getAndroidImg());
            skipButton.setVisibility(View.VISIBLE);
            Message msg = Message.obtain();
            msg.what = MSG_COUNTDOWN;
            // The first tick carries the full duration. With a duration of 3, handleMessage2 shows
            // 3, 2, 1 and 0 about one second apart, then navigates.
            msg.arg1 = advertConfig.getShowDuration();
            handler.sendMessage(msg);
            AutoSize.autoConvertDensityOfGlobal(this);
        } else {
            // Without an advert, navigation happens after SKIP_DELAY_MS.
            handler.sendEmptyMessageDelayed(MSG_SKIP, SKIP_DELAY_MS);
        }
    }

    /**
     * Queries three deep-link providers each time onStart runs. Any of them can set
     * AppState.channel and AppInfo.channel, but only while the channel is still null and the new
     * value is non-empty, so the first provider to report a channel wins and later ones only log
     * and report analytics.
     */
    private void handleDeepLinks() {
        // DeepLink - Facebook AppLinks
        AppLinkData.fetchDeferredAppLinkData(AppContext.get(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        //process applink data
                        if (appLinkData != null) {
                            // Goes through logOrQueue because this can fire before permissions are
                            // granted.
                            logOrQueue("FB-AppLinkData",
                                    "getTargetUri=" + appLinkData.getTargetUri()
                                            + " getRefererData=" + appLinkData.getRefererData()
                                            + " getPromotionCode=" + appLinkData.getPromotionCode());
                            Uri targetUri = appLinkData.getTargetUri();
                            if (targetUri != null) {
                                // Only the first channel query value is used.
                                List<String> channels = targetUri.getQueryParameters("channel");
                                if (null != channels && channels.size() > 0) {
                                    String channel = channels.get(0);
                                    Logger.withTag("FB-AppLinkData").log("channal = %s", channel);
                                    //event report
                                    Bundle bundle = new Bundle();
                                    bundle.putString("channel", channel);
                                    AnalyticsTracker.getInstance().logEventWithParams("fb_DeferredAppLink", bundle);
                                    // Same first-wins rule as the Branch and Firebase handlers
                                    // below.
                                    if (AppState.channel.get() == null && !TextUtils.isEmpty(channel)) {
                                        AppState.channel.set(channel);
                                        AppInfo.channel = channel;
                                    }
                                }
                            }
                        }
                    }
                });

        // DeepLink - Branch
        Branch branch = Branch.getInstance();
        // Branch is given the launch intent's data URI and this activity.
        branch.initSession(new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        if (error == null) {
                            logOrQueue("DeepLink-Branch", "branch.initSession");
                            if (null != referringParams) {
                                // optString returns an empty string when the key is missing, which
                                // the isEmpty check below rejects.
                                String channel = referringParams.optString("~channel");
                                // First-session and clicked-link callbacks both report the
                                // channel; any other result is only logged.
                                if (referringParams.optBoolean("+is_first_session")) {
                                    logOrQueue("DeepLink-Branch", "====is_first_session==== referringParams=" + referringParams);
                                    //event report
                                    Bundle bundle = new Bundle();
                                    bundle.putString("channel", channel);
                                    AnalyticsTracker.getInstance().logEventWithParams("branch_is_first_session", bundle);
                                    if (AppState.channel.get() == null && !TextUtils.isEmpty(channel)) {
                                        AppState.channel.set(channel);
                                        AppInfo.channel = channel;
                                    }
                                } else if (referringParams.optBoolean("+clicked_branch_link")) {
                                    logOrQueue("DeepLink-Branch", "====clicked_branch_link==== referringParams=" + referringParams);
                                    //event report
                                    Bundle bundle = new Bundle();
                                    bundle.putString("channel", channel);
                                    AnalyticsTracker.getInstance().logEventWithParams("clicked_branch_link", bundle);
                                    if (AppState.channel.get() == null && !TextUtils.isEmpty(channel)) {
                                        AppState.channel.set(channel);
                                        AppInfo.channel = channel;
                                    }
                                } else {
                                    logOrQueue("DeepLink-Branch", "====other==== referringParams=" + referringParams);
                                }
                            } else {
                                logOrQueue("DeepLink-Branch", "====error==== referringParams=null");
                            }
                        } else {
                            logOrQueue("DeepLink-Branch", "====BranchError====" + error.getMessage());
                        }
                    }
                }, getIntent().getData(), this
        );

        // DeepLink - Firebase
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        logOrQueue("DeepLink-FirebaseDynamicLinks", "pendingDynamicLinkData onSuccess" + pendingDynamicLinkData);
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        logOrQueue("DeepLink-FirebaseDynamicLinks", "getDynamicLink:onFailure=" + e.getMessage());
                    }
                })
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<PendingDynamicLinkData>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<PendingDynamicLinkData> task) {
                        // Only onComplete reads the channel; the success and failure listeners
                        // above only log.
                        if (task != null && task.isSuccessful()) {
                            PendingDynamicLinkData pendingDynamicLinkData = task.getResult();
                            logOrQueue("DeepLink-FirebaseDynamicLinks", "pendingDynamicLinkData onComplete = " + pendingDynamicLinkData);

                            if (null != pendingDynamicLinkData) {
                                Uri deepLink;
                                deepLink = pendingDynamicLinkData.getLink();
                                logOrQueue("DeepLink-FirebaseDynamicLinks", "pendingDynamicLinkData onComplete deepLink=%s " + deepLink
                                        + " getExtensions=" + pendingDynamicLinkData.getExtensions());
                                // The campaign is read from a nested bundle under scionData. The
                                // first-open, app-open and app-update keys are checked in that
                                // order, and only the first one present is used.
                                if (null != pendingDynamicLinkData.getExtensions() && null != pendingDynamicLinkData.getExtensions().getBundle("scionData")) {
                                    Bundle scionData = pendingDynamicLinkData.getExtensions().getBundle("scionData");
                                    if (null != scionData.getBundle("dynamic_link_first_open")) {
                                        String channel = pendingDynamicLinkData.getExtensions().getBundle("scionData").getBundle("dynamic_link_first_open").getString("campaign");
                                        logOrQueue("DeepLink-FirebaseDynamicLinks", "====dynamic_link_first_open====, channel=%s" + channel);
                                        //event report
                                        Bundle bundle = new Bundle();
                                        bundle.putString("channel", channel);
                                        AnalyticsTracker.getInstance().logEventWithParams("firebase_dynamic_link_first_open", bundle);
                                        if (AppState.channel.get() == null && !TextUtils.isEmpty(channel)) {
                                            AppState.channel.set(channel);
                                            AppInfo.channel = channel;
                                        }
                                    } else if (null != scionData.getBundle("dynamic_link_app_open")) {
                                        String channel = pendingDynamicLinkData.getExtensions().getBundle("scionData").getBundle("dynamic_link_app_open").getString("campaign");
                                        logOrQueue("DeepLink-FirebaseDynamicLinks", "====dynamic_link_app_open====, channel=%s" + channel);
                                        //event report
                                        Bundle bundle = new Bundle();
                                        bundle.putString("channel", channel);
                                        AnalyticsTracker.getInstance().logEventWithParams("firebase_dynamic_link_app_open", bundle);
                                        if (AppState.channel.get() == null && !TextUtils.isEmpty(channel)) {
                                            AppState.channel.set(channel);
                                            AppInfo.channel = channel;
                                        }
                                    } else if (null != scionData.getBundle("dynamic_link_app_update")) {
                                        String channel = pendingDynamicLinkData.getExtensions().getBundle("scionData").getBundle("dynamic_link_app_update").getString("campaign");
                                        logOrQueue("DeepLink-FirebaseDynamicLinks", "====dynamic_link_app_update====, channel=%s" + channel);
                                        //event report
                                        Bundle bundle = new Bundle();
                                        bundle.putString("channel", channel);
                                        AnalyticsTracker.getInstance().logEventWithParams("firebase_dynamic_link_app_update", bundle);
                                        if (AppState.channel.get() == null && !TextUtils.isEmpty(channel)) {
                                            AppState.channel.set(channel);
                                            AppInfo.channel = channel;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Returns true and finishes when this activity was started by a launcher MAIN intent but is
     * not the root of its task, meaning the app's task already exists. Any other launch returns
     * false.
     */
    private boolean finishIfDuplicateLauncher() {
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldSetStatusBar() {
        // Applies the translucent status bar itself before returning false to BaseActivity.
        StatusBarUtils.setTranslucentStatusBar(this);
        return false;
    }

    /**
     * Must run before showSplashAd, which uses both views, and before any countdown tick, which
     * updates skipButton.
     */
    private void initViews() {
        backgroundView = findViewById(R.id.bg_splash);
        skipButton = findViewById(R.id.btn_splash_skip);

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adClicked makes navigateNext follow the advert's jump target. Clearing the
                // handler stops the countdown so it cannot navigate a second time.
                adClicked = true;
                handler.removeCallbacksAndMessages(null);
                navigateNext();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending countdown so it cannot navigate after this click.
                handler.removeCallbacksAndMessages(null);
                navigateNext();
            }
        });
    }

    private void proceedAfterPermissions() {
        Logger.info("==onPermissionsGranted==");
        // Posted before the duplicate check, so even an instance that finishes right away still
        // posts it.
        sendMessage(new PermissionsGrantedEvent());
        flushPendingLogs();
        // A duplicate launcher instance stops here without views or advert.
        if (finishIfDuplicateLauncher()) {
            return;
        }
        initViews();
        showSplashAd();
    }

    /**
     * Finds the first permission that is not granted and requests the whole list with code 200,
     * then returns. On success it calls itself again to recheck, and it proceeds only when the
     * loop finds nothing missing. On failure it only shows a toast; the next onResume asks again.
     */
    private void requestPermissions() {
        for (String permission : PermissionLists.requiredPermissions) {
            if (!AndPermission.hasPermission(this, new String[]{permission})) {
                AndPermission.with(this).requestCode(200).permission(PermissionLists.requiredPermissions).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> result) {
                        requestPermissions();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> result) {
                        ToastUtils.show(R.string.permission_denied);
                    }
                }).start();
                return;
            }
        }
        proceedAfterPermissions();
    }

    /**
     * Reached from countdown end, MSG_SKIP, and the skip and advert clicks. hasNavigated keeps
     * only the first call.
     */
    protected void navigateNext() {
        if (hasNavigated) return;
        hasNavigated = true;
        AppInfo.init(null);
        // Runs before the advert jump, so a jump URL can replace the intent's wapUrl.
        readLaunchIntent();
        // The jump applies only after an advert click with a loaded config that has an image.
        if (adClicked && null != advertConfig && !TextUtils.isEmpty(advertConfig.getAndroidImg())) {
            switch (advertConfig.getJumpType()) {
                case 1:
                    if (!TextUtils.isEmpty(advertConfig.getJumpUrl())) {
                        AppState.pendingWebUrl = advertConfig.getJumpUrl();
                    }
                    break;
                // Type 2 sends a room invite only for a positive uid. Types other than 1 and 2 are
                // ignored.
                case 2:
                    if (advertConfig.getJumpUid() > 0) {
                        DeepLinkUtils.sendRoomInvite(this, DeepLinkUtils.buildRoomUrl(advertConfig.getJumpUid()));
                    }
                    break;
            }
        }

        // A logged-in user gets the IM login, a login event and a user fetch, then the home page
        // on tabIndex. Otherwise the login page opens with the splash transition.
        if (UserSession.isLoggedIn()) {
            WebSocketManager.getImManager().login();
            sendMessage(new LoginInterface.LoginEventMessage(UserSession.getTokenType2(), false));
            ComponentActions.getUser(this);
            PageLauncher.openHomePage(this, tabIndex);
        } else {
            ComponentActions.goToLogin(this);
            overridePendingTransition(R.anim.activity_splash_in, R.anim.activity_splash_out);
        }
        // Finishes in both branches, so the splash leaves the back stack.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before proceedIfPermitted, because showSplashAd posts to it.
        initHandler();
        proceedIfPermitted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending countdown and skip messages so they cannot call navigateNext after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, such as the deep links in onStart and readLaunchIntent, see the
        // newest intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When permissions are granted nothing is done here, because the grant path has already
        // run.
        if (AndPermission.hasPermission(this, PermissionLists.requiredPermissions)) {
            // skip
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.withTag(TAG).warn("onStart");
        // Runs on every start, before or after permissions, which is why its logging may be
        // queued.
        handleDeepLinks();
    }

    @Override
    protected void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        switch (msg.what) {
            case MSG_COUNTDOWN:
                // Shows the seconds left followed by the skip label.
                skipButton.setText(msg.arg1 + getString(R.string.skip));
                // At zero, the button is hidden and navigation starts; no further tick is posted.
                if (msg.arg1 <= 0) {
                    skipButton.setVisibility(View.GONE);
                    navigateNext();
                } else {
                    Message message = Message.obtain();
                    message.what = MSG_COUNTDOWN;
                    message.arg1 = msg.arg1 - 1;
                    // Each tick schedules the next one a second later, one lower.
                    handler.sendMessageDelayed(message, 1000);
                }
                break;
            case MSG_SKIP:
                navigateNext();
                break;
        }
    }

    /**
     * Write log immediately if permissions are granted,
     * otherwise defer until proceedAfterPermissions flushes pendingLogs.
     */
    private void logOrQueue(String tag, String message) {
        // Writes right away when all permissions are granted. Otherwise it stores the message by
        // tag, replacing any earlier one with the same tag, until flushPendingLogs.
        if (AndPermission.hasPermission(this, PermissionLists.requiredPermissions)) {
            Logger.withTag(tag).info(message);
        } else {
            pendingLogs.put(tag, message);
        }
    }
}
