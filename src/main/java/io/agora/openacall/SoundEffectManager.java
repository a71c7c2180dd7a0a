/*
 * Keeps the catalogue of sound effects and the one currently chosen, in a single instance created
 * on the first call to get(). The constructor builds an ordered list for display and a map from
 * effect code to entry, then restores the last choice from preferences. Every change of choice
 * goes through setEffectStyle, which saves the code locally and applies it to the call through
 * OpenCallManager. It does so only when sound change is enabled and the user owns the room or
 * holds a seat. initSoundEffectConfig feeds the server's saved code into that same path, and
 * updateSoundConfig sends the current code back.
 */
package io.agora.openacall;

import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.UserConfig;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.AppConfigUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import io.agora.openacall.model.SoundEffectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.master.common.R;

public class SoundEffectManager {

    private static SoundEffectManager instance;
    /**
     * Stays null when the restored code has no map entry, so getEffectInfo can return null and
     * updateSoundConfig then sends nothing.
     */
    private SoundEffectInfo mCurEffectInfo;
    private List<SoundEffectInfo> mEffectInfoList ;
    /**
     * Turns stored or server codes back into entries; an unknown code gives null, which
     * setEffectStyle ignores.
     */
    private Map<Integer, SoundEffectInfo> mEffectInfoMap;
    private static final String TAG = "SoundEffectManager";
    private static final String KEY_SOUNDEFFECT = "key_soundeffect";

    //默认类型
    public static final int TYPE_ORIGINAL = 0; //关闭
    public static final int TYPE_KTV = 103; //环境 ktv
    public static final int TYPE_LROIE = 4; //萝莉
    public static final int TYPE_THRILLER = 2; //惊悚
    public static final int TYPE_UNCLE = 5; //大叔
    public static final int TYPE_MINIONS = 3; //小黄人
    public static final int TYPE_HEAVYMETAL = 9; //重金属
    public static final int TYPE_COLD = 10; //冰冷
    public static final int TYPE_TTHEREAL = 1; //虚幻
    public static final int TYPE_STUDIO = 109; //工作室 wow

