/*
 * Loads and updates the user's server-side config for SettingsActivity. Requests go through
 * MaiMaiAgent, and their subscriptions are registered with addDisposable from DisposableManager.
 * Results reach the screen only through SettingsView.setMatchPush. loadConfig also stores a
 * follow-join flag locally, and updateMatchConfig changes the app-wide sound state on success.
 */
package com.melnotia.maimai.module.setting;

import android.content.Context;

import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.DisposableManager;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.UserConfig;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ToastUtils;

public class SettingsPresenter extends DisposableManager {

    private SettingsView view;
    private static final String LOG_TAG = "SettingsPresenter";
    private Context context;

    public SettingsPresenter(Context context, SettingsView view) {
        this.view = view;
        this.context = context;
    }

    public void loadConfig() {
        addDisposable(MaiMaiAgent.getUserConfig()
                .subscribeWith(new ResponseObserver<HttpResponse<UserConfig>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        Logger.withTag(LOG_TAG).warn("getConfig error" + e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<UserConfig> httpResponse) {
                        // matchPush goes to the view as is. followJoin is turned into a boolean
                        // preference: 0 means the open-room switch is on, any other value means
                        // off.
                        int push = httpResponse.data.getMatchPush();
                        view.setMatchPush(push);
                        Logger.withTag(LOG_TAG).warn("getConfig success" + push);
                        SpUtils.putBoolean(context, ResourceKeys.openRoomSwitchKey(), httpResponse.data.getFollowJoin() == 0);

                    }
                })
        );
    }

    public void updateMatchConfig(final int matchPush){
        addDisposable(MaiMaiAgent.updateMatchConfig( matchPush)
                .subscribeWith(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // Rolls the view back to the opposite of the requested value. A failed
                        // request for 1 reports 0, so the switch returns to on.
                        view.setMatchPush(matchPush == 1 ? 0 : 1);
                        ToastUtils.show(ResourceUtils.getString(R.string.comm_error_code));
                        Logger.withTag(LOG_TAG).warn("updateConfig error" + e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> httpResponse) {
                        view.setMatchPush(matchPush);

                        // Mode 1 turns app sound off and posts a ChatRoomResults.FlagHolder event
                        // on the bus, while mode 0 turns sound back on. Both show the same success
                        // toast.
                        if(matchPush==1){
                            ToastUtils.show(R.string.succeed);
                            AppState.soundEnabled = false;
                            EventBusHelper.sendMessage(new ChatRoomResults.FlagHolder());
                        } else {
                            AppState.soundEnabled = true;
                            ToastUtils.show(R.string.succeed);
                        }
                        Logger.withTag(LOG_TAG).warn("updateConfig success" + matchPush);
                    }
                })
        );
    }

}
