// Stand-in for the app's server (which can't be had here): its HTTP API, the IM websocket and the
// OSS object store on one loopback port, served with OkHttp's MockWebServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;
import okio.Okio;

/**
 * The app's server, standing in on 127.0.0.1 (the app reaches it through its saved URL config;
 * see TestKitoApplication). What it serves:
 * <ul>
 * <li>HTTP: every endpoint of the app's Retrofit interfaces, answering in the envelope
 * {code, success, message, data} from an in-memory {@link State} (see {@link Api});</li>
 * <li>{@code /chat}: the IM websocket (binary frames, 18-byte header then a JSON body): PING → PONG,
 * SUBSCRIBE → SUBSCRIBE_ACK, UNSUBSCRIBE, NOTIFY (acked by the app), CHAT_NOTIFY, FORCE_LOGOUT;</li>
 * <li>{@code /api/captcha}: the picture code asked for from the fourth SMS code on;</li>
 * <li>any PUT: an object store (the OSS uploads), served back by GET on the same path;</li>
 * <li>{@code /h5/...}, {@code /site/...}: placeholder web pages.</li>
 * </ul>
 * Paid state (coins, aristocracy, tickets, hammers, purchases) starts at none; a store purchase
 * never verifies here.
 *
 * <p>Test API:
 * <ul>
 * <li>{@link #get()}: the server of this class loader, started once (the app computes its URLs once
 * per process, so the port never changes);</li>
 * <li>{@link #apiUrl()}, {@link #wsUrl()}, {@link #h5Url()}: its base URLs;</li>
 * <li>{@link #reset()}: fresh state and no calls recorded (call it in {@code @Before});</li>
 * <li>{@link #calls()}, {@link #lastCall(String)}: what it received, as {@link Call}s (method, path,
 * query, body, token, uid); websocket frames appear with method "WS" and path "ws:COMMAND";</li>
 * <li>{@link #pushes()}: the frames it pushed, as "uid uri json";</li>
 * <li>{@link #addUser(String, String, String, String)}: a registered user (phone and password) who
 * can log in through the login screen; {@link #smsCode(String, String)}: the last SMS code sent;</li>
 * <li>{@link #setCoins(long, long)}, {@link #coins(long)}, {@link #setAristocracy(long, int)}: paid state;</li>
 * <li>{@link #publishAppVersion(String, boolean)} (or with its notes), {@link #publishApk(byte[], boolean)},
 * {@link #setAdvert(String, int, int, String, long)}, {@link #ban(long, long)}: a newer app version and
 * its download, the splash advert, an account ban;</li>
 * <li>{@link #addSystemMessage(long, String, String, String)}: a system message for a user;</li>
 * <li>{@link #addFaqReply(long, String)}: a customer-service reply in a user's support chat;</li>
 * <li>{@link #openChat(long, long)}, {@link #sendChat(long, String, String, String)}: a private chat a user
 * opens, a message a user sends in it (pushed to the other member);</li>
 * <li>{@link #notify(long, long, Object)}, {@link #forceLogout(long)}: websocket pushes to a user;
 * {@link #online(long)}: whether the user's websocket is open;
 * {@link #addLuckyBox(long, long, int)}: a lucky box in a room, pushed to its members;</li>
 * <li>{@link #applyGame(long, long, boolean, int)}: another user joins a room's roulette or tarot game;</li>
 * <li>{@link #ownGame(long, boolean, String, Object...)}: a room's owner creates, starts or cancels its roulette or tarot game;</li>
 * <li>{@link #seat(long, long, long, int)}: a user put on a seat of a room (or off it) by another or by themselves;</li>
 * <li>{@link #state()}: the state itself (lock on the server while touching it); {@link #room(long)}: a
 * room in it (a user's own room is made on first use);</li>
 * </ul>
 */
public final class BackendServer {