    private SoundEffectManager() {

        mEffectInfoList = new ArrayList<>();
        mEffectInfoMap = new HashMap<>();

        SoundEffectInfo defultSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_normal, ResourceUtils.getString(R.string.voice_default), TYPE_ORIGINAL);
        SoundEffectInfo ktvSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_ktv, ResourceUtils.getString(R.string.voice_ktv), TYPE_KTV);
        SoundEffectInfo loloSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_loli, ResourceUtils.getString(R.string.voice_lroie), TYPE_LROIE);
        SoundEffectInfo jingsuSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_sister, ResourceUtils.getString(R.string.voice_thriller), TYPE_THRILLER);
        SoundEffectInfo dashuSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_uncle, ResourceUtils.getString(R.string.voice_uncle), TYPE_UNCLE);
        SoundEffectInfo xiaohuangRenSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_yellow, ResourceUtils.getString(R.string.voice_minions), TYPE_MINIONS);
        SoundEffectInfo zhongJinShuSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_metal, ResourceUtils.getString(R.string.voice_heavy_metal), TYPE_HEAVYMETAL);
        SoundEffectInfo bingLengSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_cold, ResourceUtils.getString(R.string.voice_cold), TYPE_COLD);
        SoundEffectInfo xuhuanSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_secert, ResourceUtils.getString(R.string.voice_tthereal), TYPE_TTHEREAL);
        SoundEffectInfo wowSoundEffectInfo = new SoundEffectInfo(R.drawable.ic_sound_echo, ResourceUtils.getString(R.string.voice_studio), TYPE_STUDIO);

        // This order, starting with the default entry, is the order getSoundList hands out.
        mEffectInfoList.add(defultSoundEffectInfo);
        mEffectInfoList.add(ktvSoundEffectInfo);
        mEffectInfoList.add(loloSoundEffectInfo);
        mEffectInfoList.add(jingsuSoundEffectInfo);
        mEffectInfoList.add(dashuSoundEffectInfo);
        mEffectInfoList.add(xiaohuangRenSoundEffectInfo);
        mEffectInfoList.add(zhongJinShuSoundEffectInfo);
        mEffectInfoList.add(bingLengSoundEffectInfo);
        mEffectInfoList.add(xuhuanSoundEffectInfo);
        mEffectInfoList.add(wowSoundEffectInfo);

        // Keyed by each entry's getSoundEffect() value; the ten type constants are all distinct,
        // so no put replaces an earlier entry.
        mEffectInfoMap.put(defultSoundEffectInfo.getSoundEffect(), defultSoundEffectInfo);
        mEffectInfoMap.put(ktvSoundEffectInfo.getSoundEffect(), ktvSoundEffectInfo);
        mEffectInfoMap.put(loloSoundEffectInfo.getSoundEffect(), loloSoundEffectInfo);
        mEffectInfoMap.put(jingsuSoundEffectInfo.getSoundEffect(), jingsuSoundEffectInfo);
        mEffectInfoMap.put(dashuSoundEffectInfo.getSoundEffect(), dashuSoundEffectInfo);
        mEffectInfoMap.put(xiaohuangRenSoundEffectInfo.getSoundEffect(), xiaohuangRenSoundEffectInfo);
        mEffectInfoMap.put(zhongJinShuSoundEffectInfo.getSoundEffect(), zhongJinShuSoundEffectInfo);
        mEffectInfoMap.put(bingLengSoundEffectInfo.getSoundEffect(), bingLengSoundEffectInfo);
        mEffectInfoMap.put(xuhuanSoundEffectInfo.getSoundEffect(), xuhuanSoundEffectInfo);
        mEffectInfoMap.put(wowSoundEffectInfo.getSoundEffect(), wowSoundEffectInfo);

        // On first run nothing is stored, so the default 0 selects the TYPE_ORIGINAL entry; this
        // restore skips the room and config checks of setEffectStyle.
        int localSoundEffect = (int) PreferenceClient.getDefault(KEY_SOUNDEFFECT, 0);
        mCurEffectInfo = mEffectInfoMap.get(localSoundEffect);

    }

    public static SoundEffectManager get() {
        // Later calls reuse this object, so the preference restore in the constructor runs once
        // per process.
        if (instance == null) {
            instance = new SoundEffectManager();
        }
        return instance;
    }

    public void closePlayBack() {
        OpenCallManager.getInstance().closeSoundEffectPlayback();
    }

    public void openPlayBack() {
        OpenCallManager.getInstance().openSoundEffectPlayback();
    }

    public void updateSoundConfig() {
        if (mCurEffectInfo == null) {
            return;
        }
        // Sends the code as a decimal string, e.g. TYPE_KTV becomes "103"; neither outcome changes
        // local state.
        MaiMaiAgent.updateSoundConfig(""+mCurEffectInfo.getSoundEffect())
                .subscribe(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException ex) {

                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> response) {

                    }
                });
    }

    public SoundEffectInfo  getEffectInfo() {
        return mCurEffectInfo;
    }

    public void initSoundEffectConfig() {
        MaiMaiAgent.getUserConfig()
                .subscribe(new ResponseObserver<HttpResponse<UserConfig>>() {
                    @Override
                    protected void onFailure(BaseException ex) {
                        ex.printStackTrace();
                    }

                    // The server value only takes effect if setEffectStyle's checks pass at the
                    // moment the response arrives.
                    @Override
                    protected void onSuccess(HttpResponse<UserConfig> response) {
                        SoundEffectInfo soundEffectInfo ;
                        String audioTypeStr = response.data.getAudioType();
                        try {
                            // A null or non-numeric string such as "abc" throws here and is caught
                            // below; a number like "42" with no entry gives null, which
                            // setEffectStyle ignores.
                            int audioType = Integer.valueOf(audioTypeStr);
                            soundEffectInfo = mEffectInfoMap.get(audioType);
                            get().setEffectStyle(soundEffectInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The single path that changes the current effect; the field, the stored preference and the
     * call all move together, or none do.
     */
    public void setEffectStyle(SoundEffectInfo soundEffectInfo) {

        if (soundEffectInfo == null) {
            return;
        }
        // Refused changes leave the previous effect fully in place.
        if (!AppConfigUtils.isAudioChangeEnabled() || !checkCanSwitchStyle()) {
            return;
        }
        this.mCurEffectInfo = soundEffectInfo;
        // Saved before it is applied, so the next constructor run restores this code even if
        // applying it fails.
        PreferenceClient.putDefault(KEY_SOUNDEFFECT, mCurEffectInfo.getSoundEffect());
        OpenCallManager.getInstance().switchSoundEffectStyle(mCurEffectInfo.getSoundEffect());
    }

    private boolean checkCanSwitchStyle() {
        // True for the room owner or any user on a seat; everyone else keeps their effect.
        if(RoomManagerUtils.isCurrentRoomOwner()
            ||RoomManagerUtils.isCurrentUserOnSeat()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns the internal list itself, in constructor order.
     */
    public List<SoundEffectInfo> getSoundList() {
        return mEffectInfoList;
    }
}
