/*
 * Plain bean holding a url and a show flag; WeekRankSwitchPreference overrides its accessors to
 * persist them.
 */
package com.melnotia.maimai.net.model.room;

public class WeekRankSwitch {

	private String url;
	private boolean show;

	public String getUrl() {
		return url;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
