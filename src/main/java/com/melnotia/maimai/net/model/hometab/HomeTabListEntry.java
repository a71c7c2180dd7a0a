/*
 * Serializable wrapper around the list of home tabs returned in one response; the list is stored
 * and returned as is, so it may be null if never set.
 */
package com.melnotia.maimai.net.model.hometab;

import java.io.Serializable;
import java.util.List;

public class HomeTabListEntry implements Serializable {

    private List<HomeTabInfo> tapList;

    public List<HomeTabInfo> getTapList() {
        return tapList;
    }

    public void setTapList(List<HomeTabInfo> tapList) {
        this.tapList = tapList;
    }

    @Override
    public String toString() {
        return "HomeTabListEntry{" +
                "tapList=" + tapList +
                '}';
    }
}