    /** One HTTP call or websocket frame the server received. */
    public static final class Call {
        public final String method, path, body, token;
        public final Map<String, String> query;
        public final long uid;
        private JsonObject json;

        Call(String method, String path, Map<String, String> query, String body, String token, long uid) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
            this.uid = uid;
        }

        /** The body as a JSON object (empty when it is none). */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = new JsonParser().parse(body == null ? "" : body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        private JsonElement v(String key) {
            JsonElement e = json().get(key);
            if (e != null && !e.isJsonNull()) return e;
            String q = query.get(key);
            return q == null ? null : new com.google.gson.JsonPrimitive(q);
        }

        /** A value from the JSON body or else the query, as text (null when absent). */
        public String s(String key) {
            JsonElement e = v(key);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long l(String key) {
            String s = s(key);
            try {
                return s == null || s.isEmpty() ? 0 : new java.math.BigDecimal(s.trim()).longValue();
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int i(String key) {
            return (int) l(key);
        }

        public boolean b(String key) {
            String s = s(key);
            return "true".equals(s) || "1".equals(s);
        }

        /** A JSON array of numbers (absent or null: empty). */
        public List<Long> ids(String key) {
            List<Long> out = new ArrayList<>();
            JsonElement e = v(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    out.add(x.getAsLong());
                }
            }
            return out;
        }

        <T> List<T> list(String key, Class<T> type) {
            List<T> out = new ArrayList<>();
            JsonElement e = v(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    out.add(new Gson().fromJson(x, type));
                }
            }
            return out;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query) + (body == null || body.isEmpty() ? "" : " " + body)
                    + (uid > 0 ? " (uid " + uid + ")" : "");
        }
    }

    /** One websocket connection, opened with the user's token. */
    private final class Conn extends WebSocketListener {
        final long uid;
        WebSocket ws;
        int seq;

        Conn(long uid) {
            this.uid = uid;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (BackendServer.this) {
                ws = webSocket;
                conns.put(uid, this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            ByteBuffer b = bytes.asByteBuffer();
            if (b.remaining() < 18) return;
            b.getShort();
            b.getInt();
            int length = b.getInt(), id = b.getInt(), command = b.getInt();
            byte[] body = new byte[Math.max(0, Math.min(length, b.remaining()))];
            b.get(body);
            synchronized (BackendServer.this) {
                frame(this, id, command, body);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            synchronized (BackendServer.this) {
                if (conns.get(uid) == this) {
                    conns.remove(uid);
                    api.leave(uid);
                }
            }
        }
    }

    private static final int NOTIFY = 1, FORCE_LOGOUT = 2, CHAT_NOTIFY = 3, CHAT_NOTIFY_ACK = 4, PING = 10, PONG = 11,
            SUBSCRIBE = 12, SUBSCRIBE_ACK = 13, UNSUBSCRIBE = 14, NOTIFY_ACK = 16;
    private static BackendServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Api api = new Api(this);
    private final List<Call> calls = new ArrayList<>();
    private final List<String> pushes = new ArrayList<>();
    private final Map<Long, Conn> conns = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();

    private BackendServer() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        api.st = new State(apiUrl());
    }

    /** The server of this class loader, started on first use. */
    public static synchronized BackendServer get() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
        return instance;
    }

    /**
     * Named "localhost" (which is 127.0.0.1, where it listens): the OSS SDK, which follows this URL,
     * can't build a request for an endpoint given as a bare IP address.
     */
    public String apiUrl() {
        return "http://localhost:" + server.getPort();
    }

    public String wsUrl() {
        return "ws://localhost:" + server.getPort();
    }

    public String h5Url() {
        return apiUrl() + "/h5";
    }

    /** Fresh state: no users, rooms, calls or uploads; open websockets are closed. */
    public synchronized void reset() {
        for (Conn c : conns.values()) {
            if (c.ws != null) c.ws.close(1001, "reset");
        }
        conns.clear();
        calls.clear();
        pushes.clear();
        objects.clear();
        objectTypes.clear();
        api.st = new State(apiUrl());
    }

