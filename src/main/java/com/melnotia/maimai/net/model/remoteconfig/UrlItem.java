/*
 * Wraps a single UrlSettings value; toString prints it labelled Dev.
 */
package com.melnotia.maimai.net.model.remoteconfig;

public class UrlItem {

	public UrlSettings urlSettings;

	@Override
	public String toString() {
		return "Dev{" + 
			"urlSettings = '" + urlSettings + '\'' + 
			"}";
		}
}
