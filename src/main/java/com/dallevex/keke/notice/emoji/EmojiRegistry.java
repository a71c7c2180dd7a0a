/*
 * Keeps the static table of 105 emojis, keyed by bare shortcode, and serves it two ways.
 * EmojiParser resolves matched codes through findEmoji and loads their images with getDrawable2.
 * getSortedEmojis builds an ordered list that interleaves extra non-emoji entries between runs of
 * emojis. The table is filled once in the static initializer and only read after that. Its index
 * values 1 to 105 are what getSortedEmojis sorts by, so the HashMap's own iteration order never
 * shows in that list. getDrawable2 reads resources through Utils.getApp().
 */
package com.dallevex.keke.notice.emoji;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import tv.master.module.im.R;

/**
 * @description : 表情 列表
 */
public class EmojiRegistry {
    /**
     * Keys are shortcodes without colons, the same form EmojiParser's regex group captures, while
     * each item's shortcode keeps the colons. Lookups are case-sensitive. The map is public and
     * mutable; getSortedEmojis orders purely by index, so the index given to any entry decides
     * where it lands.
     */
    public static HashMap<String, EmojiItem> EMOJIS = new HashMap<String, EmojiItem>();

    static {

        // Indices run from 1 to 105 in the order written, one per entry, and each is unique; with
        // 105 entries, the loop in getSortedEmojis puts its last extra entry at index 108.
        EMOJIS.put("bowtie", EmojiItem.create(":bowtie:", R.drawable.emoji_bowtie, true, 1));
        EMOJIS.put("smile", EmojiItem.create(":smile:", R.drawable.emoji_smile, true, 2));
        EMOJIS.put("laughing", EmojiItem.create(":laughing:", R.drawable.emoji_laughing, true, 3));
        EMOJIS.put("blush", EmojiItem.create(":blush:", R.drawable.emoji_blush, true, 4));
        EMOJIS.put("smiley", EmojiItem.create(":smiley:", R.drawable.emoji_smiley, true, 5));
        EMOJIS.put("relaxed", EmojiItem.create(":relaxed:", R.drawable.emoji_relaxed, true, 6));
        EMOJIS.put("smirk", EmojiItem.create(":smirk:", R.drawable.emoji_smirk, true, 7));
        EMOJIS.put("heart_eyes", EmojiItem.create(":heart_eyes:", R.drawable.emoji_heart_eyes, true, 8));
        EMOJIS.put("kissing_heart", EmojiItem.create(":kissing_heart:", R.drawable.emoji_kissing_heart, true, 9));
        EMOJIS.put("kissing_closed_eyes", EmojiItem.create(":kissing_closed_eyes:", R.drawable.emoji_kissing_closed_eyes, true, 10));
        EMOJIS.put("flushed", EmojiItem.create(":flushed:", R.drawable.emoji_flushed, true, 11));
        EMOJIS.put("relieved", EmojiItem.create(":relieved:", R.drawable.emoji_relieved, true, 12));
        EMOJIS.put("grin", EmojiItem.create(":grin:", R.drawable.emoji_grin, true, 13));
        EMOJIS.put("wink", EmojiItem.create(":wink:", R.drawable.emoji_wink, true, 14));
        EMOJIS.put("wink2", EmojiItem.create(":wink2:", R.drawable.emoji_wink2, true, 15));
        EMOJIS.put("stuck_out_tongue_closed_eyes", EmojiItem.create(":stuck_out_tongue_closed_eyes:", R.drawable.emoji_stuck_out_tongue_closed_eyes, true, 16));
        EMOJIS.put("grinning", EmojiItem.create(":grinning:", R.drawable.emoji_grinning, true, 17));
        EMOJIS.put("kissing", EmojiItem.create(":kissing:", R.drawable.emoji_kissing, true, 18));
        EMOJIS.put("kissing_smiling_eyes", EmojiItem.create(":kissing_smiling_eyes:", R.drawable.emoji_kissing_smiling_eyes, true, 19));
        EMOJIS.put("stuck_out_tongue", EmojiItem.create(":stuck_out_tongue:", R.drawable.emoji_stuck_out_tongue, true, 20));
        EMOJIS.put("sleeping", EmojiItem.create(":sleeping:", R.drawable.emoji_sleeping, true, 21));
        EMOJIS.put("worried", EmojiItem.create(":worried:", R.drawable.emoji_worried, true, 22));
        EMOJIS.put("frowning", EmojiItem.create(":frowning:", R.drawable.emoji_frowning, true, 23));
        EMOJIS.put("anguished", EmojiItem.create(":anguished:", R.drawable.emoji_anguished, true, 24));
        EMOJIS.put("open_mouth", EmojiItem.create(":open_mouth:", R.drawable.emoji_open_mouth, true, 25));
        EMOJIS.put("grimacing", EmojiItem.create(":grimacing:", R.drawable.emoji_grimacing, true, 26));
        EMOJIS.put("confused", EmojiItem.create(":confused:", R.drawable.emoji_confused, true, 27));
        EMOJIS.put("hushed", EmojiItem.create(":hushed:", R.drawable.emoji_hushed, true, 28));
        EMOJIS.put("expressionless", EmojiItem.create(":expressionless:", R.drawable.emoji_expressionless, true, 29));
        EMOJIS.put("unamused", EmojiItem.create(":unamused:", R.drawable.emoji_unamused, true, 30));
        EMOJIS.put("sweat_smile", EmojiItem.create(":sweat_smile:", R.drawable.emoji_sweat_smile, true, 31));
        EMOJIS.put("sweat", EmojiItem.create(":sweat:", R.drawable.emoji_sweat, true, 32));
        EMOJIS.put("weary", EmojiItem.create(":weary:", R.drawable.emoji_weary, true, 33));
        EMOJIS.put("pensive", EmojiItem.create(":pensive:", R.drawable.emoji_pensive, true, 34));
        EMOJIS.put("disappointed", EmojiItem.create(":disappointed:", R.drawable.emoji_disappointed, true, 35));
        EMOJIS.put("confounded", EmojiItem.create(":confounded:", R.drawable.emoji_confounded, true, 36));
        EMOJIS.put("fearful", EmojiItem.create(":fearful:", R.drawable.emoji_fearful, true, 37));
        EMOJIS.put("cold_sweat", EmojiItem.create(":cold_sweat:", R.drawable.emoji_cold_sweat, true, 38));
        EMOJIS.put("persevere", EmojiItem.create(":persevere:", R.drawable.emoji_persevere, true, 39));
        EMOJIS.put("cry", EmojiItem.create(":cry:", R.drawable.emoji_cry, true, 40));
        EMOJIS.put("sob", EmojiItem.create(":sob:", R.drawable.emoji_sob, true, 41));
        EMOJIS.put("joy", EmojiItem.create(":joy:", R.drawable.emoji_joy, true, 42));
        EMOJIS.put("astonished", EmojiItem.create(":astonished:", R.drawable.emoji_astonished, true, 43));
        EMOJIS.put("scream", EmojiItem.create(":scream:", R.drawable.emoji_scream, true, 44));
        EMOJIS.put("neckbeard", EmojiItem.create(":neckbeard:", R.drawable.emoji_neckbeard, true, 45));
        EMOJIS.put("tired_face", EmojiItem.create(":tired_face:", R.drawable.emoji_tired_face, true, 46));
        EMOJIS.put("angry", EmojiItem.create(":angry:", R.drawable.emoji_angry, true, 47));
        EMOJIS.put("rage", EmojiItem.create(":rage:", R.drawable.emoji_rage, true, 48));
        EMOJIS.put("triumph", EmojiItem.create(":triumph:", R.drawable.emoji_triumph, true, 49));
        EMOJIS.put("sleepy", EmojiItem.create(":sleepy:", R.drawable.emoji_sleepy, true, 50));
        EMOJIS.put("yum", EmojiItem.create(":yum:", R.drawable.emoji_yum, true, 51));
        EMOJIS.put("mask", EmojiItem.create(":mask:", R.drawable.emoji_mask, true, 52));
        EMOJIS.put("sunglasses", EmojiItem.create(":sunglasses:", R.drawable.emoji_sunglasses, true, 53));
        EMOJIS.put("dizzy_face", EmojiItem.create(":dizzy_face:", R.drawable.emoji_dizzy_face, true, 54));
        EMOJIS.put("imp", EmojiItem.create(":imp:", R.drawable.emoji_imp, true, 55));
        EMOJIS.put("smiling_imp", EmojiItem.create(":smiling_imp:", R.drawable.emoji_smiling_imp, true, 56));
        EMOJIS.put("neutral_face", EmojiItem.create(":neutral_face:", R.drawable.emoji_neutral_face, true, 57));
        EMOJIS.put("no_mouth", EmojiItem.create(":no_mouth:", R.drawable.emoji_no_mouth, true, 58));
        EMOJIS.put("innocent", EmojiItem.create(":innocent:", R.drawable.emoji_innocent, true, 59));
        EMOJIS.put("alien", EmojiItem.create(":alien:", R.drawable.emoji_alien, true, 60));
        EMOJIS.put("yellow_heart", EmojiItem.create(":yellow_heart:", R.drawable.emoji_yellow_heart, true, 61));
        EMOJIS.put("blue_heart", EmojiItem.create(":blue_heart:", R.drawable.emoji_blue_heart, true, 62));
        EMOJIS.put("purple_heart", EmojiItem.create(":purple_heart:", R.drawable.emoji_purple_heart, true, 63));
        EMOJIS.put("heart", EmojiItem.create(":heart:", R.drawable.emoji_heart, true, 64));
        EMOJIS.put("green_heart", EmojiItem.create(":green_heart:", R.drawable.emoji_green_heart, true, 65));
        EMOJIS.put("broken_heart", EmojiItem.create(":broken_heart:", R.drawable.emoji_broken_heart, true, 66));
        EMOJIS.put("heartbeat", EmojiItem.create(":heartbeat:", R.drawable.emoji_heartbeat, true, 67));
        EMOJIS.put("heartpulse", EmojiItem.create(":heartpulse:", R.drawable.emoji_heartpulse, true, 68));
        EMOJIS.put("two_hearts", EmojiItem.create(":two_hearts:", R.drawable.emoji_two_hearts, true, 69));
        EMOJIS.put("revolving_hearts", EmojiItem.create(":revolving_hearts:", R.drawable.emoji_revolving_hearts, true, 70));
        EMOJIS.put("cupid", EmojiItem.create(":cupid:", R.drawable.emoji_cupid, true, 71));
        EMOJIS.put("sparkling_heart", EmojiItem.create(":sparkling_heart:", R.drawable.emoji_sparkling_heart, true, 72));
        EMOJIS.put("boom", EmojiItem.create(":boom:", R.drawable.emoji_boom, true, 73));
        EMOJIS.put("exclamation", EmojiItem.create(":exclamation:", R.drawable.emoji_exclamation, true, 74));
        EMOJIS.put("question", EmojiItem.create(":question:", R.drawable.emoji_question, true, 75));
        EMOJIS.put("zzz", EmojiItem.create(":zzz:", R.drawable.emoji_zzz, true, 76));
        EMOJIS.put("notes", EmojiItem.create(":notes:", R.drawable.emoji_notes, true, 77));
        EMOJIS.put("musical_note", EmojiItem.create(":musical_note:", R.drawable.emoji_musical_note, true, 78));
        EMOJIS.put("fire", EmojiItem.create(":fire:", R.drawable.emoji_fire, true, 79));
        EMOJIS.put("shit", EmojiItem.create(":shit:", R.drawable.emoji_shit, true, 80));
        EMOJIS.put("thumbsup", EmojiItem.create(":thumbsup:", R.drawable.emoji_thumbsup, true, 81));
        EMOJIS.put("thumbsdown", EmojiItem.create(":thumbsdown:", R.drawable.emoji_thumbsdown, true, 82));
        EMOJIS.put("ok_hand", EmojiItem.create(":ok_hand:", R.drawable.emoji_ok_hand, true, 83));
        EMOJIS.put("punch", EmojiItem.create(":punch:", R.drawable.emoji_punch, true, 84));
        EMOJIS.put("fist", EmojiItem.create(":fist:", R.drawable.emoji_fist, true, 85));
        EMOJIS.put("v", EmojiItem.create(":v:", R.drawable.emoji_v, true, 86));
        EMOJIS.put("wave", EmojiItem.create(":wave:", R.drawable.emoji_wave, true, 87));
        EMOJIS.put("hand", EmojiItem.create(":hand:", R.drawable.emoji_hand, true, 88));
        EMOJIS.put("open_hands", EmojiItem.create(":open_hands:", R.drawable.emoji_open_hands, true, 89));
        EMOJIS.put("point_up", EmojiItem.create(":point_up:", R.drawable.emoji_point_up, true, 90));
        EMOJIS.put("point_down", EmojiItem.create(":point_down:", R.drawable.emoji_point_down, true, 91));
        EMOJIS.put("point_left", EmojiItem.create(":point_left:", R.drawable.emoji_point_left, true, 92));
        EMOJIS.put("point_right", EmojiItem.create(":point_right:", R.drawable.emoji_point_right, true, 93));
        EMOJIS.put("raised_hands", EmojiItem.create(":raised_hands:", R.drawable.emoji_raised_hands, true, 94));
        EMOJIS.put("pray", EmojiItem.create(":pray:", R.drawable.emoji_pray, true, 95));
        EMOJIS.put("point_up_2", EmojiItem.create(":point_up_2:", R.drawable.emoji_point_up_2, true, 96));
        EMOJIS.put("clap", EmojiItem.create(":clap:", R.drawable.emoji_clap, true, 97));
        EMOJIS.put("muscle", EmojiItem.create(":muscle:", R.drawable.emoji_muscle, true, 98));
        EMOJIS.put("metal", EmojiItem.create(":metal:", R.drawable.emoji_metal, true, 99));
        EMOJIS.put("walking", EmojiItem.create(":walking:", R.drawable.emoji_walking, true, 100));
        EMOJIS.put("running", EmojiItem.create(":running:", R.drawable.emoji_running, true, 101));
        EMOJIS.put("couple", EmojiItem.create(":couple:", R.drawable.emoji_couple, true, 102));
        EMOJIS.put("family", EmojiItem.create(":family:", R.drawable.emoji_family, true, 103));
        EMOJIS.put("lips", EmojiItem.create(":lips:", R.drawable.emoji_lips, true, 104));
        EMOJIS.put("kiss", EmojiItem.create(":kiss:", R.drawable.emoji_kiss, true, 105));
    }

