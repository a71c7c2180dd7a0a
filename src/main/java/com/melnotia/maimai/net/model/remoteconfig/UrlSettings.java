package com.melnotia.maimai.net.model.remoteconfig;

/**
 * The addresses of one environment: REST API, websocket, H5 pages and the official website.
 */
public class UrlSettings {

	public String apiUrl;

	public String wsUrl;

	public String h5Url;

	public String officialWebsite;

	@Override
	public String toString() {
		return "UrlSettings{" +
			"apiUrl = '" + apiUrl + '\'' +
			",wsUrl = '" + wsUrl + '\'' +
			",h5Url = '" + h5Url + '\'' +
			",officialWebsite = '" + officialWebsite + '\'' +
			"}";
	}
}
