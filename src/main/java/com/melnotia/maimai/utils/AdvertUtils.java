/*
 * Fetches the app's advert configuration from the server, prefetches its Android image and keeps
 * the config as JSON in the "AppAdvert" preference group. fetchAdvertConfig is asynchronous and
 * writes through saveAdvertConfig when it succeeds. loadAdvertConfig rebuilds the object from
 * whatever the last save left behind.
 */
package com.melnotia.maimai.utils;

import android.text.TextUtils;

import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.net.http.AdvertConfig;
import com.melnotia.maimai.net.http.AdvertConfigRsp;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class AdvertUtils {
    private static final String STORAGE_GROUP = "AppAdvert";
    private static final String KEY_ADVERT_CONFIG = "AdvertConfig";

    public static void saveAdvertConfig(AdvertConfig advertConfig) {
        // A null config is stored as an empty string, which loadAdvertConfig reads back as null,
        // so a response without an advert clears any earlier one.
        if (advertConfig == null) {
            PreferenceClient.putPref(STORAGE_GROUP, KEY_ADVERT_CONFIG, "");
            return;
        }
        PreferenceClient.putPref(STORAGE_GROUP, KEY_ADVERT_CONFIG, GsonUtils.toJson(advertConfig));
    }

    public static void fetchAdvertConfig() {
        MaiMaiAgent.getAppAdvertConfig()
                .subscribeWith(new ResponseObserver<HttpResponse<AdvertConfigRsp>>() {

                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<AdvertConfigRsp> response) {
                        // A missing response body leaves the stored config untouched, unlike a
                        // body whose advert is null, which clears it through saveAdvertConfig.
                        if (response == null || response.data == null) {
                            return;
                        }

                        AdvertConfig advertConfig = response.data.getAdvertConfig();
                        if (advertConfig != null && !TextUtils.isEmpty(advertConfig.getAndroidImg())) {
                            // Prefetches the image through GlideHelper before the config is saved;
                            // configs without an Android image URL skip this step.
                            GlideHelper.downloadOnly(AppContext.get(), advertConfig.getAndroidImg());
                        }

                        saveAdvertConfig(advertConfig);
                    }
                });
    }

    public static AdvertConfig loadAdvertConfig() {
        String advertConfigStr = PreferenceClient.getPref(STORAGE_GROUP, KEY_ADVERT_CONFIG, "");
        if (TextUtils.isEmpty(advertConfigStr)) {
            return null;
        }
        return GsonUtils.fromJson(advertConfigStr, AdvertConfig.class);
    }
}
