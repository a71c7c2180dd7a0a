/*
 * Fetches a module's key-value configuration from a remote config service over HTTP and reports
 * the outcome of each query to a statistics endpoint. The logger, service URL and report host are
 * static and set by init, and every instance shares them, so init must run before create, whose
 * constructor logs through that logger. queryConfigs builds a JSON request from the module id and
 * the current profiles, POSTs it on a new thread and parses the reply into a map. It then hands
 * success or failure to a private ReportHandler. That handler posts the result to the caller's
 * ConfigsHandler on the main thread, then sends a statistics GET from the worker thread.
 */
package com.yy.argo;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own module id, context and profiles. Hosts, URL and logger are static,
 * so a later init or setRegion also changes the behaviour of instances that already exist.
 */
public class Argo {
    private String module;
    private Context context;
    private static Logger logger;
    private static String argoReportHost;
    private static String argoServiceHost;
    private static String argoServicePort;
    private static String argoServiceUrl;

    /**
     * setProfiles replaces this map as a whole and never changes it in place, so a query's copy
     * stays consistent while a new map is installed.
     */
    private Map<String, String> profiles = new HashMap<>();
    /**
     * Bound to the main looper, so posting from the query thread delivers the caller's callbacks
     * on the UI thread.
     */
    private Handler mainDispatcher = new Handler(Looper.getMainLooper());

    private Argo(String module, Context context) {
        this.module = module;
        this.context = context;
        logger.log(Level.Info, "client id: " + getClientID());
    }

