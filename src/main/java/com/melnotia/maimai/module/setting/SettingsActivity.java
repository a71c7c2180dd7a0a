/*
 * Settings screen that wires each SettingItemView to its action. The broadcast switch round-trips
 * through SettingsPresenter, which calls back setMatchPush with the server value. The float-window
 * switch is saved in SpUtils under FLOAT_SWITCH, but only once the overlay permission is held. A
 * pending flag carries the permission request over to onResume. onResume also refreshes the cache
 * size and the update badge each time the screen returns.
 */
package com.melnotia.maimai.module.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.mika.alo.R;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;
import com.melnotia.appupdate.UpdateManager;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserManager;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.SettingItemView;
import com.melnotia.maimai.utils.CacheUtils;
import com.melnotia.maimai.utils.FloatPermissionHelper;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

import java.io.File;

public class SettingsActivity extends BaseActivity implements SettingsView {

    private Activity activity;
    private SettingItemView notifyItem, broadcastItem, floatItem, blackItem, clearItem, aboutItem, giftAllRoomItem;
    private TextView logoutButton;
    private SettingsPresenter presenter;
    /**
     * Last match-push value reported by the presenter. A value of 0 shows the broadcast switch as
     * on, and any other value shows it off.
     */
    private int broadcastMode;
    /**
     * The most recently shown dialog, kept so onDestroy can dismiss it.
     */
    DialogFragment dialog;

    /**
     * Set when the overlay permission screen is opened from the float switch, so onResume knows to
     * re-check the permission once the user returns.
     */
    private boolean floatPermissionPending = false;

