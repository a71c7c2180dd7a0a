// Stand-in for the YY Thunder voice SDK (not available here), written from the app's calls.
package com.yy.yylivesdk4cloud;

/**
 * Receives the voice engine's log lines once set with ThunderEngine.setLogCallback.
 */
public interface IThunderLogCallback {
    void onThunderLogWithLevel(int level, String tag, String msg);
}
