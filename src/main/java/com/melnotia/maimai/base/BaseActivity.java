/*
 * Base class for the app's activities that connects shared screen handling to room events. On
 * create it inflates the subclass layout and registers an inner event receiver on the event bus.
 * On destroy it dismisses dialogs, disposes Rx subscriptions and unregisters that receiver. A
 * resumed flag, set in onResume and cleared in onPause, gates the ban, kick and seat handlers, so
 * they only raise dialogs on the visible screen. Subclasses call helpers that drive the title bar,
 * the loading dialog and the state layout, and seat-leave responses flow through a weakly held
 * callback that posts results back through sendMessage.
 */
package com.melnotia.maimai.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mylhyl.circledialog.CircleDialog;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.callback.ResponseCallback;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.SilentUpdateEvent;
import com.melnotia.maimai.floatwindow.FloatMessages;
import com.melnotia.maimai.floatwindow.QuitRoomFloatWindow;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.BanNotify;
import com.melnotia.maimai.net.model.jce.KickRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.OffRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.OnRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.RoomSeatUserNotify;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.SilentNotify;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.state.StateLayoutHelper;
import com.melnotia.maimai.ui.widget.LoadingDialog;
import com.melnotia.maimai.utils.LocaleManager;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.WeakHandler;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.master.common.R;

public abstract class BaseActivity extends MessageableActivity implements BaseFragment.FragmentSwitchListener {

    /**
     * The single loading dialog. While it is non-null, further showLoading calls do nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * The last confirm dialog raised by a room notification. Each handler dismisses the previous
     * one before building a new one, so at most one stays on screen.
     */
    private CircleDialog.Builder dialogBuilder;
    /**
     * Created by getTargetView. Until then, every showState call returns without effect.
     */
    protected StateLayoutHelper stateView;

    /**
     * Created only by initHandler and null otherwise.
     */
    protected BaseActivity.MessageHandler handler;


    /**
     * Holds the subscriptions added through addDisposable. It is disposed in onDestroy.
     */
    private CompositeDisposable disposables3;
    /**
     * flag to indicate whether the status bar still has to be set
     */
    private boolean statusBarInited = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, both only when shouldRegisterEvents
     * returns true.
     */
    private EventReceiver eventReceiver;
    /**
     * common title bar
     */
    private View backButton;
    private TextView titleView;
    /**
     * Kept so that text set before the title view exists is applied once initTitleBar finds the
     * view.
     */
    private SpannableString title = new SpannableString("");

    /**
     * True between onResume and onPause. It is also cleared on back click and in onDestroy. The
     * notification handlers skip their dialogs while it is false.
     */
    private boolean resumed = false;

    private SeatCallback seatCallback = new SeatCallback(this);

    /**
     * Handles the outcome of a request to leave a seat. It holds the activity only weakly and
     * drops the result once that activity has been collected.
     */
    private static class SeatCallback implements ResponseCallback<OffRoomSeatRsp> {

        private WeakReference<BaseActivity> activityRef;
        public SeatCallback(BaseActivity activity){
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged, and a null error is ignored.
            if (e != null) {
                Logger.withTag("OffRoomSeatRspListener").debug(e);
            }
        }

