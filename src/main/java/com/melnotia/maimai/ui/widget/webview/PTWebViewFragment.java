/*
 * Hosts a JS-bridge web view inside a dialog fragment, driven by a parcelable config passed
 * through the fragment arguments. onViewCreated runs a fixed sequence: read the config, bind
 * views, set the title, register listeners and bridge handlers, apply web settings, install the
 * clients, then load the configured URL and clear history. Page scripts call named bridge handlers
 * to toggle refresh, show the copy or custom-icon buttons, set the title, share, download images,
 * copy text, request image uploads and update the cached user's aristocracy fields. Native code
 * answers through bridge callbacks or callHandler. Per-URL button state lives in two maps that
 * SslAwareWebClient reads on page finish and goBack prunes, and an optional DismissGuard can veto
 * dismissals.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dallevex.keke.download.task.listener.SimpleDownloadListener;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ResourceKeys;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.module.main.gift.HorseGiftFragment;
import com.melnotia.maimai.module.setting.SimpleWebActivity;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.MarqueTextView;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ImageSaver;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.rom.RomUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PTWebViewFragment extends BaseDialogFragment {

    /**
     * Package-visible so ShareCallback and SslAwareWebClient log under the same tag.
     */
    static String TAG = "PTWebViewFragment";
    /**
     * Arguments key under which newInstance stores the config and loadConfig reads it back.
     */
    private static final String CONFIG_KEY = "KEY_CONFIG";

    BridgeWebView webView;
    private ProgressBar progressBar;
    ImageButton copyButton;
    private SwipeRefreshLayout swipeLayout;
    private ImageButton backButton;
    private ImageButton closeButton;
    ImageView customIconButton;
    /**
     * Raised by loadUrlAndClearHistory and consumed once by
     * SslAwareWebClient.doUpdateVisitedHistory, which then clears history so the new page has
     * nothing behind it.
     */
    boolean clearHistoryPending = false;
    /**
     * Receives progress, error and page-finished notifications; may be null, and every caller
     * checks for that.
     */
    PTWebViewCallback pageListener;
    /**
     * Maps the URL reported by webView.getUrl() when a page asked for a custom icon to that icon's
     * address; onRightIconClick and onPageFinished test membership by the current URL.
     */
    Map<String ,String> iconUrls = new ArrayMap<>();
    /**
     * Per-URL copy-button choice set by handleButtons; URLs without an entry get a visible copy
     * button in onPageFinished.
     */
    Map<String ,Boolean> copyButtonVisibility = new ArrayMap<>();
    private MarqueTextView titleView;
    private View webHead;
    private PTWebViewConfig config;
    /**
     * True only between a pull-to-refresh and the next 100% progress, so the refresh spinner shows
     * for that reload and not for ordinary navigation.
     */
    private boolean reloadRequested;
    private DismissGuard dismissGuard;
    /**
     * Set only after a dismissal actually goes through; onDestroy uses it to tell the guard when
     * the fragment ended without a permitted dismissal.
     */
    private boolean dismissed;
    /**
     * Wires the native buttons and registers every bridge handler; must run after initView because
     * all the bound views are dereferenced here.
     */
    private void initListener() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves touch handling to the web view itself.
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through web history first, and closes the dialog only when there is
                // nothing to go back to.
                if (!goBack()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies config.url, the URL the fragment was opened with, not the page currently
                // shown.
                ActivityNavigator.copyToClipboard(config.url);
                ToastUtils.show(R.string.url_copy);
            }
        });
        customIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightIconClick();
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on a single, non-repeated release of back; returning false when
                // history is empty lets other handlers receive the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                    return goBack();
                }
                return false;
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    // Flag is set before reload so onProgressChanged can drive the swipe spinner
                    // for this load.
                    reloadRequested = true;
                    webView.reload();
                }
            }
        });
        swipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Pull-to-refresh may start only when the page is scrolled to the top, where
                // scrollY is 0.
                return webView != null && webView.getScrollY() > 0;
            }
        });

        webView.registerHandler("enableRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Payload must be numeric: "1" enables refresh and any other number, such as "0"
                // or "2", disables it; the reply echoes the result, e.g. "enableRefresh:true".
                if (StringUtils.isNumeric(data)){
                    boolean enable = (Integer.valueOf(data) == 1);
                    setRefreshEnabled(enable);
                    if (function != null) {
                        function.onCallBack("enableRefresh:" + enable);
                    }
                } else {
                    if (function != null) {
                        function.onCallBack("enableRefresh:failed");
                    }
                }
            }
        });

        webView.registerHandler("handleButtons", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    if (function != null) {
                        function.onCallBack("handleButtons:failed");
                    }
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // Gson parses untyped JSON numbers into Double, hence the double cast below;
                    // e.g. {"copyButtonVisible":1} gives 1.0 and shows the button. Both keys are
                    // optional and applied independently.
                    Map<String ,Object> params =  gson.fromJson(data, HashMap.class);
                    if (params.containsKey("copyButtonVisible")) {
                         boolean visible = (double)params.get("copyButtonVisible") == 1;
                        copyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                        // Stored under the current URL so onPageFinished can restore the same
                        // choice when this page is shown again.
                        copyButtonVisibility.put(webView.getUrl(), visible);
                    }
                    if (params.containsKey("customIconUrl")) {
                        String iconUrl = (String)params.get("customIconUrl");
                        // An empty icon URL is ignored and leaves the button as it was.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            customIconButton.setVisibility(View.VISIBLE);
                            iconUrls.put(webView.getUrl(), iconUrl);
                            GlideHelper.loadContext(getContext(), customIconButton, iconUrl);
                        }
                    }
                    if (function != null) {
                        function.onCallBack("handleButtons:success");
                    }
                } catch (Exception e) {
                    if (function != null) {
                        function.onCallBack("handleButtons:" + e.toString());
                    }
                }
            }
        });

        webView.registerHandler("setNavigatorTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty titles are ignored and no reply is sent either way.
                if (!TextUtils.isEmpty(data)) {
                    if (titleView != null) {
                        titleView.setText(data);
                    }
                }
            }
        });

        webView.registerHandler("playHorseView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {return;}
                String url = data;
                // Only payloads whose text after the last dot is "svga", in any case, are played;
                // e.g. "a/gift.SVGA" qualifies, while a string with no dot is its own last segment
                // and usually fails the check.
                String[] temp = url.split("\\.");
                if(temp[temp.length - 1].toLowerCase().equals("svga")) {

                    if(mActivity instanceof FragmentActivity){
                        FragmentActivity babelActivity = mActivity;
                        HorseGiftFragment.show(babelActivity, url);
                    }
                }
            }
        });

        webView.registerHandler("handleShare", new ShareHandler(this));

        webView.registerHandler("handleDownloadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) { return; }
                // File is named after the current time in milliseconds inside the image directory.
                final String imagePath = ResourceKeys.getImageDir() + System.currentTimeMillis() + ".png";

                try {
                    FileDownloader.getImpl().create(data).setPath(imagePath)
                            .setListener(new SimpleDownloadListener() {
                                @Override
                                protected void onDownloadCompleted(BaseDownloadTask task) {
                                    if (mActivity != null) {
                                        new ImageSaver(mActivity, imagePath);
                                    }
                                    if (webView!=null) {
                                        webView.callHandler("downloadImageCb", "1", null);
                                    }
                                }
                                @Override
                                protected void onDownloadFailed(BaseDownloadTask task, Throwable e) {
                                    if (webView != null) {
                                        webView.callHandler("downloadImageCb", "0", null);
                                    }
                                }
                            }).start();
                } catch (Throwable throwable) {
                    // Errors thrown while creating or starting the task are only logged, and the
                    // page receives no callback.
                    Logger.debug(throwable);
                }
            }
        });


        webView.registerHandler("handleClipboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies "1" after copying non-empty text and "0" for empty input.
                if (!TextUtils.isEmpty(data)) {
                    ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Copy", data);
                    cm.setPrimaryClip(clipData);
                    function.onCallBack("1");
                } else {
                    function.onCallBack("0");
                }
            }
        });

        webView.registerHandler("handleUploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload is ignored; the picked image reaches the page later through
                // sendUploadResult.
                startImagePicker(false);
            }
        });

        webView.registerHandler("handleUploadSquareImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startImagePicker(true);
            }
        });


        webView.registerHandler("updateAristocracy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) { return; }
                // All three fields are read before any is written, so a missing or mistyped key
                // throws JSONException and leaves the user info untouched.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int aristocracyLevel =  jsonObject.getInt("aristocracyLevel");
                    String aristocracyIcon =  jsonObject.getString("aristocracyIcon");
                    String aristocracyName =  jsonObject.getString("aristocracyName");
                    AppState.userInfo.get().setAristocracyIcon(aristocracyIcon);
                    AppState.userInfo.get().setAristocracyLevel(aristocracyLevel);
                    AppState.userInfo.get().setAristocracyName(aristocracyName);
                    // Stores the mutated user object back, then posts a UserUpdateEvent.
                    AppState.userInfo.set(AppState.userInfo.get());
                    sendMessage(new LoginInterface.UserUpdateEvent());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires config to be loaded. The title bar follows config.showTitleBar and the URL input
     * stays hidden, except in debug builds inside SimpleWebActivity, where the head shows the URL
     * input instead of the title container.
     */
    private void initView() {
        webHead = findViewById(R.id.web_head);

        webHead = findViewById(R.id.web_head);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        titleView = (MarqueTextView) findViewById(R.id.comm_title_tv);
        backButton = (ImageButton) findViewById(R.id.comm_back_btn);
        closeButton = (ImageButton) findViewById(R.id.comm_close_btn);
        copyButton = (ImageButton) findViewById(R.id.comm_copy_btn);
        customIconButton = (ImageView) findViewById(R.id.comm_custom_btn);
        webView = (BridgeWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        View webHeadContainer = findViewById(R.id.web_head_container);
        View urlInput = findViewById(R.id.url_input);
        View go = findViewById(R.id.url_go);
        EditText urlText = (EditText) findViewById(R.id.url);
        if (config.showTitleBar) {
            webHead.setVisibility(View.VISIBLE);
            webHeadContainer.setVisibility(View.VISIBLE);
            urlInput.setVisibility(View.GONE);
        } else {
            webHead.setVisibility(View.GONE);
            webHeadContainer.setVisibility(View.GONE);
            urlInput.setVisibility(View.GONE);
        }
        if (ActivityNavigator.isDebug() && getActivity() instanceof SimpleWebActivity) {
            webHead.setVisibility(View.VISIBLE);
            webHeadContainer.setVisibility(View.GONE);
            urlInput.setVisibility(View.VISIBLE);

            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl("http://" + urlText.getText().toString());
                }
            });
        }
        // Pull-to-refresh availability follows config.showCloseButton, the same flag
        // onProgressChanged checks before touching the spinner.
        setRefreshEnabled(config.showCloseButton);
        // Only the initial state; onPageFinished sets the copy button again for each page.
        if (config.cacheEnabled) {
            copyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Before stepping back, drops the button state recorded for the page being left, so a later
     * visit to it starts with defaults. Returns false when there is no history or the view is
     * destroyed.
     */
    private boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            iconUrls.remove(webView.getUrl());
            copyButtonVisibility.remove(webView.getUrl());
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Notifies the page via rightIconCb only when the current URL registered a custom icon; the
     * page's reply is ignored.
     */
    public void onRightIconClick(){
        String url = webView.getUrl();
        if (iconUrls.containsKey(url)) {
            webView.callHandler("rightIconCb", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    /**
     * Needs the arguments set by newInstance; a missing config fails immediately rather than later
     * in initView.
     */
    private void loadConfig() {
        Bundle bundle = getArguments();
        config = bundle.getParcelable(CONFIG_KEY);
        if (config == null) {
            throw new NullPointerException(PTWebViewConfig.class.getSimpleName() + " cannot be null");
        }
    }

    /**
     * A null or empty config title leaves the title blank until onReceivedTitle fills it from the
     * page.
     */
    public void setTitleFromConfig(){
        String title = "";
        if (!TextUtils.isEmpty(config.title)) {
            title = config.title;
        }
        titleView.setText(title);
    }

    private void initWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                 // The bar is shown on every update and hidden again once progress reaches 100.
                 progressBar.setVisibility(View.VISIBLE);
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                    // The spinner is turned on only for refresh-initiated loads, only when refresh
                    // is configured, and only if it is not already spinning.
                    if (reloadRequested && config.showCloseButton && !swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                } else {
                    reloadRequested = false;
                    progressBar.setVisibility(View.GONE);
                    if (config.showCloseButton) {
                        swipeLayout.setRefreshing(false);
                    }
                }
                // The listener is told after the fragment's own UI has been updated.
                if (pageListener != null){
                    pageListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 如果有设置则标题为设置的标题
                if (TextUtils.isEmpty(config.title)) {
                    titleView.setText(title);
                }
            }
        });
        // The client gets the fragment so it can read and write the shared button maps and the
        // history flag.
        webView.setWebViewClient(new SslAwareWebClient(this, webView));
    }

    /**
     * Reads config, so it must run after loadConfig.
     */
    private void configureSettings() {
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(ActivityNavigator.isDebug());
        }
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setAppCachePath(AppState.getCachePath());
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        // With showBackButton the page is laid out to its viewport width and zoomed out to fit the
        // screen.
        if (config.showBackButton) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        // Removes these named JavaScript interfaces from the view so pages cannot call them.
        if (Build.VERSION.SDK_INT > 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * The config travels in the arguments bundle, which the fragment keeps across re-creation;
     * loadConfig reads it back.
     */
    public static PTWebViewFragment newInstance(PTWebViewConfig config) {
        PTWebViewFragment pfragment = new PTWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(CONFIG_KEY, config);
        pfragment.setArguments(args);
        return pfragment;
    }

    /**
     * Unlike pull-to-refresh this does not set reloadRequested, so no refresh spinner appears.
     */
    public void reloadPage(){
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Plain dismiss is routed through dismissAllowingStateLoss so the guard applies to both paths.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // A blocked dismissal returns silently and leaves dismissed false.
        if (dismissGuard != null && dismissGuard.isBlocking()) {
            return;
        }
        super.dismissAllowingStateLoss();
        dismissed = true;
    }

    /**
     * The default implementation never blocks; subclasses override isBlocking to veto. onDestroy
     * calls onBlockedDismissCancelled when the fragment is destroyed while the guard still blocks
     * and no dismissal went through.
     */
    public abstract static class DismissGuard {
        /**
         * @return true when dismissal should be blocked
         */
        public boolean isBlocking() {
            return false;
        }

        public void onBlockedDismissCancelled() {
        }
    }

    /**
     * Does nothing unless hosted by PTWebViewActivity; the square-image handler passes 1005 and
     * the plain upload handler 1006 to showPickDialog.
     */
    private void startImagePicker(boolean isFeed) {
        if(getActivity() instanceof PTWebViewActivity) {
                if(isFeed) {
                    ((PTWebViewActivity)getActivity()).showPickDialog(1005);
                } else {
                    ((PTWebViewActivity)getActivity()).showPickDialog(1006);
                }
        }
    }

    public void updateUrlState() {
        if (mActivity == null || webView == null) {return;}
        TextUtils.isEmpty(webView.getUrl());
    }

    /**
     * Clears both the view's color and its background drawable's alpha so content behind the
     * dialog shows through.
     */
    public void makeBackgroundTransparent() {
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }
    }

    /**
     * Delivers the picked-image result to the page's uploadImageCb; the page's reply is ignored.
     */
    public void sendUploadResult(String data){
        webView.callHandler("uploadImageCb", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * The flag is raised before loading so the history update from this load clears earlier
     * entries; after the first load in onViewCreated, back has nothing to return to. If url is
     * empty nothing loads and the flag stays set for the next navigation.
     */
    public void loadUrlAndClearHistory(String url) {
        if (webView != null) {
            clearHistoryPending = true;
            loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            // The view is detached, blanked and stopped before its clients are removed and it is
            // destroyed.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            // Nulling the field makes the webView null checks in the handlers and client skip work
            // after destruction.
            webView = null;
        }
        super.onDestroy();
        // The guard hears of a cancelled dismissal only when the fragment ends without a permitted
        // dismissal while the guard still blocks.
        if (!dismissed && dismissGuard != null) {
            if (dismissGuard.isBlocking()) {
                dismissGuard.onBlockedDismissCancelled();
            }
        }
        dismissGuard = null;
    }

    /**
     * Safe to call before views are bound; it then does nothing.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (swipeLayout != null) {
            swipeLayout.setEnabled(enabled);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflating the web layout throws, an empty placeholder layout is returned instead.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_webview, container, false);

        } catch (Exception e) {
            e.printStackTrace();
            view = inflater.inflate(R.layout.layout_empty_home, container, false);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On Flyme ROMs the web view is not paused or resumed together with the fragment.
        if (!RomUtils.isFlyme()) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!RomUtils.isFlyme()) {
            webView.onResume();
        }
        updateUrlState();
    }

    /**
     * Order matters: config is read first because initView and configureSettings use it, listeners
     * need the bound views, and the clients are installed before the first load so its events are
     * observed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadConfig();
        initView();
        setTitleFromConfig();
        initListener();
        configureSettings();
        initWebClients();
        loadUrlAndClearHistory(config.url);
    }

    /**
     * Empty URLs and calls after destruction are ignored.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    public void setPageListener(PTWebViewCallback listener) {
        this.pageListener = listener;
    }

    public void setDismissGuard(DismissGuard dismissGuard) {
        this.dismissGuard = dismissGuard;
    }
}
