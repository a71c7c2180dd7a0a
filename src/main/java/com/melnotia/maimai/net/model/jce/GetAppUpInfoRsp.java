/*
 * Holds three flags and three strings as public fields with no accessors; toString lists all six,
 * with the strings in single quotes, so an unset sNotice prints as sNotice='null'.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetAppUpInfoRsp implements Serializable {
    public boolean isForce;
    public boolean isNeedNotice;
    public boolean showOfficeDownload;
    public String sNotice;
    public String sUrl;
    public String sVersion;

    public String toString() {
        return "GetAppUpInfoRsp{sVersion='" + this.sVersion + '\'' + ", sNotice='" + this.sNotice + '\'' + ", sUrl='" + this.sUrl + '\'' + ", isForce=" + this.isForce + ", isNeedNotice=" + this.isNeedNotice + ", showOfficeDownload=" + this.showOfficeDownload + '}';
    }
}