        @Override
        public void onSuccess2(OffRoomSeatRsp rsp, boolean isFromCache) {
            if (rsp == null) {
                return;
            }

            if(activityRef==null ||activityRef.get()==null)
                return;

            // Every non-null response that reaches here, with a live activity, resets the user's
            // state for the current room to 0 before the code is checked.
            RoomManagerUtils.setUserState(AppState.currentRoomId, 0);

            // Success posts a seat result with a null first argument and the logged-in user's id.
            // Code 120 instead clears the room state and shows a toast. Any other code does
            // nothing more.
            if (HttpResponse.isOk(rsp.eCode)) {
                activityRef.get().sendMessage(new ChatRoomResults.SeatInfoResult(null, UserIdHelper.getLoginUserId().lUid));
            } else if (rsp.eCode == 120) {
                RoomManagerUtils.removeRoomState(AppState.currentRoomId);
                ToastUtils.show(R.string.this_user_leave_room);
            }
        }
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    /**
     * Overridable so a subclass can supply a different context for the dialogs built by the
     * showLoading methods.
     */
    public Context getContextForDialog() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Reads the saved volume, which defaults to 60. When it is 0, a volume key press
                // posts ModeFlags(true). The key is still passed to super, so the normal volume
                // handling runs as well.
                final int currentVolume = SpUtils.getInt(Utils.getApp(), "current_volume", 60);
                if (0 == currentVolume)
                    sendMessage(new ChatRoomResults.ModeFlags(true));
                break;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleManager, so this activity resolves its resources
        // through the wrapped context.
        super.attachBaseContext(LocaleManager.wrapContext(newBase));
    }

    /**
     * get fragment by fragment id
     *
     * @param fragmentId finding id of fragment
     */
    public Fragment getFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    /**
     * An unchecked cast: the caller's target type decides T, and a mismatch throws
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T getView(int resId) {
        return (T) super.findViewById(resId);
    }

    /**
     * init the layout
     *
     * @return the layout id for init layout
     */
    protected abstract int getLayoutId();


    /**
     * Each title setter stores the text in the title field first, so a call made before the title
     * bar is found still shows once initTitleBar runs.
     */
    protected void setTitleRes(int resId) {
        title = new SpannableString(getString(resId));
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    protected void setTitleText(String txt) {
        title = new SpannableString(txt);
        if (null != titleView) {
            titleView.setText(txt);
        }
    }

    public void setTitleSpannable(SpannableString txt) {
        title = txt;
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The title views are looked up here, once the window is attached, not in onCreate.
        initTitleBar();
    }

    /**
     * Passed to finishActivity as hasSwipeAnimation. True finishes with slide animations, and
     * false uses finishAfterTransition on API 21 and above.
     */
    public boolean onBackPressedEnabled() {
        return true;
    }

    /**
     * whether set status bar
     */
    public boolean shouldSetStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // With zero or one back-stack entry, the whole activity finishes instead of popping. For
        // example, a single pushed fragment closes the screen rather than revealing the base
        // content. Deeper stacks pop normally.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                || getSupportFragmentManager().getBackStackEntryCount() == 1)
            finishActivity(onBackPressedEnabled());
        else
            super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Applies the status bar only on the first content change. The flag blocks any repeat.
        if (shouldSetStatusBar() && statusBarInited) {
            setStatusBar();
            statusBarInited = false;
        }
    }

    /**
     * Read in both onCreate and onDestroy. It must return the same value both times, or the
     * receiver is registered and never unregistered, or the reverse.
     */
    protected boolean shouldRegisterEvents() {
        return true;
    }

