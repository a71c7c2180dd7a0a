// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves;
// written from the app's calls only.
package com.github.lzyzsd.jsbridge;

/**
 * Receives the answer to a bridge call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
