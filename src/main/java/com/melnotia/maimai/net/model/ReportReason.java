/*
 * Holds a report reason's text plus a mutable selected flag that starts as false.
 */
package com.melnotia.maimai.net.model;

public class ReportReason {
    public String text;
    public boolean selected;

    public ReportReason(String text) {
        this.text = text;
    }
}
