package com.melnotia.maimai.net.model;

/**
 * One tab of the ranking page, from CommonConfig.rankingList: its title, the H5 page it shows and
 * its kind (1 sent, 2 received, 3 room, 4 week, 5 family).
 */
public class RankTab {

    private String name;

    private int type;

    private String url;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
