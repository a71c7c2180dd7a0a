package com.melnotia.maimai.upload;

/**
 * Build settings of the upload module (normally generated from its build file).
 * OSS_EDNPOINT is the object-storage endpoint the uploads go to; it points at this machine
 * (the backend stand-in on loopback) and is set per build.
 */
public final class BuildConfig {
  public static final String OSS_EDNPOINT = "http://127.0.0.1:8080";
}
