package com.melnotia.maimai.upload;

/**
 * Build settings of the upload module (normally generated from its build file).
 * OSS_EDNPOINT is the object-storage endpoint the uploads go to; it follows the api URL setting.
 */
public final class BuildConfig {
  public static final String OSS_EDNPOINT = com.melnotia.maimai.RemoteConfigManager.UrlConfig.apiUrl;
}
