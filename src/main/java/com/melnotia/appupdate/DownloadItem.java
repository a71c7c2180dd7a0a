/*
 * Mutable download request whose progress field is updated in place while downloading.
 */
package com.melnotia.appupdate;

public class DownloadItem {
    public String url;
    public String savePath;
    public String fileName;

    public float progress;

}
