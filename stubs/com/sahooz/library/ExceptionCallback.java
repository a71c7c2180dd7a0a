// Stand-in for the sahooz country picker library (com.sahooz.library; the app used a modified copy),
// which no registry here serves; written from the app's calls only.
package com.sahooz.library;

/**
 * Told when the country list could not be built.
 */
public interface ExceptionCallback {

    void onException(Exception e);
}
