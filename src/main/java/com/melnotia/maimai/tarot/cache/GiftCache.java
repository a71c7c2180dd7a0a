/*
 * Holds the tarot gift table in a static list. The list is filled either by loadFromStorage, from
 * a JSON copy in preferences, or by fetchGifts, from the server. fetchGifts also rewrites the
 * stored copy and preloads each gift image. getGifts and findGift read the list, which stays null
 * until one of the loads produces data. Nothing synchronizes the field, so readers see whichever
 * list was last assigned.
 */
package com.melnotia.maimai.tarot.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.tarot.api.TarotCallback;
import com.melnotia.maimai.tarot.api.TarotRequests;
import com.melnotia.maimai.tarot.bean.Gift;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.GsonUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GiftCache {

    private static final String FILE_NAME = "file_gift";
    private static final String KEY = "key_tarot";

    private static List<Gift> gifts = null;

    public static List<Gift> getGifts() {
        return gifts;
    }

    public static void loadFromStorage() {
        // The "" default makes a missing key look empty, and an empty value leaves any list
        // already in memory untouched.
        String json = PreferenceClient.getPref(FILE_NAME, KEY, "");
        if (!TextUtils.isEmpty(json)) {
            gifts = GsonUtils.fromJson(json, new TypeToken<List<Gift>>(){}.getType());
        }
    }

    public static Gift findGift(long id) {
        if (gifts == null) return null;
        for (Gift gift : gifts) {
            // Linear scan; if ids repeat, the first matching gift wins.
            if (gift.getGiftId() == id) return gift;
        }
        return null;
    }

    public static Disposable fetchGifts(Context context) {

        return TarotRequests.fetchGiftConfig()
                .subscribeWith(new TarotCallback<HttpResponse<List<Gift>>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // On failure the in-memory list and the stored copy keep their previous
                        // values.
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<List<Gift>> response) {
                        List<Gift> _gifts = response.data;
                        // A null payload also keeps the previous list and stored copy.
                        if (_gifts == null) return;
                        gifts = _gifts;
                        // The list is saved as JSON under the same file and key that
                        // loadFromStorage reads, so the next launch can restore it.
                        PreferenceClient.putPref(FILE_NAME, KEY, GsonUtils.toJson(gifts));
                        for (Gift g : gifts) {
                            // A null context skips only the image preload; the list is still kept
                            // and saved.
                            if (context != null)
                                GlideHelper.preload(context, g.getUrl());
                        }

                    }
                });


    }
}
