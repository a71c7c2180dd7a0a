/*
 * Singleton that replaces WeekRankSwitch's in-memory fields with preference storage under the
 * WeekRankSwitch group. It registers itself with SaverRegistry, so WeekRankSwitch objects handed
 * to saveClass are copied into storage.
 */
package com.melnotia.maimai.net.model.room;

import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.saver.ClassSaver;
import com.melnotia.maimai.saver.SaverRegistry;

public final class WeekRankSwitchPreference extends WeekRankSwitch implements ClassSaver{

	private static WeekRankSwitchPreference sPreference;

	private WeekRankSwitchPreference(){}

	static{
		// Runs at class initialization, so the first call to get() registers the singleton before
		// returning it.
		SaverRegistry.register(WeekRankSwitch.class, get());
	}

	public static WeekRankSwitchPreference get(){
		if(sPreference == null){
			synchronized (WeekRankSwitchPreference.class){
				if(sPreference == null){
					sPreference = new WeekRankSwitchPreference();
				}
			}
		}
		return sPreference;
	}

	@Override
	public String getUrl() {
		// Reads fall back to the inherited field, which this class never sets because its setters
		// are overridden, so the defaults are null and false.
		return PreferenceClient.getPref("WeekRankSwitch","url",super.getUrl());
	}

	@Override
	public boolean isShow() {
		return (Boolean) PreferenceClient.getPref("WeekRankSwitch","show",Boolean.valueOf(super.isShow()));
	}

	@Override
	public <T> void saveClass(T classes) {
		if(!(classes instanceof WeekRankSwitch)){
			return;
		}
		WeekRankSwitch weekRankSwitch = (WeekRankSwitch) classes;
		setShow(weekRankSwitch.isShow());
		setUrl(weekRankSwitch.getUrl());
	}

	@Override
	public void setShow(boolean show) {
		PreferenceClient.putPref("WeekRankSwitch","show",Boolean.valueOf(show));
	}

	@Override
	public void setUrl(String url) {
		PreferenceClient.putPref("WeekRankSwitch","url",url);
	}
}