    private void bindBackClick() {
        if (null != backButton) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackClick(v);
                }
            });
        }
    }

    /**
     * Clears resumed before finishing, so the notification handlers stop raising dialogs during
     * the exit.
     */
    protected void onBackClick(View backBtn) {
        resumed = false;
        finishActivity(onBackPressedEnabled());
    }

    public void finishActivity(boolean hasSwipeAnimation) {
        // On API 21 and above without swipe, it uses finishAfterTransition. Otherwise it calls
        // plain finish, followed by a slide pair when swipe is true, with the exit animation
        // mirrored for right-to-left layouts. Below API 21 with swipe false, the default
        // transition plays.
        if (Build.VERSION.SDK_INT >= 21 && hasSwipeAnimation == false) {
            finishAfterTransition();
        } else {
            finish();
            if (hasSwipeAnimation) {
                if (RtlUtils.isRtlLayout())
                    overridePendingTransition(R.anim.finish_slide_in_right, R.anim.finish_slide_out_left_rtl);
                else
                    overridePendingTransition(R.anim.finish_slide_in_right, R.anim.finish_slide_out_left);
            }
        }
    }


    private void initTitleBar() {
        // Both views are optional. A layout without them simply gets no title text or back
        // handling.
        backButton = findViewById(R.id.comm_live_back_btn);
        titleView = (TextView) findViewById(R.id.comm_live_title);
        if (null != titleView) {
            titleView.setText(title);
        }
        bindBackClick();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Setting the content triggers onContentChanged, which applies the status bar once.
        setContentView(getLayoutId());

        eventReceiver = new EventReceiver();
        if (shouldRegisterEvents())
            EventBusHelper.register(eventReceiver);
    }

    @Override
    public void onDestroy() {

        // Dismissal failures are swallowed, so super.onDestroy and the cleanup below still run.
        try {
            if (loadingDialog != null && !isActivityDestroyed()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (dialogBuilder!=null){
                dialogBuilder.dismiss();
            }
        } catch (Throwable e) {

        }
        super.onDestroy();
        // Cancels every subscription added through addDisposable, including seat requests started
        // from dialogs.
        disposeAll2();
        resumed = false;
        if (shouldRegisterEvents())
            EventBusHelper.unregister(eventReceiver);
    }

    public Bundle getIntentExtras() {
        // Null when the activity has no intent or the intent has no extras.
        return getIntent() == null? null: getIntent().getExtras();
    }
    /**
     * add fragment and set custom animations
     *
     * @param currentFragment
     * @param newFragment
     */
    protected void replaceFragment(Fragment currentFragment, Fragment newFragment) {
        // Adds on top instead of replacing, so the current fragment stays underneath. The
        // back-stack entry and the tag both use the new fragment's simple class name.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .add(R.id.fl_container, newFragment,newFragment.getClass().getSimpleName())
                .addToBackStack(newFragment.getClass().getSimpleName())
                .commit();
    }

    protected void addFragment(Fragment currentFragment, Fragment newFragment,String tag) {
        // Uses the same animations and back-stack naming as replaceFragment, but takes a
        // caller-chosen tag for later findFragmentByTag2 lookups.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .add(R.id.fl_container, newFragment, tag)
                .addToBackStack(newFragment.getClass().getSimpleName())
                .commit();
    }

    protected void pushFragment(Fragment fragment){
        // No animations. commitAllowingStateLoss lets this run after state has been saved, though
        // the transaction can then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }
    protected void addFragmentWithTag(Fragment fragment,String tag){
        // Not added to the back stack, so a back press does not remove it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,fragment,tag).commitAllowingStateLoss();
    }

    public Fragment findFragmentByTag2(String tag){
        Fragment result = getSupportFragmentManager().findFragmentByTag(tag);
        return result;
    }

    @Override
    public void onFragmentSwitch(Fragment currentFragment, Fragment newFragment) {

        // A fragment that asks to switch gets the animated add from replaceFragment.
        replaceFragment(currentFragment, newFragment);
    }

    protected void onKickOut(EventModels.RecordInfo info) {
        // The default reaction to a kick-out event is to close the screen, and subclasses may
        // override it.
        finish();
    }

    public void showLoading() {

        // Posted to the UI thread, so it can be called from any thread. If a dialog already exists
        // or the activity is finishing, nothing happens, and exceptions are dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog == null &&!isFinishing()) {
                        loadingDialog = new LoadingDialog(getContextForDialog());
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    public void showLoadingWithMessage(String message) {

        // Touching outside does not cancel this dialog.
        showLoading(message, false);
    }

    public void showLoading(final String message, final boolean cancelTouchOutside) {



        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A dialog that is already shown keeps its old message. dismissLoading must
                    // run first before a new message can appear.
                    if (loadingDialog == null &&!isFinishing()) {
                        loadingDialog = new LoadingDialog(getContextForDialog());
                        loadingDialog.setCanceledOnTouchOutside(cancelTouchOutside);
                        loadingDialog.setMessage(message);
                        loadingDialog.show();
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    public void dismissLoading() {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the reference lets the next showLoading create a fresh dialog.
                    if (loadingDialog != null && !isActivityDestroyed()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    public void getTargetView(View targetContainerView) {

        // Must be called before any showState call. It wraps the given container, whose content is
        // then switched between loading, error and empty views.
        stateView = new StateLayoutHelper(targetContainerView);
    }


    /**
     * show state
     *
     * @param state
     */
    public void showState(int state) {

        // The empty texts make showStateWithText fall back to its default strings.
        showStateWithText(state, "", "",null);
    }
    /**
     * show state
     *
     * @param state
     */
    public void showState(int state,View.OnClickListener listener) {

        showStateWithText(state, "", "",listener);
    }

    /**
     * @param state 0 restore, 1 loading, 2 error, 3 empty
     * @param errorText
     * @param emptyText
     */
    public void showStateWithText(int state, String errorText, String emptyText,View.OnClickListener listener) {

        if(stateView == null){
            return;
        }

        // Loading is always hidden first, so the loading view never lingers under another state.
        stateView.hideLoading();

        switch (state) {
            case 0:
                stateView.restore();
                break;
            case 1:
                stateView.showLoading();
                break;
            // The empty state reuses the error view with the nothing-here text. For example,
            // showState(3) shows that text with a null click listener.
            case 3:
                if(TextUtils.isEmpty(emptyText)){
                    emptyText = ResourceUtils.getString(R.string.nothing_is_here);
                }
                stateView.showError(emptyText,listener);
                break;
            // The error state defaults to the retry text. Values other than 0 to 3 only hide the
            // loading view.
            case 2:
                if(TextUtils.isEmpty(errorText)){
                    errorText = ResourceUtils.getString(R.string.retry);
                }
                stateView.showError(errorText,listener);
            default:
                break;
        }
    }

    public boolean isActivityDestroyed() {

        // A finishing activity counts as destroyed. isDestroyed is only consulted on API 17 and
        // above; below that, an activity that is not finishing reports false.
        if (isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            return isDestroyed();
        }
        return false;
    }

    protected void initHandler() {

        // Lazy and idempotent: later calls keep the existing handler.
        if (handler==null)
            handler = new MessageHandler(this);
    }


    public boolean isActivityResumed() {

        return resumed;
    }

    /**
     * Reaches the activity through WeakHandler and forwards messages to handleMessage2 only while
     * the activity is still reachable. The activity passed in must be a BaseActivity, or the cast
     * in handleMessage fails.
     */
    public static class MessageHandler extends WeakHandler {

        public MessageHandler(Activity activity) {

            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);


            BaseActivity activity = (BaseActivity) get();
            if (activity != null)
                activity.handleMessage2(msg);

        }
    }

    /**
     * Subclass hook for handler messages, empty by default.
     */
    protected void handleMessage2(Message msg) {

    }


    @Override
    protected void onPause() {

        super.onPause();
        resumed = false;
        // The float window follows the visible activity: it is detached here and attached in
        // onResume.
        QuitRoomFloatWindow.get().detach(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;
        QuitRoomFloatWindow.get().attach(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSilentNotify(SilentNotify data) {

        // Only notices for the logged-in user count. The updated user info is stored back into
        // AppState.userInfo and SilentUpdateEvent is posted. A toast is shown only if this screen
        // is resumed and the user is now silenced.
        if (data.getUid() == UserSession.getUid2()) {
            AppState.userInfo.get().setSilentTime(data.getSilentAt());
            AppState.userInfo.set(AppState.userInfo.get());

            sendMessage(new SilentUpdateEvent());
            if(AppState.userInfo.get().isSilent()&&resumed ) {
                ToastUtils.show(R.string.because_rules_you_are_silented_cannot_use_somthing);
            }
        }
    }

    /**
     * A non-static inner class, so each handler reaches this activity's fields and methods
     * directly. It is the object registered with EventBusHelper.
     */
    public class EventReceiver {
        @Subscribe
        public void UserBanEvent(EventModels.TimestampHolder holder) {
            if(null != holder){
                finish();
            }
        }

        @Subscribe
        public void onBanNotify(BanNotify data) {

            // Ignored unless this activity is resumed and alive.
            if (isActivityDestroyed()
                    || !isActivityResumed()) {
                return;
            }

            // Only type 1 raises the dialog. Confirming it clears the current room id and finishes
            // the activity.
            if (data != null && 1 == data.eType) {
                if (dialogBuilder != null)
                    dialogBuilder.dismiss();
                dialogBuilder = DialogStyles
                        .confirmTextDialog(getFragmentActivity());
                dialogBuilder
                        .setText(getString(R.string.room_ban_goto_another_one))
                        .setPositive(getString(R.string.ok),new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                leaveRoom();
                            }
                        })
                        .show();
            }
        }
        private void leaveRoom(){

            AppState.currentRoomId = 0;
            finish();
        }

        @Subscribe
        public void onKickOutEvent(EventModels.RecordInfo info) {

            // Delegates to the overridable onKickOut.
            if (info != null)
                onKickOut(info);
        }

        @Subscribe
        public void onKickRoomUsrNotify(KickRoomUsrNotify notify) {
            if(notify == null)
                return ;

            // If a check throws, the error is only printed and handling continues.
            try {
                if (isActivityDestroyed()
                        || !isActivityResumed()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RoomUserInfo tinfo = notify.tInfo;
            if(null == tinfo)
                return ;

            // Acts only when the kicked user is the logged-in one: it resets the room id and ping
            // time, hides the float window and shows a toast. The activity stays open.
            if( tinfo.lUid   ==  UserSession.getUid2()){
                AppState.currentRoomId = 0;
                AppState.lastPingTime = 0;
                QuitRoomFloatWindow.get().detach(getFragmentActivity());
                ToastUtils.show(R.string.room_kicked_out_of_room);
            }
        }

        @Subscribe
        public void onShowFloatEvent(FloatMessages.FloatEmptyMessage message) {

            // Shows or hides the float window on request, regardless of the resumed flag.
            if (message != null)
                QuitRoomFloatWindow.get().attach(getFragmentActivity());
        }

        @Subscribe
        public void onHideFloatEvent(FloatMessages.FloatCloseMessage message) {

            if (message != null)
                QuitRoomFloatWindow.get().detach(getFragmentActivity());
        }


        @Subscribe
        public void roomSeatUserNotify(RoomSeatUserNotify notify) {
            // The subclass hook runs before any filtering, so it sees every notification.
            onRoomSeatUserNotify(notify);

            // No dialog is shown unless all of these hold: a positive match room id, a resumed and
            // alive activity, the logged-in user as target, and an operator with a positive uid.
            if (RoomManagerUtils.getMatchRoomId() <= 0) {
                return;
            }

            if (isActivityDestroyed() || !isActivityResumed())
                return;
            if (null == notify.tInfo)
                return;

        if (notify.tInfo.lUid != UserSession.getUid2()) {
            return;
        }

        if(null==notify.tOPerator)
            return;

        if(notify.tOPerator.lUid<=0)
            return;

            // A new seat of -1 with an old seat above -1 is a removal: it shows a notice, resets
            // the state to 0 and posts the off-seat code. A move between two seats matches neither
            // branch and changes nothing.
            if (notify.iNewSeatId == -1 && notify.iOldSeatId > -1) {

                if (dialogBuilder != null)
                    dialogBuilder.dismiss();
                dialogBuilder = DialogStyles
                        .confirmTextDialog(getFragmentActivity());
                dialogBuilder
                        .setText(getString(R.string.you_have_been_removed_seat))
                        .show();
                RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
                sendMessage(new ChatRoomResults.SeatPositionHolder(ChatMessageModule.offSeatVoiceCode));
            } else if (notify.iOldSeatId == -1 && notify.iNewSeatId > -1) {
                if (dialogBuilder != null)
                    dialogBuilder.dismiss();
                dialogBuilder = DialogStyles
                        .confirmTextDialog(getFragmentActivity());
                dialogBuilder
                        .setText(ResourceUtils.getString(R.string.you_have_been_invited_take_the_seat))
                        .setCanceledOnTouchOutside(false)
                        .setPositive(getString(R.string.chat),new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                // Opens the mic (state 1) only when neither the user's mic nor the
                                // seat's mic reads 1 and AppState.firstLaunch is set. Otherwise it
                                // sets state 2 and posts the close-voice code.
                                if (RoomManagerUtils.getUserMicByUid(UserSession.getUid2()) !=1&&
                                        RoomManagerUtils.getSeatMicByPosition(notify.iNewSeatId)!=1&&AppState.firstLaunch){
                                    RoomManagerUtils.setUserState(AppState.currentRoomId, 1);
                                    sendMessage(new ChatRoomResults.SeatPositionHolder(ChatMessageModule.openVoiceCode));
                                }else{
                                    RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                                    sendMessage(new ChatRoomResults.SeatPositionHolder(ChatMessageModule.closeVoiceCode));
                                }
                            }
                        })
                        .setNegative(getString(R.string.leave_the_seat),new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view) {
                                        // Sends the leave-seat update with the user's id in both
                                        // id arguments and zeros in the last two. The HTTP result
                                        // is rewrapped as an OffRoomSeatRsp carrying the response
                                        // code, so seatCallback applies its usual handling.
                                        addDisposable( MaiMaiAgent.roomSeatMemberUpdate(UserSession.getUid2(),UserSession.getUid2(),0,0)
                                                .subscribeWith( new ResponseObserver<HttpResponse<OnRoomSeatRsp>>() {
                                                    @Override
                                                    protected void onFailure(BaseException t) {
                                                        seatCallback.onError(t);
                                                    }

                                                    @Override
                                                    protected void onSuccess(HttpResponse<OnRoomSeatRsp> httpResponse) {
                                                        Logger.withTag("").log("/room/seat/member/update off %s", httpResponse);
                                                        if (httpResponse.success) {
                                                            OffRoomSeatRsp rsp = new OffRoomSeatRsp();
                                                            rsp.eCode = httpResponse.code;
                                                            seatCallback.onSuccess2(rsp,false);
                                                        } else
                                                            seatCallback.onError(null);
                                                    }
                                                }));
                                        // Posted right away, without waiting for the request's
                                        // result.
                                        sendMessage(new ChatRoomResults.SeatPositionHolder(ChatMessageModule.offSeatVoiceCode));

                                    }
                                }

                        )
                        .configNegative(DialogStyles.buttonGray)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    public void addDisposable(Disposable disposable){
        // A disposed CompositeDisposable disposes anything added to it, so a new one is created
        // after disposeAll2 has run.
        if(disposables3 ==null||disposables3.isDisposed())
            disposables3 = new CompositeDisposable();
        disposables3.add(disposable);
    }

    public void disposeAll2(){
        if(disposables3 !=null){
            // The composite stays disposed, and the next addDisposable replaces it.
            disposables3.dispose();
        }
    }

    /**
     * Empty hook that receives every seat notification before roomSeatUserNotify filters it.
     */
    protected void onRoomSeatUserNotify(RoomSeatUserNotify notify) {

    }

    /**
     * applies the status bar color and dark mode
     */
    public void setStatusBar() {
        // Runs once from onContentChanged while shouldSetStatusBar returns true. Subclasses may
        // override it to change the styling.
        StatusBarUtils.setTranslucentForImageView(BaseActivity.this,getResources().getColor(R.color.app_fg_status),findViewById(R.id.comm_title_ll));
        StatusBarUtils.setStatusBarDarkMode(BaseActivity.this,true);
    }

    /**
     * event by eventBus
     */
    @Subscribe
    public void boringEvent(EventModels.EmptyEvent e){}

}
