/*
 * Builds, once at class load, the catalogue of expressions keyed by id and two display lists drawn
 * from it, one for chat and one for seats. Lookups by id, both lists and the gif paths are all
 * static, and gif paths join a base image directory with the numeric id. The dialog lays out pages
 * straight from these lists, so list order is display order.
 */
package com.melnotia.maimai.chatinput.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;

import com.mika.alo.R;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.dallevex.keke.notice.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressionRegistry {
    /**
     * ArrayMap does not keep insertion order, so the lists below, not this map, set the order
     * expressions are shown in.
     */
    private static Map<Integer, ExpressionInfo> expressionsById = new ArrayMap<>();

    /**
     * Returned directly by the getters, so a change made through a returned list is seen by every
     * caller.
     */
    private static List<ExpressionInfo> chatExpressions = new ArrayList<>();
    private static List<ExpressionInfo> seatExpressions = new ArrayList<>();

    /**
     * Per-expression frame arrays: six frames for dice, three for mora, two for truth, nine for
     * sequence and one for light.
     */
    static int[] diceFrames = new int[]{
            R.drawable.e_0001_1,
            R.drawable.e_0001_2,
            R.drawable.e_0001_3,
            R.drawable.e_0001_4,
            R.drawable.e_0001_5,
            R.drawable.e_0001_6
    };

    static int[] moraFrames = new int[]{
            R.drawable.e_0002_3,
            R.drawable.e_0002_1,
            R.drawable.e_0002_2
    };

    static int[] truthFrames = new int[]{
            R.drawable.e_0003_01,
            R.drawable.e_0003_05
    };

    static int[] sequenceFrames = new int[]{
            R.drawable.e_0004_0,
            R.drawable.e_0004_1,
            R.drawable.e_0004_2,
            R.drawable.e_0004_3,
            R.drawable.e_0004_4,
            R.drawable.e_0004_5,
            R.drawable.e_0004_6,
            R.drawable.e_0004_7,
            R.drawable.e_0004_8
    };

    static int[] lightFrames = new int[]{
            R.drawable.e_1016_01
    };

    static {
        // Names are read from string resources once here, so they keep the language active at
        // class load. These first five entries are the only ones given frame arrays and non-zero
        // categories; 1013 uses its single frame as its icon too.
        expressionsById.put(1, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_dice), 1, R.drawable.e_0001_p, diceFrames, R.drawable.e_0001, 1));
        expressionsById.put(4, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_mora), 4, R.drawable.e_0002_p, moraFrames, R.drawable.e_0002, 4));
        expressionsById.put(3, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_truth), 3, R.drawable.e_0003_p, truthFrames, R.drawable.e_0003, 3));
        expressionsById.put(2, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_sequence), 2, R.drawable.e_0004_p, sequenceFrames, R.drawable.e_0004, 2));
        expressionsById.put(1013, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_light), 1013, R.drawable.e_1016_01, lightFrames, R.drawable.e_1016, 5));

        // The remaining entries have null frames and category 0, with only an icon and a gif.
        expressionsById.put(2001, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_laugh), 2001, R.drawable.e_2001_3, null, R.drawable.e_2001, 0));
        expressionsById.put(2002, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_drool), 2002, R.drawable.e_2002_1, null, R.drawable.e_2002, 0));
        expressionsById.put(2003, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_cry), 2003, R.drawable.e_2003_11, null, R.drawable.e_2003, 0));
        expressionsById.put(2004, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_kiss), 2004, R.drawable.e_2004_5, null, R.drawable.e_2004, 0));
        expressionsById.put(2005, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_pooh), 2005, R.drawable.e_2005_4, null, R.drawable.e_2005, 0));
        expressionsById.put(2006, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_speechless), 2006, R.drawable.e_2006_3, null, R.drawable.e_2006, 0));
        expressionsById.put(2007, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_hug), 2007, R.drawable.e_2007_3, null, R.drawable.e_2007, 0));
        expressionsById.put(2008, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_slap), 2008, R.drawable.e_2008_1, null, R.drawable.e_2008, 0));
        expressionsById.put(2012, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_angry), 2012, R.drawable.e_2012_4, null, R.drawable.e_2012, 0));
        expressionsById.put(2013, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_frown), 2013, R.drawable.e_2013_4, null, R.drawable.e_2013, 0));
        expressionsById.put(2015, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_shocked), 2015, R.drawable.e_2015_19, null, R.drawable.e_2015, 0));
        expressionsById.put(2016, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_coolGay), 2016, R.drawable.e_2016_3, null, R.drawable.e_2016, 0));
        expressionsById.put(2019, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_ghost), 2019, R.drawable.e_2019_6, null, R.drawable.e_2019, 0));
        expressionsById.put(2020, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_puke), 2020, R.drawable.e_2020_5, null, R.drawable.e_2020, 0));
        expressionsById.put(2021, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_come), 2021, R.drawable.e_2021_8, null, R.drawable.e_2021, 0));
        // 2010, 2011, 2014 and 2023 are registered but not added to either list, so they are
        // reachable only through getExpressionById.
        expressionsById.put(2010, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_tongue), 2010, R.drawable.e_2010_5, null, R.drawable.e_2010, 0));
        expressionsById.put(2011, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_bubble), 2011, R.drawable.e_2011_8, null, R.drawable.e_2011, 0));
        expressionsById.put(2014, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_music), 2014, R.drawable.e_2014_2, null, R.drawable.e_2014, 0));
        expressionsById.put(2023, ExpressionInfo.create(ResourceUtils.getString(R.string.expression_touchhead), 2023, R.drawable.e_2023_6, null, R.drawable.e_2023, 0));

        // Chat list: the five frame-based expressions first, then fifteen others, 20 in all, which
        // fill two full pages of ten in the dialog.
        chatExpressions.add(expressionsById.get(1));
        chatExpressions.add(expressionsById.get(4));
        chatExpressions.add(expressionsById.get(3));
        chatExpressions.add(expressionsById.get(2));
        chatExpressions.add(expressionsById.get(1013));
        chatExpressions.add(expressionsById.get(2001));
        chatExpressions.add(expressionsById.get(2002));
        chatExpressions.add(expressionsById.get(2003));
        chatExpressions.add(expressionsById.get(2004));
        chatExpressions.add(expressionsById.get(2005));
        chatExpressions.add(expressionsById.get(2006));
        chatExpressions.add(expressionsById.get(2007));
        chatExpressions.add(expressionsById.get(2008));
        chatExpressions.add(expressionsById.get(2012));
        chatExpressions.add(expressionsById.get(2013));
        chatExpressions.add(expressionsById.get(2015));
        chatExpressions.add(expressionsById.get(2016));
        chatExpressions.add(expressionsById.get(2019));
        chatExpressions.add(expressionsById.get(2020));
        chatExpressions.add(expressionsById.get(2021));

        // The seat list holds only the five frame-based expressions, which fit on one page.
        seatExpressions.add(expressionsById.get(1));
        seatExpressions.add(expressionsById.get(4));
        seatExpressions.add(expressionsById.get(3));
        seatExpressions.add(expressionsById.get(2));
        seatExpressions.add(expressionsById.get(1013));
    }

    public static List<ExpressionInfo> getSeatExpressions() {
        return seatExpressions;
    }

    public static List<ExpressionInfo> getChatExpressions() {
        return chatExpressions;
    }

    /**
     * Bounds are set to the intrinsic size because a drawable with empty bounds draws nothing.
     */
    public static Drawable loadDrawable(Context context, EmojiItem item) {
        Drawable d = context.getResources().getDrawable(item.drawableRes);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /**
     * Computed once at class load from the image directory returned at that moment.
     */
    private static String basePath = ResourceKeys.getImageDir() + "expression/";

    /**
     * For example id 2001 gives basePath + "2001.gif"; getGifPath builds the same path from an
     * ExpressionInfo's id.
     */
    public static String getGifPathById(int id) {
        return basePath + id + ".gif";
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static ExpressionInfo getExpressionById(int id) {
        return expressionsById.get(id);
    }

    public static String getGifPath(ExpressionInfo info) {
        return basePath + info.id + ".gif";
    }

}
