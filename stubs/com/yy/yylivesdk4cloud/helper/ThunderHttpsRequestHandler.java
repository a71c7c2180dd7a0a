// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud.helper;

/**
 * Runs HTTPS requests the native engine asks for. The stand-in engine never asks for one, so a
 * request is only logged.
 */
public class ThunderHttpsRequestHandler {
    public void send(String url, int target) {
        ThunderLog.info("ThunderHttps", "request not sent, no voice service here: target=%d url=%s", target, url);
    }
}
