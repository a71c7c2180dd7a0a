/*
 * Serializable gift catalogue holding a version, quantity options, the full gift list, two lists
 * of gift ids and the grade levels. getShowGiftList and getAristocracyList turn an id list into
 * UserGift wrappers. Each id is matched against giftList by gid, and ids with no matching gift are
 * dropped. Output follows the order of the id list, not the order of giftList.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftConfig implements Serializable {

    private String version;
    private List<NumList> numList;

    private List<Gift> giftList;
    private List<Integer> showList;            // 显示的礼物列表

    private List<Integer> aristocracyGiftList; //贵族礼物位置保存集合

    private List<Grade> grade; //需要贵族等级 [1, 2, 3]

    public List<NumList> getNumList() {
        return numList;
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    public List<Grade> getGrade() {
        return grade;
    }

    /**
     * Example: showList [5, 9, 3] with giftList holding gifts 3 and 5 yields two entries, gift 5
     * then gift 3, and id 9 is skipped. The result is an empty list, never null, when either list
     * is null or showList is empty.
     */
    public List<UserGift> getShowGiftList() {
        List<UserGift> showGiftList = new ArrayList<>();
        if (giftList != null && showList != null && showList.size() > 0) {
            int size = showList.size();
            for (int i = 0; i < size; i++) {
                // indexOf relies on Gift.equals comparing gid only, so a bare Gift(id) finds the
                // full entry. When gids repeat, the first match wins.
                int index = giftList.indexOf(new Gift(showList.get(i)));
                if (index != -1) {
                    UserGift showGift = new UserGift();
                    showGift.setGift(giftList.get(index));
                    // Every wrapped gift starts with a count of 0. The wrappers are new objects,
                    // but they share the Gift instances held in giftList.
                    showGift.setNum(0);
                    showGiftList.add(showGift);
                }
            }
        }
        return showGiftList;
    }


    public void setNumList(List<NumList> numList) {
        this.numList = numList;
    }

    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    public void setGrade(List<Grade> grade) {
        this.grade = grade;
    }

    /**
     * Same lookup as getShowGiftList, driven by aristocracyGiftList instead. Each call builds
     * fresh wrappers, and the result is empty rather than null when there is nothing to match.
     */
    public List<UserGift> getAristocracyList() {
        List<UserGift> resultList = new ArrayList<>();
        if (giftList != null && aristocracyGiftList != null && aristocracyGiftList.size() > 0) {
            int size = aristocracyGiftList.size();
            for (int i = 0; i < size; i++) {
                int index = giftList.indexOf(new Gift(aristocracyGiftList.get(i)));
                if (index != -1) {
                    UserGift showGift = new UserGift();
                    showGift.setGift(giftList.get(index));
                    showGift.setNum(0);
                    resultList.add(showGift);
                }
            }
        }
        return resultList;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
