package com.melnotia.kito.share;

import java.io.Serializable;

/**
 * What to share and where: the target platform type (1 = Facebook), the link, its cover image,
 * title and text. Serializable so it can travel in the share dialog's arguments.
 */
public class ShareInfo implements Serializable {

    private final int type;
    private String title;
    private String content;
    private String url;
    private String cover;

    public ShareInfo(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
