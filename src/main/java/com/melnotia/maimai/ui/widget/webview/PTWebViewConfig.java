/*
 * Holds the options for one web view screen and carries them between components as a Parcelable.
 * The public constructor normalises the URL, while the Parcel constructor and writeToParcel must
 * handle the six fields in the same order.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PTWebViewConfig implements Parcelable {

    public boolean showTitleBar = true;
    public String title;
    public String url;
    public boolean cacheEnabled;
    public boolean showBackButton=true;
    public boolean showCloseButton=true;

	public PTWebViewConfig( String url ) {
		if ( !TextUtils.isEmpty(url) && !url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8))
            this.url = "http://" + url;
		else
			this.url = url;
	}

    /**
     * Reads fields in exactly the order writeToParcel wrote them, each boolean as one byte where
     * nonzero means true; the URL is taken as stored, without the prefix rule.
     */
    protected PTWebViewConfig(Parcel in) {
        showTitleBar = in.readByte() != 0;
        title = in.readString();
        url = in.readString();
        cacheEnabled = in.readByte() != 0;
        showBackButton = in.readByte()!=0;
        showCloseButton = in.readByte()!=0;
    }

    public static final Creator<PTWebViewConfig> CREATOR = new Creator<PTWebViewConfig>() {
        @Override
        public PTWebViewConfig createFromParcel( Parcel in) {
            return new PTWebViewConfig(in);
        }

        @Override
        public PTWebViewConfig[] newArray(int size) {
            return new PTWebViewConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeByte((byte) ( showTitleBar ? 1 : 0 ) );
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) ( cacheEnabled ? 1 : 0) );
        dest.writeByte((byte) (showBackButton?1:0));
        dest.writeByte((byte) (showCloseButton?1:0));
    }
}
