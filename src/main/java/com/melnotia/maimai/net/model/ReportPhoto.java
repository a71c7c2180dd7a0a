package com.melnotia.maimai.net.model;

/**
 * One cell of the report screen's photo grid: an uploaded photo's url, or the add-photo cell
 * (type 1099).
 */
public class ReportPhoto {
    public int type;
    public String url;
}
