/*
 * Holds the gift configuration in the static config and answers lookups on it. loadGiftConfig, on
 * a worker thread, fills config from the saved SharedPreferences copy, or from the bundled
 * gift.config asset when nothing is saved. It then asks the server for newer config, passing the
 * saved version, or "0" when none was saved. A successful reply replaces config and is saved back
 * with its number list sorted; then every gift's image and SVGA file is preloaded. Until config is
 * loaded, the lookups return "", 0, null or an empty list. SVGA files are parsed by SVGAParser
 * instances whose downloads go through the cached OkHttp client.
 */
package com.melnotia.maimai.gift;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.log.Logger;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.http.OkHttps;
import com.melnotia.maimai.net.model.Gift;
import com.melnotia.maimai.net.model.GiftConfig;
import com.melnotia.maimai.net.model.GiftCount;
import com.melnotia.maimai.net.model.GiftCountList;
import com.melnotia.maimai.net.model.GiftNumComparator;
import com.melnotia.maimai.net.model.Grade;
import com.melnotia.maimai.net.model.HorseInfo;
import com.melnotia.maimai.net.model.HorseInfoRsp;
import com.melnotia.maimai.net.model.NumList;
import com.melnotia.maimai.net.model.UserGift;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GiftUtil {
    public static final String TAG = "GiftUtil";

    /**
     * Reassigned with no lock, from worker and network-callback threads. getNumPicUrl copies it to
     * a local so that one call sees one config.
     */
    public static GiftConfig config;

    /**
     * Guards the number list: saveGiftConfig sorts it in place and getNumPicUrl iterates it, and
     * both hold this lock.
     */
    private static final Object NUM_LIST_LOCK = new Object();

    /**
     * Built once, at class load, from ResourceKeys.getImageDir().
     */
    public static String baseUrl = ResourceKeys.getImageDir() + "gift/";

    /**
     * True only when the gift is in config and has a non-empty tUrl, the same field whose SVGA
     * files are preloaded.
     */
    public static boolean hasGiftTUrl(int giftId){
        Gift gift = findGift(giftId);
        if(gift == null) return false;
        return !TextUtils.isEmpty(gift.gettUrl());
    }

    /**
     * This getter and the three around it return "" or 0 for an unknown id or before config is
     * loaded.
     */
    public static String getGiftBUrl(int giftId){
        Gift gift = findGift(giftId);
        if(gift == null) return "";
        return gift.getbUrl();
    }

    public static int getGiftMoney(int giftId){
        Gift gift = findGift(giftId);
        if(gift == null) return 0;
        return gift.getMoney();
    }

    public static String getGiftDUrl(int giftId){
        Gift gift = findGift(giftId);
        if(gift == null) return "";
        return gift.getdUrl();
    }

    public static String getGiftGUrl(int giftId){
        Gift gift = findGift(giftId);
        if(gift == null) return "";
        return gift.getgUrl();
    }

    /**
     * Falls back to a new empty list so callers can iterate without a null check. getGradeList
     * returns null in the same situation.
     */
    public static List<UserGift> getShowGiftList(){
        if(config != null && config.getShowGiftList() != null){
            return config.getShowGiftList();
        }else{
            return new ArrayList<>();
        }
    }

    public static List<Grade> getGradeList(){
        if(config == null) return null;
        return config.getGrade();
    }

    public static List<UserGift> getAristocracyList(){
        if(config != null && config.getAristocracyList() != null){
            return config.getAristocracyList();
        }else{
            return new ArrayList<>();
        }
    }

    public static void loadGiftConfig(){
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                config = readSavedConfig();
                // Stays "0" when config came from the asset or could not be read, so the server is
                // sent version 0.
                String version = "0";
                if (config != null) {
                    version = config.getVersion();
                } else {
                    // No saved config yet: fall back to the bundled asset
                    try {
                        InputStream in = Utils.getApp().getAssets().open("gift.config");
                        byte[] data = new byte[in.available()];
                        in.read(data);
                        in.close();
                        String result = new String(data);
                        config = GsonUtils.fromJson(result, GiftConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fetchGiftConfig(version);
            }
        });
    }

    /**
     * Fetches and parses every horse effect SVGA ahead of use, with no callback. The results are
     * not kept here.
     */
    public static void loadHorseEffects() {
        MaiMaiAgent.getAllHorse()
                .subscribeWith(new ResponseObserver<HttpResponse<HorseInfoRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<HorseInfoRsp> rsp) {
                        if (rsp != null && rsp.data != null && rsp.data.horses != null && rsp.data.horses.size() > 0) {
                            for (HorseInfo info : rsp.data.horses) {
                                GiftUtil.loadSvgaFromUrl(info.effectUrl, null);
                            }
                        }
                    }
                });
    }

    /**
     * Example: for the row {giftId 5, cnt 3}, if the response's gift list lacks id 5 but config
     * has it, the config gift is used and one UserGift with num 3 is added. Rows found in neither
     * list are dropped.
     */
    public static List<UserGift> toUserGifts(GiftCountList rsp){
        List<UserGift> tmpList = new ArrayList<>();
        if(rsp != null && rsp.getRows() != null && rsp.getRows().size() > 0){
            int size = rsp.getRows().size();
            for(int i = 0; i < size; i++){
                Gift gift = null;
                GiftCount count = rsp.getRows().get(i);
                if(rsp.getGiftList() != null) {
                    // indexOf uses Gift.equals, so this probe built from the id finds an entry
                    // only if Gift equality compares ids.
                    int index = rsp.getGiftList().indexOf(new Gift(count.getGiftId()));
                    if (index != -1) {
                        gift = rsp.getGiftList().get(index);
                    }
                }
                if(null == gift ){
                    if(null != config && config.getGiftList() != null){
                        int index = config.getGiftList().indexOf(new Gift(count.getGiftId()));
                        if(index != -1){
                            gift = config.getGiftList().get(index);
                        }
                    }
                }
                if(gift != null){
                    UserGift userGift = new UserGift();
                    userGift.setGift(gift);
                    userGift.setNum(count.getCnt());
                    tmpList.add(userGift);
                }
            }
        }
        return tmpList;
    }

    /**
     * Uses the first NumList whose number equals num and reads its picture by grade.getUrlName().
     * Returns "" when grade, config or the list is missing or no number matches; a matching entry
     * returns whatever its get yields.
     */
    public static String getNumPicUrl(Grade grade, int num){
        GiftConfig cfg = config;
        if(grade == null || cfg == null || cfg.getNumList() == null) return "";
        String url = "";
        List<NumList> nums = cfg.getNumList();
        synchronized (NUM_LIST_LOCK) {
            for(NumList numList : nums){
                if(numList != null && numList.getNumber() == num && numList.getNumPicVer() != null){
                    url = numList.getNumPicVer().get(grade.getUrlName());
                    break;
                }
            }
        }
        return url;
    }

    private static GiftConfig readSavedConfig() {
        String str = SpUtils.getString(Utils.getApp(), "maimai_gift_config", "");
        return GsonUtils.fromJson(str, GiftConfig.class);
    }

    /**
     * Takes the first grade whose money is strictly below the given money; 0 if none. Example: for
     * grades [{id 3, money 1000}, {id 2, money 100}] and money 1000, this returns 2, while
     * findGradeByMoney (using >=) returns the id 3 grade. Both methods rely on the list order.
     */
    public static int getGradeIdByMoney(int money){
        int gradeId = 0;
        List<Grade> grades = getGradeList();
        if (grades != null) {
            for (Grade grade : grades){
                if(grade != null){
                    if(money > grade.getMoney()){
                        gradeId = grade.getId();
                        break;
                    }
                }
            }
        }
        return gradeId;
    }

    /**
     * The first grade whose money is at or below the given money, or null when none matches or
     * config is not loaded.
     */
    public static Grade findGradeByMoney(int money){
        List<Grade> grades = getGradeList();
        if (grades != null) {
            for (Grade grade : grades) {
                if(grade != null){
                    if(money >= grade.getMoney()){
                        return grade;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear scan by gid. Returns null before config loads or for an unknown id; EventBus uses it
     * to fill chat notices.
     */
    public static Gift findGift(int giftId){
        if(config != null && config.getGiftList() != null){
            for(Gift gift : config.getGiftList()){
                if(giftId == gift.getGid()){
                    return gift;
                }
            }
        }
        return null;
    }

    private static void preloadGiftImage(String url){
        GlideHelper.downloadOnly(Utils.getApp(), url);
    }

    /**
     * Called only from loadGiftConfig, with the version read there.
     */
    private static void fetchGiftConfig(String version) {
        MaiMaiAgent.getGiftConfig(version).subscribe(new ResponseObserver<HttpResponse<GiftConfig>>() {
            @Override
            protected void onFailure(BaseException baseException) {
                baseException.printStackTrace();
            }

            @Override
            protected void onSuccess(HttpResponse<GiftConfig> rsp) {
                // Assigned on the callback's thread. Saving and preloading then happen on a worker
                // thread.
                config = rsp.data;
                ThreadUtils2.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        saveGiftConfig(config);
                        // Each gift's bUrl image is downloaded through Glide. Gifts with a tUrl
                        // also have their SVGA fetched and parsed, with no callback.
                        for(Gift gift : config.getGiftList()){
                            preloadGiftImage(gift.getbUrl());
                            if(!TextUtils.isEmpty(gift.gettUrl())){
                                loadSvgaFromUrl(gift.gettUrl(), null);
                            }
                        }
                        Logger.withTag(GiftUtil.TAG).warn("getGiftConfig agoraConfig:%s", config.toString());
                    }
                });
            }
        });
    }

    /**
     * Static synchronized, so concurrent saves run one at a time. The list is sorted in place
     * under NUM_LIST_LOCK, so getNumPicUrl never iterates it mid-sort. The JSON is written under
     * the key that readSavedConfig reads.
     */
    synchronized
    private static void saveGiftConfig(GiftConfig config) {
        if(config != null){
            List<NumList> nums = config.getNumList();
            if (nums != null) {
                synchronized (NUM_LIST_LOCK) {
                    Collections.sort(nums, new GiftNumComparator());
                }
            }
            String saveContent = GsonUtils.toJson(config);
            SpUtils.putString(Utils.getApp(), "maimai_gift_config", saveContent);
        }
    }

    /**
     * Each call builds its own parser with the custom downloader. callback may be null, as the
     * preloads pass. For a malformed URL the exception is logged and passed to callback's onError.
     */
    public static void loadSvgaFromUrl(String url, final SVGAParser.ParseCompletion callback) {
        SVGAParser parser = new SVGAParser(Utils.getApp());
        setDownloader(callback, parser);
        try {
            URL svgaUrl = new URL(url);
            parser.decodeFromURL(svgaUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity entity) {
                    if(callback != null){
                        callback.onComplete(entity);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // An OutOfMemoryError triggers System.gc() before the error reaches callback.
                    if(throwable instanceof OutOfMemoryError){
                        System.gc();
                    }
                    if(callback != null){
                        callback.onError(throwable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onError(e);
            }
        }
    }

    /**
     * Same as loadSvgaFromUrl.
     */
    public static void loadSvga(String url, final SVGAParser.ParseCompletion callback) {
        loadSvgaFromUrl(url, callback);
    }

    /**
     * Replaces the parser's downloader so files are fetched by OkHttps.getCacheOkClient() through
     * FirebasePerfOkHttpClient.enqueue, which records performance data for the call.
     */
    private static void setDownloader(final SVGAParser.ParseCompletion callback, SVGAParser parser) {
        // Download SVGA files through the cached OkHttp client
        parser.setFileDownloader(new SVGAParser.FileDownloader() {

            // This is the handle that resume returns. Invoking it does nothing, so a started
            // download cannot be stopped through it.
            private Function0<Unit> createEmptyCallback() {
                return new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return Unit.INSTANCE;
                    }
                };
            }

            @Override
            @org.jetbrains.annotations.NotNull
            public Function0<Unit> resume(@org.jetbrains.annotations.NotNull URL url, @org.jetbrains.annotations.NotNull final Function1<? super InputStream, Unit> complete, @org.jetbrains.annotations.NotNull final Function1<? super Throwable, Unit> failure) {
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);

                    builder.get();
                    Request request = builder.build();
                    // Asynchronous: complete or failure runs on OkHttp's callback thread, not on
                    // the caller's thread.
                    FirebasePerfOkHttpClient.enqueue(OkHttps.getCacheOkClient().newCall(request), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            failure.invoke(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // The body stream is passed on still open. On a non-2xx status the
                                // response is closed and failure gets an IOException carrying the
                                // status.
                                complete.invoke(response.body().byteStream());
                            } else {
                                response.close();
                                failure.invoke(new IOException("Response error code=%s" + response.code()));
                            }
                        }
                    });
                } catch (Throwable t) {
                    // Errors while building or enqueuing the request also go to failure; an
                    // OutOfMemoryError first triggers System.gc().
                    if(t instanceof OutOfMemoryError){
                        System.gc();
                    }
                    failure.invoke(t);
                }
                return createEmptyCallback();
            }
        });
    }
}