    /**
     * Sets bounds to the drawable's intrinsic size, so a caller that draws it without resizing
     * gets its natural dimensions; EmojiParser overrides these bounds with a square size right
     * after.
     */
    public static Drawable getDrawable2(EmojiItem item) {
        // Resources.getDrawable throws for an unknown resource id rather than returning null.
        Drawable drawable = Utils.getApp().getResources().getDrawable(item.drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }

    /**
     * Plain map lookup by bare shortcode; it returns null for any key not in the table, including
     * uppercase forms such as 'SMILE' that EmojiParser's case-insensitive pattern accepts.
     */
    public static EmojiItem findEmoji(String shortcode) {
        return EMOJIS.get(shortcode);
    }

    /**
     * Copies every emoji from the map, adds extra entries with isEmoji false and the
     * R.drawable.goi image, and then sorts the whole list by index. A new list is built on every
     * call.
     */
    public static ArrayList<EmojiItem> getSortedEmojis() {

        ArrayList<EmojiItem> emojiItems = new ArrayList<>();
        // Counts loop passes from 0 and alone decides where extras go; it is never compared with
        // an emoji's own index field.
        int index = 0;
        // Counts extras added by the periodic branch, so the final extra can be shifted past them.
        int delIndex = 0;
        // values() yields entries in hash order, which matches no index order; the sort below
        // restores index order.
        Iterator<EmojiItem> it = EMOJIS.values().iterator();
        int size = EMOJIS.size();
        while (it.hasNext()) {
            emojiItems.add(it.next());

            // a delete key after every 23 emojis and after the last one
            if (index != 0 && index % 23 == 0) {
                // At counter values 23, 46, 69 and 92 this gives positions 24, 47, 70 and 93. Each
                // shares its index with an emoji, and the comparator's tie rule puts the extra
                // first, so it follows the 23 emojis before it. Its shortcode takes the form
                // [(-24)].
                int position = index + 1;
                delIndex++;
                emojiItems.add(EmojiItem.create("[(-" + position + ")]", R.drawable.goi, false, position));
            } else if (index == size - 1) {
                // On the last pass (counter 104, and 104 % 23 is 12), position = 104 + 4 = 108,
                // above the highest emoji index of 105, so this extra sorts to the very end after
                // emojis 93 to 105. If the final counter were a multiple of 23, only the periodic
                // branch would run.
                int position = index + delIndex;
                emojiItems.add(EmojiItem.create("[(-" + position + ")]", R.drawable.goi, false, position));
            }

            index++;
        }

        // 排序
        Collections.sort(emojiItems, new Comparator<EmojiItem>() {
            @Override
            public int compare(EmojiItem lhs, EmojiItem rhs) {
                // Orders by index ascending. Equal indices occur only between an extra and the
                // emoji that shares its value, because emoji indices and extra positions are each
                // unique.
                if (lhs.index > rhs.index) {
                    return 1;
                } else if (lhs.index < rhs.index) {
                    return -1;
                } else {
                    // On a tie the non-emoji goes first: emoji(24) as lhs against extra(24) as rhs
                    // returns 1, so the emoji moves after the extra.
                    if (lhs.isEmoji) {
                        return 1;
                    } else if (rhs.isEmoji) {
                        return -1;
                    }
                    return 0;
                }
            }
        });

        // The list holds 105 emojis plus 5 extras, 110 items in all.
        return emojiItems;
    }

}
