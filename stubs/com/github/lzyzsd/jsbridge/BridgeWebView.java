// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves;
// written from the app's calls only.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way message bridge. The page sees {@code window.WebViewJavascriptBridge} with
 * {@code registerHandler(name, fn(data, respond))} and {@code callHandler(name, data, callback)};
 * the app registers {@link BridgeHandler}s by name and calls page handlers with {@link #callHandler}.
 */
public class BridgeWebView extends WebView {

    private static final String JS_INTERFACE = "__nativeBridge";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0,native=window." + JS_INTERFACE + ";"
            + "window.WebViewJavascriptBridge={"
            + "init:function(f){this._default=f;},"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++seq);callbacks[id]=cb;}"
            + "native.send(n,d==null?'':(typeof d==='string'?d:JSON.stringify(d)),id);},"
            + "_fromNative:function(n,d,id){var h=handlers[n]||this._default;if(!h){return;}"
            + "h(d,function(r){if(id){native.respond(id,r==null?'':(typeof r==='string'?r:JSON.stringify(r)));}});},"
            + "_response:function(id,d){var cb=callbacks[id];if(cb){delete callbacks[id];cb(d);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callbackSeq;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page handler registered under handlerName; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String id = "";
        if (responseCallback != null) {
            id = "java_cb_" + (++callbackSeq);
            callbacks.put(id, responseCallback);
        }
        // Calls made before the bridge script is injected are sent at once rather than held back,
        // unlike the library, which queues them until the page has finished loading.
        runJs("WebViewJavascriptBridge._fromNative(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ");");
    }

    void injectBridge() {
        runJs(BRIDGE_JS);
    }

    private void runJs(String script) {
        loadUrl("javascript:" + script);
    }

    /** Methods the page calls; they arrive on a binder thread and are handed to the main thread. */
    private class NativeSide {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    // A name with no registered handler is dropped without an answer, while the
                    // library hands it to its default handler.
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (callbackId != null && !callbackId.isEmpty()) {
                                runJs("WebViewJavascriptBridge._response(" + JSONObject.quote(callbackId) + ","
                                        + JSONObject.quote(response == null ? "" : response) + ");");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
