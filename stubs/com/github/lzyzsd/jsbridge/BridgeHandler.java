// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves;
// written from the app's calls only.
package com.github.lzyzsd.jsbridge;

/**
 * Handles one named call from the page; the page gets whatever is passed to the callback.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