    /**
     * Reads the id stored under "clientid" in the private "argo" preferences. The first call
     * generates a random UUID and saves it with apply, so later calls and later app runs return
     * the same value.
     */
    private String getClientID() {
        SharedPreferences preferences = context.getSharedPreferences("argo", Context.MODE_PRIVATE);
        String cid = preferences.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString();
            preferences.edit().putString("clientid", cid).apply();
        }
        return cid;
    }

    /**
     * Sends one statistics request and only logs the outcome. Failures are printed and logged and
     * do not reach queryConfigs.
     */
    private static void httpGet(String urlString) throws NetworkErrorException {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = null;
            try {
                // Wraps the connection with Firebase Performance instrumentation. The method and
                // timeouts are set afterwards, before the request is sent.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setRequestMethod("GET");
                conn.setReadTimeout(1000 * 12); // 读取超时 12s
                conn.setConnectTimeout(10 * 1000); // 连接超时 10s

                int code = conn.getResponseCode();
                // Any status other than 200 counts as a failure, including other 2xx codes. The
                // body of the error stream goes into the log.
                if(code != 200){
                    String failure = Utils.getStringFromInputStream(conn.getErrorStream());
                    logger.log(Level.Warn, "report failure" + failure);
                    throw new NetworkErrorException("Response Code: " + code + " Failure: " + failure);
                }
                logger.log(Level.Info, "report success");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the response body on status 200. A non-200 status is raised as
     * ArgoNetworkErrorException carrying the status code. Any other failure, such as a timeout or
     * a malformed URL, is printed and yields null.
     */
    private static String httpPost(String urlString, String requestData) throws ArgoNetworkErrorException {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setRequestMethod("POST");
                conn.setReadTimeout(1000 * 6); // 读取超时 6s
                conn.setConnectTimeout(10 * 1000); // 连接超时 10s

                // Output must be enabled before getOutputStream. The body is written and closed
                // before getResponseCode, which sends the request.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(requestData.getBytes());
                outputStream.flush();
                outputStream.close();

                int code = conn.getResponseCode();
                if(code != 200){
                    String failure = Utils.getStringFromInputStream(conn.getErrorStream());
                    throw new ArgoNetworkErrorException("Response Code: " + code + " Failure: " + failure, code);
                }

                String response = Utils.getStringFromInputStream(conn.getInputStream());
                return response;
            } catch (ArgoNetworkErrorException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a GET query string describing one request and sends it synchronously on the calling
     * thread.
     */
    private static void reportStatistics(String requestType,
                                         String logID,
                                         int errCode,
                                         int httpCode,
                                         int rtt,
                                         String clientID,
                                         String appVersion,
                                         String packageName,
                                         String moduleID) {
        try {
            // Unix time in whole seconds, truncated to int.
            int mstime = (int) (System.currentTimeMillis() / 1000);
            // Only the last three caller-supplied strings pass through urlEncode. The rest are
            // UUIDs, numbers, literals or configured hosts and are appended as they are.
            String param = argoReportHost + "?" + "" +
                    "act=" + "webargohttpstatistics"
                    + "&time=" + mstime
                    + "&name=" + requestType
                    + "&platform=android"
                    + "&version=1.0.0"
                    + "&clientID=" + clientID
                    + "&logID=" + logID
                    + "&code=" + String.valueOf(errCode)
                    + "&httpCode=" + String.valueOf(httpCode)
                    + "&rtt=" + String.valueOf(rtt)
                    + "&app=" + urlEncode(appVersion)
                    + "&appVersion=" + urlEncode(packageName)
                    + "&moduleCode=" + urlEncode(moduleID)
                    + "&reqHost=" + argoServiceHost
                    + "&reqPort=" + argoServicePort;
            httpGet(param);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf turns a null input into the text "null" rather than throwing. Encoding
     * follows form rules, so "My App" becomes "My+App".
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Must be called before create, and a null logger fails the assertion. It also resets the
     * report host to the China endpoint, so a setRegion call must come after init to take effect.
     */
    public static void init(@Environment int environment, @NonNull Logger logger) {
        Assert.assertNotNull(logger);
        Argo.logger = logger;
        argoReportHost = "https://log-cn.example/c.gif";
        // Any value other than Product, not just Test, selects the test service over plain http
        // with an explicit port. The product URL omits 443 because https uses it by default, and
        // the port is kept only for the statistics query.
        if (environment == Environment.Product) {
            argoServiceHost = "config-api.example";
            argoServicePort = "443";
            argoServiceUrl = "https://" + argoServiceHost + "/configs/httpQuery";
        } else {
            argoServiceHost = "203.0.113.21";
            argoServicePort = "9001";
            argoServiceUrl = "http://" + argoServiceHost + ":" + argoServicePort + "/configs/httpQuery";
        }

        Argo.logger.log(Level.Info, "Welcome using Argo1.0.0(Http)");
        Argo.logger.log(Level.Info, String.format(Locale.getDefault(), "%s env: %d", "Init", environment));
    }

    /**
     * Only China selects the China host; any other value selects the international one.
     */
    public static void setRegion(@Region int region) {
        if (region == Region.China) {
            argoReportHost = "https://log-cn.example/c.gif";
        } else {
            argoReportHost = "https://log-intl.example/c.gif";
        }
    }

    public static Argo create(String moduleID, Context context) {
        Argo cfgService = new Argo(moduleID, context);
        return cfgService;
    }

    public static void destroy(Argo argo) {

    }

    /**
     * With SOURCE retention these IntDef groups are checked by lint only, and any int passes at
     * runtime.
     */
    @SuppressWarnings( {"unused" ,"WeakerAccess"})
    @IntDef({QueryResult.Responded,
            QueryResult.Recovered,
            QueryResult.Exhausted})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueryResult {
        // Within this class, queryConfigs passes only Responded, on success and on failure alike.
        int Responded = 0;
        int Recovered = 1;
        int Exhausted = 2;
    }

    @SuppressWarnings( {"unused", "WeakerAccess"})
    @IntDef({Environment.Product,
            Environment.Test})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Environment {
        int Product = 0;
        int Test = 1;
    }

    @IntDef({Level.Debug,
            Level.Info,
            Level.Warn,
            Level.Error})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
        // Ordered by severity, with Debug lowest.
        int Debug = 0;
        int Info = 1;
        int Warn = 2;
        int Error = 3;
    }

    @SuppressWarnings( {"unused", "WeakerAccess"})
    @IntDef({Region.China,
            Region.Overseas})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Region {
        int China = 0;
        int Overseas = 1;
    }

    @SuppressWarnings( {"unused", "WeakerAccess"})
    @IntDef({ArgoCode.ArgoCodeSuccess,
            ArgoCode.ArgoCodeInvalidParameters,
            ArgoCode.ArgoCodeParsingException,
            ArgoCode.ArgoCodeClientExceptions,
            ArgoCode.ArgoCodeNoInternet,
            ArgoCode.ArgoCodeHTTPFailure,
            ArgoCode.ArgoCodeServiceFailure})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArgoCode {
        // Codes in the 100s describe problems on the client side, and codes in the 200s describe
        // network or service problems.
        int ArgoCodeSuccess = 0;                // 请求成功
        int ArgoCodeInvalidParameters = 101;    // 无效参数
        int ArgoCodeParsingException = 102;     // 解析异常，请检查响应格式是否正确
        int ArgoCodeClientExceptions = 100;     // 客户端异常
        int ArgoCodeNoInternet = 200;           // 无网络
        int ArgoCodeHTTPFailure = 201;          // HTTP 请求错误
        int ArgoCodeServiceFailure = 202;       // 服务器错误
    }

    public interface Logger {
        void log(@Level int level, String text);
    }

    /**
     * For each reported result, onConfigs or onFailure runs on the main thread. onCompletion
     * follows it in the same posted task.
     */
    public interface ConfigsHandler {
        void onConfigs(Map<String, String> configs);

        void onFailure(int code, @NonNull String message);

        void onCompletion(@QueryResult int result);
    }

    /**
     * Bridges the query thread and the caller. Each method logs, posts the callbacks to the main
     * thread, then sends statistics from the calling thread.
     */
    private interface ReportHandler {
        void reportFailure(@ArgoCode int code, int httpCode, @NonNull String message);

        void reportSuccess(Map<String,String> configs, int rtt, int httpCode);
    }

    public void queryConfigs(final ConfigsHandler configsHandler) {
        final String logID = UUID.randomUUID().toString();
        final ReportHandler reportHandler = new ReportHandler() {
            @Override
            public void reportFailure(@ArgoCode final int code, int httpCode, @NonNull final String message) {
                logger.log(Level.Warn, "queryConfigs error:" + message);
                mainDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        configsHandler.onFailure(code, message);
                        configsHandler.onCompletion(QueryResult.Responded);
                    }
                });
                // Runs after the post, on the query thread, so the caller's callbacks do not wait
                // for the statistics request. rtt is sent as 0 on failure.
                reportStatistics("queryAll",
                        logID,
                        code,
                        httpCode,
                        0,
                        getClientID(),
                        Utils.getAppName(context),
                        Utils.packageName(context),
                        Argo.this.module);
            }

            @Override
            public void reportSuccess(final Map<String,String> configs, int rtt, int httpCode) {
                logger.log(Level.Info, "queryConfigs logID:" + logID + ",rtt:" + rtt + ",size:" + configs.size());
                mainDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        configsHandler.onConfigs(configs);
                        configsHandler.onCompletion(QueryResult.Responded);
                    }
                });
                reportStatistics("queryAll",
                        logID,
                        ArgoCode.ArgoCodeSuccess,
                        httpCode,
                        rtt,
                        getClientID(),
                        Utils.getAppName(context),
                        Utils.packageName(context),
                        Argo.this.module);
            }
        };
        // Snapshot taken on the calling thread, so a setProfiles call made during the request does
        // not change what is sent.
        final Map<String,String> profiles = new HashMap<>(this.profiles);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // rtt covers building the body and the full POST round trip, in milliseconds.
                    long start = System.currentTimeMillis();
                    // Produces a body like {"scope":"all","module":"m","profiles":{"k":"v"}}. An
                    // empty profile map is sent as {}.
                    JSONObject requestJO = new JSONObject(new HashMap<String, Object>() {{
                        put("scope", "all");
                        put("module", module);
                        put("profiles", new JSONObject(profiles));
                    }});
                    String requestData = requestJO.toString();
                    String jsonString = httpPost(argoServiceUrl, requestData);
                    long end = System.currentTimeMillis();
                    int rtt = (int) (end - start);
                    // null means the POST failed without a status code, so the HTTP failure code
                    // is reported with a placeholder status of 200.
                    if (jsonString == null) {
                        reportHandler.reportFailure(ArgoCode.ArgoCodeHTTPFailure, 200, "HTTPFailure");
                        return;
                    }
                    JSONObject json = new JSONObject(jsonString);
                    Map<String, String> configs = new HashMap<>();
                    boolean success = true;
                    int errCode = ArgoCode.ArgoCodeSuccess;
                    JSONArray configList = new JSONArray();
                    if (json.has("configs")) {
                        configList = json.getJSONArray("configs");
                    } else {
                        success = false;
                        errCode = ArgoCode.ArgoCodeParsingException;
                    }
                    // Both checks run, and this one runs second, so a service error takes
                    // precedence. A reply with no "configs" and "code":"5" reports ServiceFailure.
                    // A reply with no "configs" and "code":"0" reports ParsingException.
                    if (!json.has("code")) {
                        success = false;
                        errCode = ArgoCode.ArgoCodeParsingException;
                    } else if (!json.getString("code").equals("0")) {
                        success = false;
                        errCode = ArgoCode.ArgoCodeServiceFailure;
                    }
                    // The message follows errCode, so every error other than a service failure
                    // reads "ParsingException".
                    if (!success) {
                        reportHandler.reportFailure(errCode,
                                200,
                                errCode != ArgoCode.ArgoCodeServiceFailure ? "ParsingException" : "ServiceFailure");
                        return;
                    }

                    // each entry is an array whose items 2 and 3 hold the key and value
                    for (int i = 0; i < configList.length(); i++) {
                        // An entry that is not an array or has fewer than four items throws
                        // JSONException, and the whole query then fails as a parsing error. A
                        // repeated key keeps the later value.
                        JSONArray propertyArray = configList.getJSONArray(i);
                        configs.put(propertyArray.getString(2), propertyArray.getString(3));
                    }

                    reportHandler.reportSuccess(configs, rtt, 200);
                } catch (ArgoNetworkErrorException e) {
                    // Carries the server's status, for example 500, into the statistics.
                    reportHandler.reportFailure(ArgoCode.ArgoCodeHTTPFailure, e.getCode(), e.getMessage());
                } catch (JSONException e) {
                    // Also covers a 200 reply whose body is not JSON at all. The status is
                    // reported as 200 because the POST itself succeeded.
                    reportHandler.reportFailure(ArgoCode.ArgoCodeParsingException, 200, e.getMessage());
                }
            }
        }).start();

    }

    public void setChannelUID(int uid) {
        logger.log(Level.Warn, "setChannelUID");
    }

    @SuppressWarnings("ConstantConditions")
    public void setProfiles(Map<String, String> profiles) {
        logger.log(Level.Info, "setProfiles: " + profiles);
        Map<String, String> temp = new HashMap<>();
        Iterator iterator = profiles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            String value = entry.getValue();
            if (value == null) value = "";
            temp.put(entry.getKey(), value);
        }
        this.profiles = temp;
    }
}