    public synchronized State state() {
        return api.st;
    }

    public synchronized State.Room room(long id) {
        return api.room(id);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The last call to that path (for websocket frames "ws:SUBSCRIBE" and so on), or null. */
    public synchronized Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) return calls.get(i);
        }
        return null;
    }

    /** How many calls were made to that path. */
    public synchronized int count(String path) {
        int n = 0;
        for (Call c : calls) {
            if (c.path.equals(path)) n++;
        }
        return n;
    }

    public synchronized List<String> pushes() {
        return new ArrayList<>(pushes);
    }

    /** A registered user with a profile; returns the uid. */
    public synchronized long addUser(String callingCode, String phone, String password, String nick) {
        State.User u = api.newUser(Api.phoneKey(callingCode, phone), password);
        u.info.sNick = nick;
        return u.info.lUid;
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String smsCode(String callingCode, String phone) {
        Map<String, Object> p = api.st.sms.get(Api.phoneKey(callingCode, phone));
        return p == null ? null : (String) p.get("code");
    }

    public synchronized void setCoins(long uid, long coins) {
        api.user(uid).coins = coins;
    }

    public synchronized long coins(long uid) {
        return api.user(uid).coins;
    }

    /** The user's own room, as made when its owner first opens it, named and with these users in it; returns its id. */
    public synchronized long addRoom(long owner, String name, long... members) {
        State.Room r = api.room(owner);
        r.info.sName = name;
        for (long m : members) api.enter(m, r);
        return owner;
    }

    /** A home banner: jumpType 1 opens the web page url, 2 enters the room. */
    public synchronized void addBanner(String image, int jumpType, String url, long roomId) {
        api.st.banners.add(Api.m("surl", image, "jumpType", jumpType, "stourl", url, "toRoomId", roomId));
    }

    /** Publishes a newer app version; notice: whether the app prompts its users to update. */
    public synchronized void publishAppVersion(String version, boolean notice) {
        publishAppVersion(version, notice, "");
    }

    /** Publishes a newer app version with its notes (what changed, which the update prompt shows). */
    public synchronized void publishAppVersion(String version, boolean notice, String notes) {
        api.st.appVersion = version;
        api.st.appVersionNotice = notice;
        api.st.appVersionNotes = notes;
    }

    /** Offers the published version's APK for download (GET /download/app.apk); force: users can't put the update off. */
    public synchronized void publishApk(byte[] apk, boolean force) {
        objects.put("/download/app.apk", apk);
        objectTypes.put("/download/app.apk", "application/vnd.android.package-archive");
        api.st.appApkUrl = apiUrl() + "/download/app.apk";
        api.st.appVersionForce = force;
    }

    /** The splash advert, shown for that many seconds: jumpType 1 opens url, 2 enters jumpUid's room. */
    public synchronized void setAdvert(String image, int seconds, int jumpType, String url, long jumpUid) {
        api.st.advert = Api.m("advertId", api.st.nextId++, "showDuration", seconds, "androidImg", image, "iosImg", image,
                "jumpType", jumpType, "jumpUrl", url, "jumpUid", jumpUid);
    }

    /** Bans the account until then (seconds); its user login answers code 59 meanwhile. */
    public synchronized void ban(long uid, long untilSeconds) {
        api.user(uid).bannedUntil = untilSeconds;
    }

    public synchronized void setAristocracy(long uid, int level) {
        api.user(uid).info.aristocracyLevel = level;
    }

    public synchronized void addSystemMessage(long uid, String title, String content) {
        addSystemMessage(uid, title, content, null);
    }

    /** A system message; with a url it is an image-text message (type 2) that opens that page. */
    public synchronized void addSystemMessage(long uid, String title, String content, String url) {
        long now = System.currentTimeMillis();
        api.user(uid).systemMsgs.add(Api.m("msgId", api.st.nextId, "msgType", url == null ? 0 : 2, "title", title, "content", content,
                "cover", "", "date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(now)), "url", url == null ? "" : url,
                "pushTime", now / 1000, "receiveId", api.st.nextId++));
    }

    /** The private chat the user opens with tid, as through POST /chat/session; returns its gid. */
    public synchronized String openChat(long uid, long tid) {
        String body = gson.toJson(Api.m("uid", uid, "tid", tid));
        Object conversation = api.handle(new Call("POST", "/chat/session", Collections.<String, String>emptyMap(), body, null, uid), uid);
        return (String) ((Map<?, ?>) conversation).get("gid");
    }

    /** A customer-service reply (sender 2) in the user's support chat (GET /user/faq/list). */
    public synchronized void addFaqReply(long uid, String msg) {
        api.user(uid).faq.add(Api.m("id", api.st.nextId++, "msg", msg, "msgType", 1, "sender", 2,
                "msgTime", System.currentTimeMillis() / 1000, "uid", uid, "replier", "Support"));
    }

    /** A message the user sends in the private chat gid, as through POST /chat/message (pushed to the other member). */
    public synchronized void sendChat(long uid, String gid, String type, String content) {
        String body = gson.toJson(Api.m("uid", uid, "gid", gid, "type", type, "content", content));
        api.handle(new Call("POST", "/chat/message", Collections.<String, String>emptyMap(), body, null, uid), uid);
    }

    /**
     * The operator, in the room (entered if not), puts the user (entered if not) on that seat, or
     * with seat -1 takes them off theirs, as through POST /room/seat/member/update; pushes 1103 to
     * the room.
     */
    public synchronized void seat(long roomId, long operator, long uid, int seat) {
        for (long u : new long[]{operator, uid}) {
            if (!Long.valueOf(roomId).equals(api.st.inRoom.get(u))) api.enter(u, api.room(roomId));
        }
        String body = gson.toJson(Api.m("lTid", uid, "iSeatId", seat, "state", seat < 0 ? 0 : 1));
        api.handle(new Call("POST", "/room/seat/member/update", Collections.<String, String>emptyMap(), body, null, operator), operator);
    }

    /**
     * The user joins the room's roulette (tarot: takes that seat, from 1), as through POST
     * /room/game/roulette/apply (tarot/apply); pushes 1118 (1121) to the room.
     */
    public synchronized void applyGame(long uid, long roomId, boolean tarot, int seat) {
        State.Room r = api.room(roomId);
        Object gameId = (tarot ? r.tarot : r.roulette).get("gameId");
        String body = gson.toJson(Api.m("uid", uid, "roomId", roomId, "gameId", gameId, "seat", seat));
        api.handle(new Call("POST", "/room/game/" + (tarot ? "tarot" : "roulette") + "/apply",
                Collections.<String, String>emptyMap(), body, null, uid), uid);
    }

    /**
     * The owner acts on the roulette or tarot game of their room, as through POST
     * /room/game/roulette/ACTION (tarot/ACTION) with these fields added (create: maxPlayer, ticketNum,
     * includeOwner); pushes as that does.
     */
    public synchronized void ownGame(long owner, boolean tarot, String action, Object... fields) {
        Map<String, Object> game = tarot ? api.room(owner).tarot : api.room(owner).roulette;
        Map<String, Object> params = Api.m("uid", owner, "roomId", owner, "gameId", game == null ? 0 : game.get("gameId"));
        params.putAll(Api.m(fields));
        api.handle(new Call("POST", "/room/game/" + (tarot ? "tarot" : "roulette") + "/" + action,
                Collections.<String, String>emptyMap(), gson.toJson(params), null, owner), owner);
    }

    /** A lucky box that user opens in the room, with that many rewards to draw; the room's boxes are pushed (notify 10000). */
    public synchronized void addLuckyBox(long roomId, long uid, int rewards) {
        long occurId = api.st.nextId++;
        List<Object> boxes = new ArrayList<>();
        for (int pos = 0; pos < rewards; pos++) {
            api.st.luckyBoxes.add(Api.m("roomId", roomId, "occurId", occurId, "pos", pos, "uid", uid,
                    "occurNick", api.user(uid).info.sNick, "drawUid", 0L, "nick", ""));
        }
        for (Map<String, Object> b : api.st.luckyBoxes) {
            if (((Number) b.get("roomId")).longValue() == roomId) boxes.add(b);
        }
        api.push(api.room(roomId), 10000, Api.m("luckyBoxRewardInfoList", boxes), 0);
    }

    /** Pushes a NOTIFY with that uri and payload to the user's websocket; false if not connected. */
    public synchronized boolean notify(long uid, long uri, Object payload) {
        return push(uid, NOTIFY, uri, payload);
    }

    public synchronized boolean forceLogout(long uid) {
        Conn c = conns.get(uid);
        if (c == null || c.ws == null) return false;
        send(c, FORCE_LOGOUT, ++c.seq, "{}".getBytes(StandardCharsets.UTF_8));
        return true;
    }

    synchronized boolean chatNotify(long uid, Object message) {
        return push(uid, CHAT_NOTIFY, 8000, message);
    }

    /** The MD5 (hex) of the object stored under that URL of the server, or "" when none is. */
    synchronized String objectMd5(String url) {
        byte[] data = url == null || !url.startsWith(apiUrl()) ? null : objects.get(url.substring(apiUrl().length()));
        return data == null ? "" : ByteString.of(data).md5().hex();
    }

    public synchronized boolean online(long uid) {
        return conns.containsKey(uid);
    }

    synchronized List<Long> onlineUsers() {
        return new ArrayList<>(conns.keySet());
    }

    private boolean push(long uid, int command, long uri, Object payload) {
        Conn c = conns.get(uid);
        String json = gson.toJson(payload);
        pushes.add(uid + " " + uri + " " + json);
        if (c == null || c.ws == null) return false;
        Map<String, Object> body = Api.m("uri", uri, "command", json);
        send(c, command, ++c.seq, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static void send(Conn c, int command, int id, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(18 + body.length);
        b.putShort((short) 1).putInt(18).putInt(body.length).putInt(id).putInt(command).put(body);
        c.ws.send(ByteString.of(b.array()));
    }

    private void frame(Conn c, int id, int command, byte[] body) {
        String names = command == PING ? "PING" : command == SUBSCRIBE ? "SUBSCRIBE" : command == UNSUBSCRIBE ? "UNSUBSCRIBE"
                : command == NOTIFY_ACK ? "NOTIFY_ACK" : command == CHAT_NOTIFY_ACK ? "CHAT_NOTIFY_ACK" : "CMD" + command;
        String text = command == NOTIFY_ACK ? String.valueOf(id) : new String(body, StandardCharsets.UTF_8);
        Call call = new Call("WS", "ws:" + names, Collections.<String, String>emptyMap(), text, null, c.uid);
        calls.add(call);
        if (command == PING) {
            send(c, PONG, id, "{}".getBytes(StandardCharsets.UTF_8));
        } else if (command == SUBSCRIBE) {
            int code = api.subscribe(c.uid, call.l("roomId"), call.s("password"));
            send(c, SUBSCRIBE_ACK, id, gson.toJson(Api.m("code", code)).getBytes(StandardCharsets.UTF_8));
        } else if (command == UNSUBSCRIBE) {
            api.leave(c.uid);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse serve(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = "/" + String.join("/", url.pathSegments()).trim();
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            query.put(name, url.queryParameter(name));
        }
        byte[] raw = r.getBody().readByteArray();
        String body = text(raw, r.getHeader("Content-Encoding"));
        // The websocket carries the session token in its query, everything else in the mm-token header.
        String token = path.equals("/chat") && query.get("token") != null ? query.get("token") : token(r.getHeader("mm-token"));
        if (token == null) {
            // The IM websocket sends its token in the query (OkWebSocket.getWsUrl).
            token = query.get("token");
        }
        synchronized (this) {
            Long uid = token == null ? null : api.st.tokens.get(token);
            Call call = new Call(r.getMethod(), path, query, body, token, uid == null ? 0 : uid);
            calls.add(call);
            if (path.equals("/chat") && "websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
                return call.uid > 0 ? new MockResponse().withWebSocketUpgrade(new Conn(call.uid))
                        : new MockResponse().setResponseCode(401);
            }
            if (r.getMethod().equals("PUT")) {
                objects.put(path, raw);
                objectTypes.put(path, r.getHeader("Content-Type"));
                return new MockResponse().addHeader("ETag", "\"" + ByteString.of(raw).md5().hex().toUpperCase(Locale.ROOT) + "\"")
                        .addHeader("x-oss-request-id", String.valueOf(calls.size()));
            }
            if (r.getMethod().equals("GET") && objects.containsKey(path)) {
                String type = objectTypes.get(path);
                return new MockResponse().addHeader("Content-Type", type == null ? "application/octet-stream" : type)
                        .setBody(new Buffer().write(objects.get(path)));
            }
            if (path.startsWith("/h5/") || path.equals("/h5") || path.startsWith("/site/")) {
                return new MockResponse().addHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                                + "</title></head><body></body></html>");
            }
            if (path.equals("/api/captcha")) {
                return captcha(query.get("sessionId"));
            }
            if (path.startsWith("/oss/")) {
                return new MockResponse().setResponseCode(404);
            }
            int code = 200;
            String message = "";
            Object data;
            try {
                data = api.handle(call, call.uid);
            } catch (Api.Fail f) {
                code = f.code;
                message = f.getMessage();
                data = f.data;
            }
            Map<String, Object> envelope = Api.m("code", code, "success", code == 200, "message", message, "data", data);
            return new MockResponse().addHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(envelope));
        }
    }

    private static String text(byte[] raw, String encoding) {
        try {
            if ("gzip".equalsIgnoreCase(encoding) && raw.length > 2 && raw[0] == (byte) 0x1f && raw[1] == (byte) 0x8b) {
                return Okio.buffer(Okio.source(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)))).readUtf8();
            }
        } catch (IOException e) {
            // not gzip after all: keep it as text
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    /** The session token inside the mm-token header (base64 JSON of the public parameters). */
    private static String token(String header) {
        if (header == null || header.isEmpty()) return null;
        try {
            JsonElement e = new JsonParser().parse(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8));
            JsonElement t = e.isJsonObject() ? e.getAsJsonObject().get("token") : null;
            return t == null || t.isJsonNull() ? null : t.getAsString();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The picture code of the SMS session with that id, drawn as 7-segment digits. */
    private MockResponse captcha(String sessionId) {
        for (Map<String, Object> p : api.st.sms.values()) {
            String sid = (String) p.get("sessionId");
            String code = (String) p.get("captcha");
            if (sid != null && code != null && sid.equals(sessionId)) {
                int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
                int[][] segments = {{2, 0, 12, 3}, {14, 2, 3, 14}, {14, 18, 3, 14}, {2, 30, 12, 3}, {0, 18, 3, 14}, {0, 2, 3, 14}, {2, 15, 12, 3}};
                BufferedImage img = new BufferedImage(24 * code.length() + 8, 42, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(Color.DARK_GRAY);
                for (int i = 0; i < code.length(); i++) {
                    for (int s = 0; s < 7; s++) {
                        if ((digits[code.charAt(i) - '0'] >> s & 1) != 0) {
                            int[] q = segments[s];
                            g.fillRect(6 + 24 * i + q[0], 5 + q[1], q[2], q[3]);
                        }
                    }
                }
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", out);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().addHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
            }
        }
        return new MockResponse().setResponseCode(404);
    }
}
