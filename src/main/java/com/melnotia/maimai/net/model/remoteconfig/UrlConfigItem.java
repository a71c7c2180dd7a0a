package com.melnotia.maimai.net.model.remoteconfig;

/**
 * Server addresses per environment, from the remote config key "base".
 */
public class UrlConfigItem {

	public UrlItem prod;

	public UrlItem dev;

	public UrlItem prev;

	public UrlItem test;

	@Override
	public String toString() {
		return "UrlConfigItem{" +
			"prod = '" + prod + '\'' +
			",dev = '" + dev + '\'' +
			",prev = '" + prev + '\'' +
			",test = '" + test + '\'' +
			"}";
	}
}
