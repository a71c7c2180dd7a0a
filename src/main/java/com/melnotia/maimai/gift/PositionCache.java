/*
 * Keeps an int[] per integer type in a lazily created static map. getPosition returns {-1, -1}
 * when nothing is stored or the stored array has fewer than two entries.
 */
package com.melnotia.maimai.gift;

import java.util.HashMap;

public class PositionCache {
    private static HashMap<Integer, int[]> cache;

    private static HashMap<Integer, int[]> getCache(){
        if(cache == null){
            cache = new HashMap<>();
        }
        return cache;
    }

    public static int[] getPosition(int type){
        int[] position = null;
        if(getCache().containsKey(type)){
            position = getCache().get(type);
        }
        if(position == null || position.length < 2){
            position = new int[]{-1, -1};
        }
        return position;
    }

    /**
     * Stores the caller's array itself, and getPosition returns it as is, so later changes to it
     * show in reads.
     */
    public static void setPosition(int type, int[] position){
        getCache().put(type, position);
    }
}