    private void initListeners() {
        notifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openSetNotify(activity, null);
            }
        });
        broadcastItem.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap requests the opposite of the current mode: 0 sends 1, anything else sends
                // 0. The switch then follows whatever the presenter reports back through
                // setMatchPush.
                if(broadcastMode == 0){
                    presenter.updateMatchConfig(1);
                }else{
                    presenter.updateMatchConfig(0);
                }
            }
        });
        floatItem.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing and the switch is now on, the permission is
                // requested and nothing is saved yet; onResume saves the choice later. Turning the
                // switch off, or any change while the permission is held, stores the switch state
                // right away.
                if (!FloatPermissionHelper.getInstance().hasPermission(activity)) {
                    if (floatItem.getSwitch()) {
                        FloatPermissionHelper.getInstance().requestPermission(SettingsActivity.this);
                        floatPermissionPending = true;
                        return;
                    }
                }
                SpUtils.putBoolean(activity, "FLOAT_SWITCH", floatItem.getSwitch());
            }
        });
        blackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openBlackList(activity, null);
            }
        });
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openAbout(activity, null);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        giftAllRoomItem.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.closeGiftAllRoom.set(giftAllRoomItem.getSwitch());
            }
        });
    }

    private void initViews() {
        notifyItem = (SettingItemView) findViewById(R.id.setting_notify);
        broadcastItem = (SettingItemView) findViewById(R.id.setting_broadcast);
        floatItem = (SettingItemView) findViewById(R.id.setting_float);
        blackItem = (SettingItemView) findViewById(R.id.setting_black);
        clearItem = (SettingItemView) findViewById(R.id.setting_clear);
        aboutItem = (SettingItemView) findViewById(R.id.setting_about);
        giftAllRoomItem = (SettingItemView) findViewById(R.id.setting_gift_all_room);
        logoutButton = (TextView) findViewById(R.id.logout_btn);
        // Without overlay permission the switch is forced off, whatever FLOAT_SWITCH holds. With
        // the permission, a missing preference defaults to on.
        if (FloatPermissionHelper.getInstance().hasPermission(this)) {
            floatItem.setSwitch(SpUtils.getBoolean(activity, "FLOAT_SWITCH", true));
        } else {
            //权限未开启,默认关闭
            floatItem.setSwitch(false);
        }
        // Shows broadcast as on (mode 0) until loadConfig's reply calls setMatchPush. If that
        // request fails, this default stays.
        broadcastItem.setSwitchFast(true);
        // The activity serves as both the presenter's Context and its SettingsView callback
        // target.
        presenter = new SettingsPresenter(this, this);
        presenter.loadConfig();
        giftAllRoomItem.setSwitch(AppState.closeGiftAllRoom.get());
    }

    private void showLogoutDialog(){
        dialog = DialogStyles.confirmTextDialog(this)
                .setText(getString(R.string.logout_msg))
                .setNegative(BaseApplication.getStringRes(R.string.cancel), (View.OnClickListener) null)
                .setPositive(getString(R.string.logout), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs out, swaps in the splash enter/exit animations for this transition,
                        // then closes the settings screen.
                        UserManager.getInstance().logout2(false);
                        SettingsActivity.this.overridePendingTransition(
                                R.anim.activity_splash_in,
                                R.anim.activity_splash_out
                        );
                        finish();
                    }
                })
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp15);
                        params.textColor = Color.parseColor("");
                    }
                })
                .configPositive(DialogStyles.buttonBlue)
                .configNegative(DialogStyles.buttonGray)
                .show();
    }

    public void showClearCacheDialog() {
        dialog = DialogStyles.confirmTextDialog(this)
                .setText(getString(R.string.clear_cache))
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.dimen.dp18);
                        params.textColor = Color.parseColor("");
                    }
                })
                .setNegative(BaseApplication.getStringRes(R.string.cancel), (View.OnClickListener) null)
                .setPositive(BaseApplication.getStringRes(R.string.clear), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cache is deleted off the main thread. The toast and the hiding of
                        // the size text are posted back to the UI thread because they touch views.
                        ThreadUtils2.runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                clearCache(SettingsActivity.this);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(R.string.clear_chche_success);
                                        clearItem.setContentVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                })
                .configPositive(DialogStyles.buttonBlue)
                .configNegative(DialogStyles.buttonGray)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before initViews, which passes activity to SpUtils while reading
        // FLOAT_SWITCH.
        activity = this;
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while still attached to a fragment manager. State loss is
        // allowed because this can run after the activity's state is saved.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles the return from the overlay permission screen. The switch shows whether the
        // permission was actually granted. FLOAT_SWITCH is stored as true only on a grant, and the
        // flag is cleared so later resumes skip this.
        if (floatPermissionPending) {
            boolean hasPermission = FloatPermissionHelper.getInstance().hasPermission(this);
            floatItem.setSwitch(hasPermission);
            if (hasPermission) {
                SpUtils.putBoolean(activity, "FLOAT_SWITCH", true);
            }
            floatPermissionPending = false;
        }
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any error while measuring the cache is only logged, and the previous
                        // size text stays.
                        try {
                            String size = CacheUtils.getCacheSize(SettingsActivity.this);
                            clearItem.setContent(size);
                        } catch (Exception e1) {
                            Logger.error(e1);
                        }
                    }
                });
            }
        });
        // The About row shows a red dot whenever UpdateManager reports an available update,
        // re-checked on every resume.
        if (UpdateManager.getInstance().hasUpdate()) {
            aboutItem.showRedCircle();
        } else {
            aboutItem.hideRedCircle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void setMatchPush(int push) {
        this.broadcastMode = push;
        if(push == 0){
            broadcastItem.setSwitchFast(true);
        }else{
            broadcastItem.setSwitchFast(false);
        }
    }

    /**
     * Static so it can run without an activity instance. It wipes both the app cache managed by
     * CacheUtils and Glide's disk image cache.
     */
    public static void clearCache(Context context) {
        CacheUtils.clearCache(context);
        GlideHelper.clearDiskCache(context);
    }

    private void clearCacheDir(File dir) {
        for (String test : dir.list()) {
            if ("cache".equals(test)) {
                File deleteFile = new File(dir, test);
                FileUtils.delete(deleteFile);
            }
        }
    }

}
