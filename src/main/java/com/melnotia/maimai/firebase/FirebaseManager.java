/*
 * Sets up Firebase push messaging and keeps the server told of this device's messaging token. The
 * lazily created singleton registers on EventBus, and init checks Google Play services,
 * initializes Firebase and subscribes to two topics. fetchFcmToken reads the current instance
 * token and reports it through MaiMaiAgent when it differs from the one kept in preferences, then
 * stores it. Fetching, reading and reporting the token are static and do not need the instance.
 */
package com.melnotia.maimai.firebase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.EventModels;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.utils.AppInfo;

import org.greenrobot.eventbus.Subscribe;

public class FirebaseManager {
    private static final String LOG_TAG = "FirebaseManager";
    private final static String PREFS_NAME="File_Firebase";
    private final static String TOKEN_KEY="token";
    public static final String TOPIC_ALL = "All";
    public static final String TOPIC_ANDROID = "Android";

    /**
     * volatile lets double-checked locking in getInstance hand other threads a fully constructed
     * instance.
     */
    private volatile static FirebaseManager instance;
    private static Object lock = new Object( );

    public static FirebaseManager getInstance() {
        // The first check runs without the lock so later calls stay cheap, and the second, under
        // the lock, stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new FirebaseManager();
                }
            }
        }
        return instance;
    }


    private FirebaseManager(){
        // Registering here means the instance receives events even before init is called.
        EventBusHelper.register(this);
    }

    public void init(Context context){
        Logger.withTag(LOG_TAG).warn("init");
        // This repeats the constructor's registration, which EventBusHelper.register turns into no
        // action.
        EventBusHelper.register(this);
        int googlePlayInstalled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 means Google Play services are available
        if(googlePlayInstalled!=0){
            Logger.withTag(LOG_TAG).warn("Not support Google Service");
            // Returning here leaves Firebase uninitialized and no topic subscribed.
            return;
        }

        // Firebase has to be initialized before FirebaseMessaging.getInstance is used below.
        FirebaseApp.initializeApp(context);

        // Subscribing to both topics lets messages sent to either one reach this device.
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ALL);
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ANDROID);

    }
    public static void fetchFcmToken(){
        // The listener runs later, when the lookup completes, and the method returns at once
        // without a token.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // A failed task, or a null or empty token, leaves both the server and the saved
                // token unchanged.
                if(task!=null && task.isSuccessful()){
                    if(task.getResult()!=null && !TextUtils.isEmpty(task.getResult().getToken())){
                        String token = task.getResult().getToken();
                        Logger.withTag(LOG_TAG).warn(token);
                        String savedToken = getSavedToken();
                        // Reports only a changed token: with "A" saved, a new "A" sends nothing,
                        // while a new "B" is reported and then saved.
                        if(TextUtils.isEmpty(savedToken) || !TextUtils.equals(savedToken,token)){
                            reportFcmToken(token);
                        }
                        // Saved right after the report is started, without waiting for its result.
                        PreferenceClient.putPref(PREFS_NAME,TOKEN_KEY,token);
                    }
                }
            }
        });
    }

    public static String getSavedToken(){
        // Returns an empty string while no token has been saved.
        return PreferenceClient.getPref(PREFS_NAME,TOKEN_KEY,"");
    }

    public static void reportFcmToken(String token){
        Logger.info("==reportFCMToken== channel=%s",AppInfo.channel);
        // The request runs through the returned observable, success needs no action, and a failure
        // only prints its stack trace.
        MaiMaiAgent.reportFcmToken(token).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
            @Override
            protected void onSuccess(HttpResponse<String> response) {

            }

            @Override
            protected void onFailure(BaseException reason) {
                reason.printStackTrace();
            }
        });
    }




    @Subscribe
    public void boringEvent(EventModels.EmptyEvent event){

    }

}
