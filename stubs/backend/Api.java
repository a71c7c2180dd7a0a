// Stand-in for the app's server (which can't be had here): the HTTP endpoints of the backend
// stand-in, one table entry per path the app calls, answering from State (see BackendServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.net.model.jce.UsrPhoto;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The endpoints. Each handler gets the call and the caller's uid (0 without a valid mm-token) and
 * returns the envelope's data, or throws {@link Fail} for a non-200 code. Calls that change a room
 * push the websocket notify the app waits for.
 */
final class Api {

    interface Handler {
        Object on(BackendServer.Call c, long me);
    }

    /** A reply with a code other than 200 (data may still be set). */
    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }

        Fail(int code, String message) {
            this(code, message, null);
        }
    }

    private static final long DAY = 86400000L;
    private final Map<String, Handler> routes = new HashMap<>();
    private final BackendServer srv;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    State st;

    Api(BackendServer srv) {
        this.srv = srv;
        login();
        users();
        rooms();
        wallet();
        chatAndTasks();
        misc();
        games();
    }

    /** Runs the handler for the call; the path's last segment may be a parameter. */
    Object handle(BackendServer.Call c, long me) {
        String path = c.path.endsWith("/") ? c.path.substring(0, c.path.length() - 1) : c.path;
        Handler h = routes.get(c.method + " " + path);
        if (h == null && path.lastIndexOf('/') > 0) {
            h = routes.get(c.method + " " + path.substring(0, path.lastIndexOf('/')) + "/{}");
        }
        if (h == null) {
            throw new Fail(404, "no such endpoint: " + c.method + " " + c.path);
        }
        return h.on(c, me);
    }

    private void on(String route, Handler h) {
        routes.put(route, h);
    }

    /** The handler, whose refusals still carry a reply object {eCode, sMsg} for the app to read. */
    private static Handler replying(Handler h) {
        return (c, me) -> {
            try {
                return h.on(c, me);
            } catch (Fail f) {
                throw new Fail(f.code, f.getMessage(), f.data != null ? f.data : m("eCode", f.code, "sMsg", f.getMessage()));
            }
        };
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- helpers

    static long need(long me) {
        if (me <= 0) {
            throw new Fail(401, "not logged in");
        }
        return me;
    }

    State.User user(long uid) {
        State.User u = st.users.get(uid);
        if (u == null) {
            throw new Fail(400, "no such user " + uid);
        }
        return u;
    }

    /** Creates an account; its profile stays empty until the app registers it. */
    State.User newUser(String account, String password) {
        State.User u = new State.User();
        u.info.lUid = st.nextId++;
        u.info.iMMId = (int) u.info.lUid;
        u.password = password;
        st.users.put(u.info.lUid, u);
        if (account != null) {
            st.accounts.put(account, u.info.lUid);
        }
        return u;
    }

    String token(long uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(t, uid);
        return t;
    }

    Map<String, Object> tokenBean(long uid) {
        return m("token", token(uid), "uid", uid, "issueTime", System.currentTimeMillis() / 1000, "timeout", 30 * 86400);
    }

    Map<String, Object> loginResult(State.User u) {
        return m("token", tokenBean(u.info.lUid), "newUser", isEmpty(u.info.sNick), "users",
                Collections.singletonList(m("sessionUid", String.valueOf(u.info.lUid), "mmId", u.info.iMMId,
                        "nickname", u.info.sNick, "mcoin", u.coins, "orderAmount", 0)));
    }

    /** The OSS SDK builds object URLs without the port; uploads to this server get it back. */
    String objectUrl(String url) {
        String bare = srv.apiUrl().replaceFirst(":\\d+$", "") + "/";
        return url != null && url.startsWith(bare) ? srv.apiUrl() + "/" + url.substring(bare.length()) : url;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String phoneKey(String callingCode, String phone) {
        return String.valueOf(callingCode).replace("+", "") + "-" + phone;
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    static long today() {
        return (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / DAY;
    }

    static int level(long value) {
        return (int) Math.sqrt(value / 100.0);
    }

    RoomUserInfo ru(long uid) {
        UserInfo i = user(uid).info;
        State.User u = st.users.get(uid);
        return new RoomUserInfo(uid, i.sNick, i.sAvatar, i.iMMId, i.iRichLevel, i.iCharmLevel, u.head, 0, u.horse,
                i.aristocracyLevel, i.aristocracyIcon);
    }

    /** The room with that id, made on first use for a user's own room. */
    State.Room room(long id) {
        State.Room r = st.rooms.get(id);
        if (r == null) {
            r = newRoom(id, user(id).info.lUid, 0);
        }
        return r;
    }

    State.Room newRoom(long id, long owner, long parent) {
        State.Room r = new State.Room();
        RoomInfo i = r.info;
        UserInfo o = user(owner).info;
        i.lUid = id;
        i.lNo = id == owner ? o.iMMId : id;
        i.sName = o.sNick;
        i.sNotice = "";
        i.sCoverUrl = o.sAvatar;
        i.content = "";
        i.eType = 1;
        i.prid = parent;
        i.tOwnerInfo = ru(owner);
        i.mSeatInfos = new LinkedHashMap<>();
        for (int s = 0; s < 8; s++) {
            i.mSeatInfos.put(s, new RoomSeatInfo(s, 0, 0, 0, 0));
        }
        i.mSeatUserInfos = new LinkedHashMap<>();
        i.mPermissions = new LinkedHashMap<>();
        i.mPermissions.put(owner, 0);
        i.mUserMICStates = new LinkedHashMap<>();
        i.mPmsnMaxNum = new LinkedHashMap<>();
        i.maxSub = 5;
        i.musicState = 1; // background music is allowed in every room
        if (parent == 0) i.subState = 2; // sub-rooms can be switched on (for Barons), and start off
        i.rtcToken = "rtc-" + id;
        r.gameConfig.putAll(m("lotteryEnabled", 0, "tarotConfig", 0, "rouletteType", 0, "hasLuckyBox", 0));
        r.created = System.currentTimeMillis();
        st.rooms.put(id, r);
        return r;
    }

    long owner(State.Room r) {
        return r.info.tOwnerInfo.lUid;
    }

    /** The room as the app reads it, with its counts brought up to date. */
    RoomInfo info(State.Room r) {
        RoomInfo i = r.info;
        i.iUsrNum = r.members.size();
        i.totalNum = r.members.size();
        for (long sub : r.subs) {
            i.totalNum += room(sub).members.size();
        }
        i.bOwnerIn = r.members.contains(owner(r));
        i.bLocked = r.password > 0;
        i.subCnt = r.subs.size();
        i.tOwnerInfo = ru(owner(r));
        for (Map.Entry<Integer, RoomUserInfo> e : i.mSeatUserInfos.entrySet()) {
            e.setValue(ru(e.getValue().lUid));
        }
        return i;
    }

    int seatOf(State.Room r, long uid) {
        for (Map.Entry<Integer, RoomUserInfo> e : r.info.mSeatUserInfos.entrySet()) {
            if (e.getValue().lUid == uid) {
                return e.getKey();
            }
        }
        return -1;
    }

    State.Room current(long me) {
        Long id = st.inRoom.get(me);
        if (id == null) {
            throw new Fail(120, "not in a room");
        }
        return room(id);
    }

    void push(State.Room r, long uri, Object payload, long except) {
        for (long uid : new ArrayList<>(r.members)) {
            if (uid != except) {
                srv.notify(uid, uri, payload);
            }
        }
    }

    /** Pushes a user's changed card to the room where they sit or own. */
    void pushUserCard(long uid) {
        Long id = st.inRoom.get(uid);
        if (id != null) {
            push(room(id), 1104, m("tInfo", ru(uid)), 0);
        }
    }

    /** Subscription from the websocket: the SUBSCRIBE_ACK code. */
    int subscribe(long me, long roomId, String password) {
        State.Room r = st.rooms.get(roomId);
        if (r == null && st.users.containsKey(roomId)) {
            r = room(roomId);
        }
        if (r == null || !st.users.containsKey(me)) {
            return 1;
        }
        long owner = owner(r);
        if (r.kicked.contains(me)) {
            return 7;
        }
        if (user(owner).blocks.contains(me) || user(me).blocks.contains(owner)) {
            return 8;
        }
        if (r.info.prid > 0 && room(r.info.prid).info.subState == 2) {
            return 15;
        }
        if (Long.valueOf(roomId).equals(st.inRoom.get(me))) {
            return 6;
        }
        if (r.password > 0 && owner != me && !String.valueOf(r.password).equals(password)) {
            return 9;
        }
        r.entered.put(me, password);
        enter(me, r);
        return 0;
    }

    void enter(long me, State.Room r) {
        leave(me);
        r.members.add(me);
        st.inRoom.put(me, r.info.lUid);
        user(me).events.put("enteredDay", today());
        info(r);
        Integer pmsn = r.info.mPermissions.get(me);
        Integer mic = r.info.mUserMICStates.get(me);
        push(r, 1106, m("tInfo", ru(me), "iUsrNum", r.info.iUsrNum, "totalNum", r.info.totalNum,
                "ePMSN", pmsn == null ? 9 : pmsn, "eMic", mic == null ? 0 : mic, "gender", user(me).info.iGender), 0);
        pushParentCount(r);
    }

    /** Takes the user out of their room (off the seat first). */
    void leave(long me) {
        Long id = st.inRoom.remove(me);
        if (id == null) {
            return;
        }
        State.Room r = room(id);
        int seat = seatOf(r, me);
        if (seat >= 0) {
            r.info.mSeatUserInfos.remove(seat);
            push(r, 1103, m("tInfo", ru(me), "iNewSeatId", -1, "iOldSeatId", seat, "tOPerator", ru(me)), 0);
        }
        r.members.remove(me);
        info(r);
        push(r, 1107, m("vInfos", Collections.singletonList(ru(me)), "iUsrNum", r.info.iUsrNum,
                "totalNum", r.info.totalNum), 0);
        pushParentCount(r);
    }

    void pushParentCount(State.Room r) {
        if (r.info.prid > 0) {
            State.Room p = room(r.info.prid);
            info(p);
            push(p, 1112, m("roomId", p.info.lUid, "iUsrNum", p.info.iUsrNum, "totalNum", p.info.totalNum), 0);
        }
    }

    static <T> List<T> page(List<T> all, int pos, int len) {
        int from = Math.max(0, Math.min(pos, all.size()));
        return new ArrayList<>(all.subList(from, len <= 0 ? all.size() : Math.min(all.size(), from + len)));
    }

    Map<String, Object> gift(int gid) {
        for (Map<String, Object> g : st.gifts) {
            if (((Number) g.get("gid")).intValue() == gid) {
                return g;
            }
        }
        throw new Fail(400, "no such gift " + gid);
    }

    void pay(State.User u, long amount) {
        if (u.coins < amount) {
            throw new Fail(11000, "not enough coins");
        }
        u.coins -= amount;
    }

    // ---------------------------------------------------------------- login

    private void login() {
        on("GET /api/phoneRegistered", (c, me) -> {
            Long uid = st.accounts.get(phoneKey(c.s("callingCode"), c.s("phone")));
            return uid == null ? -1 : user(uid).password != null ? 1 : 2;
        });
        on("POST /api/sendSms", (c, me) -> {
            Map<String, Object> p = st.sms.get(phoneKey(c.s("callingCode"), c.s("phone")));
            if (p == null) {
                st.sms.put(phoneKey(c.s("callingCode"), c.s("phone")), p = m("sends", 0));
            }
            if ((Integer) p.get("sends") >= 3) {
                // From the fourth code on, the sender has to read a picture code first.
                String captcha = (String) p.get("captcha");
                if (captcha == null || !captcha.equals(c.s("captcha"))) {
                    String sid = UUID.randomUUID().toString().replace("-", "");
                    p.put("sessionId", sid);
                    p.put("captcha", digits(4));
                    throw new Fail(captcha == null ? 200 : 400, captcha == null ? "" : "wrong picture code",
                            m("needCaptcha", true, "sessionId", sid));
                }
                p.put("sends", 0);
                p.remove("captcha");
            }
            p.put("sends", (Integer) p.get("sends") + 1);
            p.put("code", digits(6));
            return m("needCaptcha", false, "sessionId", "");
        });
        on("GET /api/smsVerify", (c, me) -> {
            String key = checkSms(c);
            String sid = UUID.randomUUID().toString().replace("-", "");
            st.smsSessions.put(sid, key);
            return sid;
        });
        on("POST /api/smsLogin", (c, me) -> {
            String key = checkSms(c);
            Long uid = st.accounts.get(key);
            return loginResult(uid == null ? newUser(key, null) : user(uid));
        });
        on("POST /api/phonePasswordLogin", (c, me) -> {
            Long uid = st.accounts.get(phoneKey(c.s("callingCode"), c.s("phone")));
            if (uid == null || user(uid).password == null || !user(uid).password.equals(c.s("password"))) {
                throw new Fail(400, "wrong phone number or password");
            }
            return tokenBean(uid);
        });
        on("POST /api/phonePasswordRegister", (c, me) -> setPassword(c, false));
        on("POST /api/resetPassword", (c, me) -> setPassword(c, true));
        on("POST /api/openIdOauthLogin", (c, me) -> {
            String key = "oauth" + c.s("loginType") + ":" + c.s("accessToken");
            Long uid = st.accounts.get(key);
            return loginResult(uid == null ? newUser(key, null) : user(uid));
        });
        on("GET /api/logout", (c, me) -> {
            st.tokens.remove(c.token);
            return "";
        });
        on("POST /user/info/registerUser", (c, me) -> {
            State.User u = user(need(me));
            JsonElement info = c.json().get("userInfo");
            profile(u, info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject());
            u.events.put("invitationCode", c.s("invitationCode"));
            return m("hasReward", false, "headFrameInfo", null);
        });
        on("POST /api/reportFcmToken", (c, me) -> {
            user(need(me)).events.put("fcmToken", c.s("fcmToken"));
            return "";
        });
    }

    private String checkSms(BackendServer.Call c) {
        String key = phoneKey(c.s("callingCode"), c.s("phone"));
        Map<String, Object> p = st.sms.get(key);
        if (p == null || p.get("code") == null || !p.get("code").equals(c.s("code"))) {
            throw new Fail(400, "wrong verification code");
        }
        p.remove("code");
        return key;
    }

    private Object setPassword(BackendServer.Call c, boolean reset) {
        String key = st.smsSessions.remove(c.s("sessionId"));
        if (key == null) {
            throw new Fail(400, "verification expired");
        }
        Long uid = st.accounts.get(key);
        if (uid == null && reset) {
            throw new Fail(400, "no such account");
        }
        State.User u = uid == null ? newUser(key, null) : user(uid);
        u.password = c.s("password");
        return tokenBean(u.info.lUid);
    }

    /** Copies the fields a user may edit from a posted UserInfo. */
    void profile(State.User u, JsonObject j) {
        UserInfo in = gson.fromJson(j, UserInfo.class);
        UserInfo i = u.info;
        if (j.has("sNick") && in.sNick != null) i.sNick = in.sNick;
        if (j.has("sSign") && in.sSign != null) i.sSign = in.sSign;
        if (j.has("sAvatar") && in.sAvatar != null) i.sAvatar = objectUrl(in.sAvatar);
        if (j.has("sCountry") && in.sCountry != null) i.sCountry = in.sCountry;
        if (j.has("sCity") && in.sCity != null) i.sCity = in.sCity;
        if (j.has("sLanguage") && in.sLanguage != null) i.sLanguage = in.sLanguage;
        if (j.has("iGender")) i.iGender = in.iGender;
        if (j.has("iBirthday")) i.iBirthday = in.iBirthday;
        if (!isEmpty(i.sAvatar)) u.events.put("avatarDay", today());
        pushUserCard(u.info.lUid);
    }

    // ---------------------------------------------------------------- users

    private int relation(long me, long tid) {
        State.User a = user(me), b = user(tid);
        if (a.blocks.contains(tid)) return 1;
        if (b.blocks.contains(me)) return 5;
        if (a.follows.contains(tid)) return b.follows.contains(me) ? 2 : 3;
        return b.follows.contains(me) ? 4 : 0;
    }

    private List<Long> fans(long uid) {
        List<Long> fans = new ArrayList<>();
        for (State.User u : st.users.values()) {
            if (u.follows.contains(uid)) fans.add(u.info.lUid);
        }
        return fans;
    }

    private List<Long> relationList(long uid, int type) {
        State.User u = user(uid);
        List<Long> out = new ArrayList<>();
        if (type == 1) return new ArrayList<>(u.blocks);
        if (type == 3) return new ArrayList<>(u.follows);
        for (long f : fans(uid)) {
            if (type == 4 || u.follows.contains(f)) out.add(f);
        }
        return out;
    }

    private void users() {
        on("POST /user/login", (c, me) -> {
            if (me <= 0) throw new Fail(2, "please log in again");
            State.User u = user(me);
            long now = System.currentTimeMillis() / 1000;
            if (u.bannedUntil > now) throw new Fail(59, "account banned", m("iTime", u.bannedUntil - now));
            return m("tUserInfo", u.info, "lRoomId", me, "iTime", 0, "eCode", 0, "bMMNew", isEmpty(u.info.sNick),
                    "tId", m("lUid", me, "sToken", c.token));
        });
        on("GET /user/info", (c, me) -> m("tInfo", user(c.l("uid")).info));
        on("POST /user/info/update", (c, me) -> {
            profile(user(need(me)), c.json());
            return m("eCode", 0, "sIllWord", "");
        });
        on("POST /user/avatar/update", (c, me) -> {
            State.User u = user(need(me));
            u.info.sAvatar = objectUrl(c.s("avatar"));
            u.events.put("avatarDay", today());
            pushUserCard(me);
            return m("eCode", 0, "sIllWord", "");
        });
        on("POST /user/photo/edit", (c, me) -> {
            State.User u = user(need(me));
            // The app sends the ids of the photos to delete.
            for (long del : c.ids("delPhotos")) {
                u.photos.removeIf(p -> p.photoId == del);
            }
            for (UsrPhoto add : c.list("addPhotos", UsrPhoto.class)) {
                add.photoId = st.nextId++;
                add.sUrl = objectUrl(add.sUrl);
                add.thumbnail = objectUrl(add.thumbnail);
                u.photos.add(add);
            }
            return m("eCode", 0);
        });
        on("GET /user/profile", (c, me) -> {
            long tid = c.l("tid");
            State.User t = user(tid);
            Map<Integer, Integer> received = new LinkedHashMap<>();
            for (Map<String, Object> g : st.giftLog) {
                if ((Long) g.get("to") == tid) received.merge((Integer) g.get("giftId"), (Integer) g.get("num"), Integer::sum);
            }
            List<Object> gifts = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : received.entrySet()) {
                gifts.add(m("iGiftId", e.getKey(), "iGiftNum", e.getValue(), "iGiftPrice", gift(e.getKey()).get("money"),
                        "iTime", 0, "sUrl", gift(e.getKey()).get("gUrl")));
            }
            Long in = st.inRoom.get(tid);
            State.Room own = st.rooms.get(tid);
            return m("tInfo", t.info, "lMMId", t.info.iMMId, "eRela", me > 0 && me != tid ? relation(me, tid) : 0,
                    "iFriendNum", relationList(tid, 2).size(), "iAttentionNum", t.follows.size(), "iFansNum", fans(tid).size(),
                    "lMRoomId", tid, "sMRoomName", own == null ? t.info.sNick : own.info.sName,
                    "lInRoomId", in == null ? 0 : in, "sInRoomCoverUrl", in == null ? "" : room(in).info.sCoverUrl,
                    "vPhotos", t.photos, "vGiftInfos", gifts, "mGifts", received);
        });
        on("GET /user/relation", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (long t : page(relationList(c.l("uid"), c.i("type")), c.i("pos"), c.i("len"))) {
                UserInfo i = user(t).info;
                out.add(m("lTid", t, "sName", i.sNick, "sAvatar", i.sAvatar, "iGender", i.iGender, "iId", i.iMMId,
                        "sSign", i.sSign, "bFriend", relation(c.l("uid"), t) == 2, "bInRoom", st.inRoom.containsKey(t)));
            }
            return m("eType", c.i("type"), "vInfos", out);
        });
        on("POST /user/relation/update", (c, me) -> {
            State.User u = user(need(me));
            int type = c.i("type");
            boolean added = false;
            for (long t : c.ids("addIds")) {
                if (t == me) continue;
                if (type == 3) {
                    if (user(t).blocks.contains(me)) throw new Fail(204, "you are on this user's block list", m("eCode", 204));
                    added |= u.follows.add(t);
                    u.events.put("followedDay", today());
                } else if (type == 1) {
                    u.blocks.add(t);
                    u.follows.remove(t);
                    user(t).follows.remove(me);
                }
            }
            for (long t : c.ids("delIds")) {
                (type == 1 ? u.blocks : u.follows).remove(t);
            }
            return m("eCode", 0, "eType", type, "bNewAttent", added);
        });
        on("GET /user/relation/statistic", (c, me) -> {
            long uid = c.l("uid");
            List<Long> fans = fans(uid);
            int newFans = 0;
            for (long f : fans) {
                if (!user(uid).seenFans.contains(f)) newFans++;
            }
            return m("eCode", 0, "iFriendNum", relationList(uid, 2).size(), "iAttentionNum", user(uid).follows.size(),
                    "iFansNum", fans.size(), "iNewFanNum", newFans, "iBanNum", user(uid).blocks.size());
        });
        on("POST /user/fans/update", (c, me) -> {
            user(need(me)).seenFans.addAll(fans(me));
            return m("eCode", 0);
        });
        on("GET /user/friends/audience", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (long t : relationList(c.l("uid"), c.i("type") == 0 ? 3 : c.i("type"))) {
                Long in = st.inRoom.get(t);
                if (in != null) out.add(m("lUid", t, "sName", user(t).info.sNick, "sAvatar", user(t).info.sAvatar, "lRoomId", in));
            }
            return m("vInfos", out, "iCode", 0, "sMsg", "");
        });
        on("POST /user/query", (c, me) -> {
            Map<Long, UserInfo> out = new LinkedHashMap<>();
            for (long t : c.ids("vUid")) {
                if (st.users.containsKey(t)) out.put(t, user(t).info);
            }
            return m("mUserInfo", out);
        });
        on("GET /user/silent", (c, me) -> {
            State.User u = user(need(me));
            return m("silentAtSeconds", u.silentUntil, "silent", u.silentUntil * 1000 > System.currentTimeMillis(), "uid", me);
        });
        on("GET /user/config/my", (c, me) -> {
            Map<String, Object> cfg = m("matchPush", 1, "followJoin", 1, "audioType", "", "audioReturn", 0, "audioMode", "");
            cfg.putAll(user(need(me)).config);
            return cfg;
        });
        on("POST /user/config/update", (c, me) -> {
            State.User u = user(need(me));
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                if (!e.getValue().isJsonNull()) u.config.put(e.getKey(), gson.fromJson(e.getValue(), Object.class));
            }
            return "";
        });
        on("GET /search/room", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (State.Room r : st.rooms.values()) {
                info(r);
                if (matches(c.s("keys"), r.info.sName, r.info.lNo)) {
                    out.add(m("lRoomId", r.info.lUid, "sName", r.info.sName, "iUsrNum", r.info.iUsrNum,
                            "isLock", r.info.bLocked, "sCoverUrl", r.info.sCoverUrl, "lMMId", r.info.lNo));
                }
            }
            return m("iMatchNum", out.size(), "vRooms", page(out, c.i("pos"), c.i("len")), "vADs", new ArrayList<>());
        });
        on("GET /search/user", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (State.User u : st.users.values()) {
                UserInfo i = u.info;
                if (!isEmpty(i.sNick) && matches(c.s("keys"), i.sNick, i.iMMId)) {
                    out.add(m("lUid", i.lUid, "sNick", i.sNick, "iGender", i.iGender, "sAvatar", i.sAvatar, "lMMId", i.iMMId));
                }
            }
            return m("iMatchNum", out.size(), "vUsrs", page(out, c.i("pos"), c.i("len")), "vADs", new ArrayList<>());
        });
    }

    static boolean matches(String keys, String name, long id) {
        return !isEmpty(keys) && (String.valueOf(id).equals(keys.trim())
                || (name != null && name.toLowerCase(Locale.ROOT).contains(keys.trim().toLowerCase(Locale.ROOT))));
    }

    // ---------------------------------------------------------------- rooms

    private void rooms() {
        on("GET /room/state", (c, me) -> m("bLocked", room(c.l("roomId")).password > 0, "eCode", 0, "iTime", 0));
        on("POST /room/base/info/getRoomInfo", (c, me) ->
                m("eCode", 0, "iTime", 0, "bNewRoom", false, "tRoomInfo", info(room(c.l("roomId")))));
        on("GET /room/members", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            List<Object> out = new ArrayList<>();
            for (long uid : r.members) {
                Integer p = r.info.mPermissions.get(uid);
                out.add(m("tInfo", ru(uid), "ePMSN", p == null ? 9 : p, "iSeatId", seatOf(r, uid)));
            }
            return m("eCode", 0, "vRoomUsers", out);
        });
        on("POST /room/heartbeat", (c, me) -> {
            Long in = st.inRoom.get(need(me));
            return in == null ? 0L : in;
        });
        on("POST /room/reenter", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            int code = r.members.contains(need(me)) ? 0 : subscribe(me, r.info.lUid, r.entered.get(me));
            if (code != 0) throw new Fail(code, "you can't enter this room");
            return m("eCode", 0, "sMsg", "");
        });
        on("POST /room/seat/member/update", (c, me) -> {
            State.Room r = current(need(me));
            int seat = c.i("iSeatId");
            long target = c.l("lTid");
            if (c.i("state") == 1) {
                if (target <= 0) target = me;
                if (!r.members.contains(target)) throw new Fail(120, "the user has left the room");
                RoomSeatInfo s = r.info.mSeatInfos.get(seat);
                if (s == null || s.eState == 1) throw new Fail(400, "this seat is closed");
                RoomUserInfo there = r.info.mSeatUserInfos.get(seat);
                if (there != null && there.lUid != target) throw new Fail(400, "this seat is taken");
                int old = seatOf(r, target);
                r.info.mSeatUserInfos.remove(old);
                r.info.mSeatUserInfos.put(seat, ru(target));
                push(r, 1103, m("tInfo", ru(target), "iNewSeatId", seat, "iOldSeatId", old, "tOPerator", ru(me)), 0);
            } else {
                if (seatOf(r, target) < 0) target = me;
                int old = seatOf(r, target);
                if (old < 0) throw new Fail(400, "not on a seat");
                r.info.mSeatUserInfos.remove(old);
                push(r, 1103, m("tInfo", ru(target), "iNewSeatId", -1, "iOldSeatId", old, "tOPerator", ru(me)), 0);
            }
            return m("eCode", 0);
        });
        on("POST /room/seat/state/update", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            RoomSeatInfo s = seat(r, c.i("iSeatId"));
            s.eState = c.i("eState");
            s.eMIC = c.i("eMIC");
            s.eMusic = c.i("eMusic");
            RoomUserInfo there = r.info.mSeatUserInfos.get(s.iId);
            if (s.eState == 1 && there != null) {
                r.info.mSeatUserInfos.remove(s.iId);
                push(r, 1103, m("tInfo", there, "iNewSeatId", -1, "iOldSeatId", s.iId, "tOPerator", ru(need(me))), 0);
            }
            push(r, 1102, m("tSeatInfo", s, "tOPerator", ru(need(me))), 0);
            return m("eCode", 0);
        });
        on("POST /room/seat/music/update", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            RoomSeatInfo s = seat(r, c.i("iSeatId"));
            s.eMusic = c.i("eMusic");
            push(r, 1102, m("tSeatInfo", s, "tOPerator", ru(need(me))), 0);
            return m("eCode", 0);
        });
        on("POST /room/member/mic/update", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            r.info.mUserMICStates.put(c.l("lTid"), c.i("eState"));
            push(r, 1101, m("lUid", c.l("lTid"), "eState", c.i("eState"), "tOPerator", ru(need(me))), 0);
            return m("eCode", 0);
        });
        on("POST /room/member/permission/update", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            long t = c.l("lTid");
            int p = c.i("ePMSN");
            if (t == owner(r)) throw new Fail(400, "the owner's permission can't change");
            if (p == 9) r.info.mPermissions.remove(t); else r.info.mPermissions.put(t, p);
            push(r, 1100, m("lUid", t, "tInfo", ru(t), "ePMSN", p, "tOPerator", ru(need(me))), 0);
            return m("eCode", 0);
        });
        on("POST /room/member/kick", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            long t = c.l("lTid");
            if (t == owner(r)) throw new Fail(400, "the owner can't be removed");
            r.kicked.add(t);
            if (r.members.contains(t)) {
                push(r, 1108, m("tInfo", ru(t), "tOPerator", ru(need(me)), "iRetCd", 0), 0);
                leave(t);
            }
            return m("eCode", 0);
        });
        on("POST /room/lock/update", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            r.password = c.i("iPassWord");
            push(r, 1109, m("isLocked", r.password > 0, "tOPerator", ru(need(me))), 0);
            return m("eCode", 0);
        });
        on("POST /room/info/update", (c, me) -> {
            need(me);
            State.Room r = room(c.l("lRoomId"));
            if (!isEmpty(c.s("sNotice"))) r.info.sNotice = c.s("sNotice");
            if (!isEmpty(c.s("sName"))) r.info.sName = c.s("sName");
            if (!isEmpty(c.s("sCoverUrl"))) r.info.sCoverUrl = objectUrl(c.s("sCoverUrl"));
            if (!isEmpty(c.s("content"))) r.info.content = c.s("content");
            r.info.iDescTime = (int) (System.currentTimeMillis() / 1000);
            push(r, 1105, m("tRoomInfo", info(r)), 0);
            return m("eCode", 0, "sIllWord", "");
        });
        on("POST /room/type/update", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            r.info.eType = c.i("eType");
            push(r, 1110, m("eType", r.info.eType, "tOPerator", ru(need(me))), 0);
            return m("eCode", 0);
        });
        on("GET /home/getRoomType", (c, me) -> st.roomTypes);
        on("POST /room/message", (c, me) -> {
            State.Room r = current(need(me));
            State.User u = user(me);
            if (u.silentUntil * 1000 > System.currentTimeMillis()) throw new Fail(400, "you are muted");
            Integer p = r.info.mPermissions.get(me);
            r.history.add(m("userId", me, "nick", u.info.sNick, "avatar", u.info.sAvatar, "type", c.i("eType"),
                    "content", c.s("sContent"), "richLevel", u.info.iRichLevel, "charmLevel", u.info.iCharmLevel,
                    "aristocracyLevel", u.info.aristocracyLevel, "aristocracyIcon", u.info.aristocracyIcon, "pmsn", p == null ? 9 : p));
            if (r.history.size() > 50) r.history.remove(0);
            push(r, 2000, m("eType", c.i("eType"), "sContent", c.s("sContent"), "lRoomId", r.info.lUid,
                    "tUserInfo", m("lUid", me, "sNickName", u.info.sNick, "avatar", u.info.sAvatar,
                            "aristocracyIcon", u.info.aristocracyIcon, "aristocracyLevel", u.info.aristocracyLevel),
                    "iRichLevel", u.info.iRichLevel, "iCharmLevel", u.info.iCharmLevel), me);
            return m("lRoomId", r.info.lUid, "iRetTime", 0, "sIllWord", "", "eCode", 0);
        });
        on("GET /room/msgCache/getMsg", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> h : room(c.l("roomId")).history) {
                if (c.i("getEmoji") == 1 || !Integer.valueOf(1).equals(h.get("type"))) out.add(h);
            }
            return out;
        });
        on("POST /room/message/clean", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            r.history.clear();
            push(r, 1201, m(), 0);
            return "";
        });
        on("POST /room/base/likeValue/clear", (c, me) -> {
            room(c.l("roomId"));
            return "";
        });
        on("POST /room/music/timbre/update", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            r.info.musicTimbre = c.i("musicTimbre");
            push(r, 1116, m("roomId", r.info.lUid, "musicTimbre", r.info.musicTimbre), 0);
            return m("eCode", 0, "sMsg", "");
        });
        on("POST /room/games/singleRand", (c, me) -> {
            State.Room r = room(c.l("lRoomId"));
            long player = c.l("lUid") > 0 ? c.l("lUid") : need(me);
            if (seatOf(r, player) < 0 && player != owner(r)) throw new Fail(119, "take a seat first");
            int type = c.i("eType");
            // Each type's result as the app reads it: dice 1-6, sequence -1..7 (its nine frames), truth 0-1, mora 0-2, else 0.
            int n = type == 1 ? 1 + random.nextInt(6) : type == 2 ? random.nextInt(9) - 1 : type == 3 ? random.nextInt(2)
                    : type == 4 ? random.nextInt(3) : 0;
            push(r, 1200, m("eType", type, "iEmojiId", c.i("iEmojiId"), "iRandNum", n, "tOPerator", ru(player)), 0);
            return m("eCode", 0);
        });
        on("POST /room/push/follow", (c, me) -> m("eCode", 0, "sMsg", ""));
        on("POST /room/sub/create", (c, me) -> {
            State.Room parent = room(need(me));
            if (parent.subs.size() >= parent.info.maxSub) throw new Fail(403, "no more sub-rooms", m("iCode", 403));
            State.Room sub = newRoom(st.nextId++, me, parent.info.lUid);
            if (!isEmpty(c.s("sName"))) sub.info.sName = c.s("sName");
            sub.info.eType = c.i("eType");
            parent.subs.add(sub.info.lUid);
            if (parent.info.subState == 0) parent.info.subState = 1;
            return m("iCode", 0, "lRoomId", sub.info.lUid, "sMsg", "");
        });
        on("GET /room/sub/rooms", (c, me) -> {
            State.Room parent = room(c.l("roomId"));
            List<Object> out = new ArrayList<>();
            for (long id : parent.subs) {
                RoomInfo i = info(room(id));
                out.add(m("lRoomId", id, "sName", i.sName, "iUsrNum", i.iUsrNum, "bLocked", i.bLocked, "eType", i.eType,
                        "iState", i.iState, "sUrl", i.sCoverUrl, "sOwnerName", i.tOwnerInfo.sNickName));
            }
            return m("iCode", 0, "lroomId", parent.info.lUid, "sMsg", "", "vRoomList", page(out, c.i("pos"), c.i("len")));
        });
        on("POST /room/sub/state/update", (c, me) -> {
            State.Room r = current(need(me));
            State.Room parent = r.info.prid > 0 ? room(r.info.prid) : r;
            parent.info.subState = c.i("eSubState");
            Map<String, Object> n = m("roomId", parent.info.lUid, "eSubState", parent.info.subState);
            push(parent, 1113, n, 0);
            for (long id : parent.subs) {
                room(id).info.subState = parent.info.subState;
                push(room(id), 1113, n, 0);
            }
            return m("iCode", 0);
        });
        on("GET /room/base/game/config", (c, me) -> room(c.l("roomId")).gameConfig);
        on("GET /config/roomWeekStar/roomWeekStarShow", (c, me) -> m("show", false, "url", srv.h5Url() + "/weekstar"));
        on("POST /support/appOper/leaveMic", (c, me) -> "");
        on("GET /config/rtype/all", (c, me) -> m("list", st.roomTypes));
    }

    private RoomSeatInfo seat(State.Room r, int id) {
        RoomSeatInfo s = r.info.mSeatInfos.get(id);
        if (s == null) throw new Fail(400, "no such seat " + id);
        return s;
    }

    // ---------------------------------------------------------------- gifts and wallet

    private long sumGifts(String who, long uid, String roomKey, long room, long sinceDay, long untilDay) {
        long sum = 0;
        for (Map<String, Object> g : st.giftLog) {
            long day = (Long) g.get("day");
            if ((who == null || (Long) g.get(who) == uid) && (roomKey == null || (Long) g.get(roomKey) == room)
                    && day >= sinceDay && day <= untilDay) {
                sum += (Long) g.get("amount");
            }
        }
        return sum;
    }

    private List<Object> rank(long roomId, String who, long sinceDay) {
        Map<Long, Long> sums = new HashMap<>();
        for (Map<String, Object> g : st.giftLog) {
            if ((Long) g.get("roomId") == roomId && (Long) g.get("day") >= sinceDay) {
                sums.merge((Long) g.get(who), (Long) g.get("amount"), Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sorted) {
            UserInfo i = user(e.getKey()).info;
            out.add(m("userId", e.getKey(), "nick", i.sNick, "avatar", i.sAvatar, "gift", e.getValue()));
        }
        return out;
    }

    private List<Object> income(long me, String kind, BackendServer.Call c) {
        long day = today();
        try {
            if (!isEmpty(c.s("date"))) {
                String d = c.s("date").replaceAll("[^0-9]", "");
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
                day = (f.parse(d).getTime() + TimeZone.getDefault().getOffset(f.parse(d).getTime())) / DAY;
            }
        } catch (java.text.ParseException ignored) {
            // an unreadable date means today
        }
        Map<Long, Long> bySender = new LinkedHashMap<>();
        for (Map<String, Object> g : st.giftLog) {
            boolean mine = kind.equals("gift") ? (Long) g.get("to") == me : (Long) g.get("roomId") == me;
            if (mine && (Long) g.get("day") == day) bySender.merge((Long) g.get("from"), (Long) g.get("amount"), Long::sum);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : bySender.entrySet()) {
            out.add(m("mmid", user(e.getKey()).info.iMMId, "amount", e.getValue()));
        }
        int size = Math.max(1, c.i("pageSize"));
        return page(out, Math.max(0, c.i("page") - 1) * size, size);
    }

    private void wallet() {
        on("GET /config/gift/getGiftConfig/{}", (c, me) -> {
            List<Object> nums = new ArrayList<>();
            for (int n : new int[]{1, 10, 66, 99, 520}) {
                nums.add(m("number", n, "numName", String.valueOf(n), "numPicVer", new HashMap<>()));
            }
            // The panel's "all" tab shows the gifts of showList, in its order: every gift here.
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> g : st.gifts) shown.add(g.get("gid"));
            return m("version", String.valueOf(st.gifts.hashCode()), "giftList", st.gifts, "numList", nums,
                    "grade", Collections.singletonList(m("id", 1, "money", 5000, "url", "", "urlName", "grade1")), "showList", shown, "aristocracyGiftList", new ArrayList<>());
        });
        on("GET /wallet/giftBackpack/my", (c, me) -> {
            List<Object> rows = new ArrayList<>(), gifts = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : user(need(me)).backpack.entrySet()) {
                rows.add(m("giftId", e.getKey(), "cnt", e.getValue()));
                gifts.add(gift(e.getKey()));
            }
            return m("rows", rows, "giftList", gifts);
        });
        on("GET /wallet/wallet/acquire", (c, me) -> m("amount", user(need(me)).coins, "userId", me));
        on("POST /room/member/gift", (c, me) -> {
            State.User u = user(need(me));
            long roomId = c.l("lRoomId");
            int gid = c.i("iGiftId"), num = c.i("iGiftNum");
            List<Long> tids = c.ids("vTids");
            Map<String, Object> g = gift(gid);
            if (num <= 0 || tids.isEmpty()) throw new Fail(400, "nothing to send");
            int pieces = num * tids.size();
            long amount = ((Number) g.get("money")).longValue() * num;
            Integer have = u.backpack.get(gid);
            if (have != null && have >= pieces) {
                if (have == pieces) u.backpack.remove(gid); else u.backpack.put(gid, have - pieces);
            } else {
                pay(u, amount * tids.size());
            }
            List<RoomUserInfo> to = new ArrayList<>();
            for (long t : tids) {
                State.User r = user(t);
                r.info.lCharm += amount;
                r.info.iCharmLevel = level(r.info.lCharm);
                u.info.lRich += amount;
                st.giftLog.add(m("from", me, "to", t, "roomId", roomId, "giftId", gid, "num", num, "amount", amount,
                        "time", System.currentTimeMillis(), "day", today()));
                to.add(ru(t));
            }
            u.info.iRichLevel = level(u.info.lRich);
            u.events.put("giftDay", today());
            State.Room r = room(roomId);
            if (to.size() == 1) {
                push(r, 5000, m("tSender", ru(me), "tAccepter", to.get(0), "iGiftId", gid, "iGiftNum", num,
                        "iAmount", amount, "isNew", 0), me);
            } else {
                push(r, 5001, m("tSender", ru(me), "tAccepter", to, "iGiftId", gid, "iGiftNum", num, "iAmount", amount), me);
            }
            for (long t : tids) pushUserCard(t);
            pushUserCard(me);
            return m("eCode", 0, "sMsg", "", "vUids", tids, "tAccepters", to, "tSender", ru(me), "iGiftId", gid,
                    "iGiftNum", num, "iAmount", amount);
        });
        on("POST /room/member/equip", replying((c, me) -> {
            State.User u = user(need(me));
            int type = c.i("iEquipType"), id = c.i("iEquipId"), days = Math.max(1, c.i("iEquipNum"));
            List<Long> tids = c.ids("vTids");
            Map<String, Object> item = null;
            for (Map<String, Object> h : type == 1 ? st.headFrames : st.horses) {
                if (((Number) h.get(type == 1 ? "id" : "horseId")).intValue() == id) item = h;
            }
            if (item == null) throw new Fail(400, "no such item " + id);
            long amount = ((Number) item.get("money")).longValue() * days;
            pay(u, amount * tids.size());
            State.Room r = room(c.l("lRoomId"));
            List<RoomUserInfo> to = new ArrayList<>();
            for (long t : tids) {
                EquipInfo e = new EquipInfo();
                e.id = id;
                e.type = type;
                e.name = (String) item.get("name");
                e.gUrl = (String) item.get(type == 1 ? "gUrl" : "effectUrl");
                e.hUrl = (String) item.get(type == 1 ? "hUrl" : "androidUrl");
                e.iosGUrl = "";
                if (type == 1) user(t).head = e; else user(t).horse = e;
                to.add(ru(t));
                push(r, 5101, m("userId", t, "info", e), 0);
            }
            push(r, 5100, m("tSender", ru(me), "tAccepter", to, "iEquipId", id, "iEquipNum", days, "iEquipType", type,
                    "iAmount", amount), me);
            return m("eCode", 0, "sMsg", "", "vUids", tids, "tAccepters", to, "tSender", ru(me), "iEquipType", type,
                    "iEquipId", id, "iEquipNum", days);
        }));
        on("GET /wallet/headFrame/listConf", (c, me) -> m("heads", st.headFrames));
        on("GET /wallet/mall/horse/listAll", (c, me) -> m("horses", st.horses));
        on("GET /wallet/room/rank/detail", (c, me) -> {
            long id = c.l("roomId");
            return m("charmToday", rank(id, "to", today()), "charmHistory", rank(id, "to", 0),
                    "richToday", rank(id, "from", today()), "richHistory", rank(id, "from", 0));
        });
        on("POST /wallet/room/rank/simple", (c, me) -> m("list", rank(c.l("roomId"), "from", 0)));
        on("GET /wallet/recharge/propertyInfo/v2", (c, me) -> {
            State.User u = user(need(me));
            return m("mcoin", u.coins, "minRechargeAmount", 0, "actStatus", false, "rechargeProducts", st.products,
                    "mmId", u.info.iMMId, "nickname", u.info.sNick, "avatar", u.info.sAvatar, "costToYuan", 0, "mcoinToYuan", 0);
        });
        on("POST /wallet/pay/order/v2", (c, me) -> {
            // A store purchase can't be verified here, so no order is ever paid.
            Map<String, Object> order = m("appOrderId", "o" + (st.nextId++), "statusCode", "CODE_FAIL",
                    "order", c.json().get("payOrder") == null ? null : c.json().get("payOrder").toString());
            user(need(me)).payOrders.add(order);
            return m("appOrderId", order.get("appOrderId"), "statusCode", order.get("statusCode"));
        });
        on("POST /wallet/pay/acquire", (c, me) -> {
            for (Map<String, Object> o : user(need(me)).payOrders) {
                if (o.get("appOrderId").equals(c.s("appOrderId"))) {
                    return m("appOrderId", o.get("appOrderId"), "statusCode", o.get("statusCode"));
                }
            }
            throw new Fail(400, "no such order");
        });
        on("GET /wallet/recharge/act/info", (c, me) -> m("msg", ""));
        on("GET /wallet/income/my", (c, me) -> m("mCoinBalance", user(need(me)).coins,
                "amethystBalance", sumGifts("to", me, null, 0, 0, Long.MAX_VALUE) - user(me).exchanged,
                "yesterdayGiftBrokerage", sumGifts("to", me, null, 0, today() - 1, today() - 1),
                "yesterdayRoomBrokerage", sumGifts(null, 0, "roomId", me, today() - 1, today() - 1),
                "canDraw", st.incomeCanDraw, "open", st.incomeOpen, "url", srv.h5Url() + "/income"));
        on("GET /wallet/income/week", (c, me) -> m(
                "giftBrokerage", sumGifts("to", need(me), null, 0, today() - 6, today()),
                "roomBrokerage", sumGifts(null, 0, "roomId", me, today() - 6, today())));
        on("POST /wallet/income/gift", (c, me) -> income(need(me), "gift", c));
        on("POST /wallet/income/room", (c, me) -> income(need(me), "room", c));
        on("GET /wallet/broadcast/getList", (c, me) -> {
            List<Object> out = new ArrayList<>();
            long before = c.l("broadcastId");
            for (int i = st.broadcasts.size() - 1; i >= 0 && out.size() < Math.max(1, c.i("size")); i--) {
                if (before <= 0 || (Long) st.broadcasts.get(i).get("broadcastId") < before) out.add(st.broadcasts.get(i));
            }
            return out;
        });
        on("GET /wallet/broadcast/getBroadcastData", (c, me) -> broadcastData());
        on("POST /wallet/broadcast/userSendBroadcast", (c, me) -> {
            State.User u = user(need(me));
            int type = c.i("userBroadcastType");
            pay(u, type == 1 ? st.bigBroadcastPrice : st.smallBroadcastPrice);
            long now = System.currentTimeMillis() / 1000;
            Long in = st.inRoom.get(me);
            Map<String, Object> b = m("broadcastId", st.nextId++, "systemBroadcastId", 0, "broadcastType", 2,
                    "userBroadcastType", type, "content", c.s("content"), "fontContent", "", "nickname", u.info.sNick,
                    "headPortrait", u.info.sAvatar, "gender", u.info.iGender, "richLevel", u.info.iRichLevel,
                    "charmLevel", u.info.iCharmLevel, "aristocracyLevel", u.info.aristocracyLevel,
                    "aristocracyIcon", u.info.aristocracyIcon, "jumpType", in == null ? 0 : 1, "jumpUid", in == null ? 0 : in,
                    "jumpUrl", "", "roomId", in == null ? 0 : in, "showDuration", 10, "startTime", now, "endTime", now + 10,
                    "circulateBroadcast", 0, "circulateInterval", 0, "delInterval", 60);
            st.broadcasts.add(b);
            for (long uid : srv.onlineUsers()) srv.notify(uid, 2100, b);
            return m("broadcast", b, "broadcastData", broadcastData());
        });
    }

    private Map<String, Object> broadcastData() {
        return m("bigBroadcastAmount", st.bigBroadcastPrice, "smallBroadcastAmount", st.smallBroadcastPrice,
                "trumpetNum", 0, "delInterval", 60);
    }

    // ---------------------------------------------------------------- private chat and tasks

    private State.Chat chat(String gid, long me) {
        State.Chat ch = st.chats.get(gid);
        if (ch == null || (ch.a != me && ch.b != me)) throw new Fail(400, "no such conversation");
        return ch;
    }

    private Map<String, Object> conversation(State.Chat ch, long me) {
        long other = ch.a == me ? ch.b : ch.a;
        Map<String, Object> last = ch.messages.isEmpty() ? null : ch.messages.get(ch.messages.size() - 1);
        return m("gid", ch.gid, "uid", other, "unread", 0, "name", user(other).info.sNick, "logo", user(other).info.sAvatar,
                "type", "SINGLE", "last", last == null ? null : m("createTime", last.get("createTime"), "content", last.get("content")));
    }

    private int taskStatus(State.User u, Map<String, Object> t) {
        boolean daily = "daily".equals(t.get("kind"));
        Long claimed = u.tasksClaimed.get((Long) t.get("id"));
        if (claimed != null && (!daily || claimed == today())) return 1;
        Object day = u.events.get((String) t.get("event"));
        // Not done: 3 when the task has a page to go to.
        return day != null && (!daily || ((Number) day).longValue() == today()) ? 2 : isEmpty((String) t.get("uri")) ? 0 : 3;
    }

    private Map<String, Object> signDetail(State.User u) {
        if (u.lastSignDay < today() - 1) u.signDays = 0;
        boolean signedToday = u.lastSignDay == today();
        int current = signedToday ? (u.signDays - 1) % 7 + 1 : u.signDays % 7 + 1;
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            list.add(m("order", i, "userStatus", i < current || (i == current && signedToday) ? 1 : 0,
                    "award", m("awardId", 1, "awardNum", i, "awardType", 1, "name", gift(1).get("giftName"),
                            "smallUrl", gift(1).get("gUrl"), "url", gift(1).get("gUrl"), "taskId", 0)));
        }
        return m("currentOrder", current, "signList", list);
    }

    private void chatAndTasks() {
        on("POST /chat/session", (c, me) -> {
            long tid = c.l("tid");
            user(need(me));
            user(tid);
            String gid = "c" + Math.min(me, tid) + "_" + Math.max(me, tid);
            State.Chat ch = st.chats.get(gid);
            if (ch == null) {
                st.chats.put(gid, ch = new State.Chat());
                ch.gid = gid;
                ch.a = me;
                ch.b = tid;
            }
            return conversation(ch, me);
        });
        on("DELETE /chat/session", (c, me) -> {
            chat(c.s("gid"), need(me));
            st.chats.remove(c.s("gid"));
            return "";
        });
        on("GET /chat/members", (c, me) -> {
            // The other member; ban tells whether the caller has blocked them.
            State.Chat ch = chat(c.s("gid"), need(me));
            long other = ch.a == me ? ch.b : ch.a;
            State.User u = user(other);
            List<Object> out = new ArrayList<>();
            out.add(m("uid", other, "nickname", u.info.sNick, "avatar", u.info.sAvatar, "ban", user(me).blocks.contains(other)));
            return out;
        });
        on("GET /chat/message", (c, me) -> {
            List<Map<String, Object>> all = chat(c.s("gid"), need(me)).messages;
            int size = Math.max(1, c.i("size"));
            int end = Math.max(0, all.size() - c.i("offset") * size);
            return new ArrayList<>(all.subList(Math.max(0, end - size), end));
        });
        on("POST /chat/message", (c, me) -> {
            State.Chat ch = chat(c.s("gid"), need(me));
            State.User u = user(me);
            long other = ch.a == me ? ch.b : ch.a;
            if (u.silentUntil * 1000 > System.currentTimeMillis()) throw new Fail(17001, "you are muted");
            if (user(other).blocks.contains(me)) throw new Fail(204, "you are on this user's block list");
            boolean img = "IMG".equals(c.s("type"));
            Map<String, Object> msg = m("mid", st.nextId++, "gid", ch.gid, "type", c.s("type"),
                    "content", img ? objectUrl(c.s("content")) : c.s("content"), "imageUrl", img ? objectUrl(c.s("content")) : null,
                    "createTime", System.currentTimeMillis(), "status", 0, "ban", false,
                    "sender", m("uid", me, "nickname", u.info.sNick, "avatar", u.info.sAvatar, "title", ""));
            ch.messages.add(msg);
            srv.chatNotify(other, msg);
            return msg;
        });
        on("GET /chat/session/latest", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (State.Chat ch : st.chats.values()) {
                if (ch.a == need(me) || ch.b == me) out.add(conversation(ch, me));
            }
            return out;
        });
        on("GET /wallet/task/signDetail", (c, me) -> signDetail(user(need(me))));
        on("POST /wallet/task/sign", (c, me) -> {
            State.User u = user(need(me));
            Map<String, Object> detail = signDetail(u);
            if (u.lastSignDay == today()) throw new Fail(400, "already signed in today");
            int order = (Integer) detail.get("currentOrder");
            u.signDays++;
            u.lastSignDay = today();
            u.backpack.merge(1, order, Integer::sum);
            return m("awardId", 1, "awardNum", order, "awardType", 1, "name", gift(1).get("giftName"),
                    "smallUrl", gift(1).get("gUrl"), "url", gift(1).get("gUrl"));
        });
        on("GET /wallet/task/commonDetail", (c, me) -> tasks(user(need(me)), "daily"));
        on("GET /wallet/task/growthDetail", (c, me) -> tasks(user(need(me)), "growth"));
        on("POST /wallet/task/finish", (c, me) -> {
            State.User u = user(need(me));
            for (Map<String, Object> t : st.tasks) {
                if ((Long) t.get("id") == c.l("taskId")) {
                    if (taskStatus(u, t) != 2) throw new Fail(400, "task not finished");
                    u.tasksClaimed.put(c.l("taskId"), today());
                    Map<?, ?> award = (Map<?, ?>) t.get("award");
                    u.backpack.merge(((Number) award.get("awardId")).intValue(), ((Number) award.get("awardNum")).intValue(), Integer::sum);
                    return "";
                }
            }
            throw new Fail(400, "no such task");
        });
        on("GET /wallet/exchange/ticket/info", (c, me) -> m("ticketPrice", st.ticketPrice, "tickets", user(need(me)).tickets));
        on("GET /wallet/exchange/exchangeInfo", (c, me) -> m("mCoinBalance", user(need(me)).coins,
                "amethystBalance", sumGifts("to", me, null, 0, 0, Long.MAX_VALUE) - user(me).exchanged));
        on("POST /wallet/exchange/exchange", (c, me) -> {
            // Income is exchanged for coins one for one, up to what is left of it.
            State.User u = user(need(me));
            long amount = c.l("data");
            if (amount <= 0 || amount > sumGifts("to", me, null, 0, 0, Long.MAX_VALUE) - u.exchanged) {
                throw new Fail(400, "not enough income");
            }
            u.exchanged += amount;
            u.coins += amount;
            return "";
        });
        on("GET /wallet/wallet/detail", (c, me) -> m("list", user(need(me)).payOrders));
    }

    private List<Object> tasks(State.User u, String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : st.tasks) {
            if (kind.equals(t.get("kind"))) {
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.remove("kind");
                row.remove("event");
                row.put("userStatus", taskStatus(u, t));
                out.add(row);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- home, config, support, music

    private List<Object> songs(List<Map<String, Object>> list, State.User u, String keyword) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : list) {
            if (keyword == null || matches(keyword, (String) s.get("songName"), -1) || matches(keyword, (String) s.get("songAuth"), -1)) {
                Map<String, Object> row = new LinkedHashMap<>(s);
                boolean added = false;
                for (Map<String, Object> mine : u.songs) added |= mine.get("songId").equals(s.get("songId"));
                row.put("isAdd", added ? 1 : 0);
                row.put("md5", srv.objectMd5((String) s.get("songPath")));
                out.add(row);
            }
        }
        return out;
    }

    private void misc() {
        on("GET /home/list/tap/list", (c, me) -> {
            List<Object> tabs = new ArrayList<>();
            tabs.add(m("typeId", -2, "title", "Hot", "mode", 0, "pos", 0, "startTime", 0, "endTime", 0, "version", "1"));
            tabs.add(m("typeId", -1, "title", "New", "mode", 0, "pos", 1, "startTime", 0, "endTime", 0, "version", "1"));
            for (Map<String, Object> t : st.roomTypes) {
                tabs.add(m("typeId", t.get("typeId"), "title", t.get("name"), "mode", 0, "pos", tabs.size(),
                        "startTime", 0, "endTime", 0, "version", "1"));
            }
            return m("tapList", tabs);
        });
        on("POST /home/list/tap/getRoomList", (c, me) -> {
            int type = c.i("type");
            List<State.Room> list = new ArrayList<>();
            for (State.Room r : st.rooms.values()) {
                info(r);
                if (r.info.prid == 0 && (type == -1 || (type == -2 ? r.info.iUsrNum > 0 : r.info.eType == type))) list.add(r);
            }
            list.sort(type == -2 ? Comparator.comparingInt((State.Room r) -> -r.info.totalNum)
                    : Comparator.comparingLong((State.Room r) -> -r.created));
            List<Object> out = new ArrayList<>();
            for (State.Room r : page(list, c.i("pos"), c.i("size"))) {
                String typeName = "";
                for (Map<String, Object> t : st.roomTypes) {
                    if (((Number) t.get("typeId")).intValue() == r.info.eType) typeName = (String) t.get("name");
                }
                UserInfo o = user(owner(r)).info;
                out.add(m("roomId", r.info.lUid, "roomNo", r.info.lNo, "name", r.info.sName, "cover", r.info.sCoverUrl,
                        "country", o.sCountry, "type", r.info.eType, "roomType", r.info.eType, "typeName", typeName,
                        "userNum", r.info.totalNum, "ownerName", o.sNick, "rec", false, "url", "", "toUrl", "", "isAd", 0));
            }
            return m("roomList", out, "bigCoverNum", 0, "roomNum", list.size(), "type", type);
        });
        on("GET /home/list/banner/getNewHeader", (c, me) -> m("bannerList", st.banners));
        on("GET /home/list/banner/getInRoom", (c, me) -> m("list", new ArrayList<>()));
        on("POST /config/config/{}", (c, me) -> m("leaveMic", 0, "leaveMicExclude", new ArrayList<>(), "audioChange", 1,
                "giftVoice", "", "moneyVoice", "", "isDirectBroadcast", "0", "doGetDomainConfig", "", "rankingList", Arrays.asList(
                m("name", "Senders", "type", 1, "url", srv.h5Url() + "/rank/sent"),
                m("name", "Receivers", "type", 2, "url", srv.h5Url() + "/rank/received"),
                m("name", "Rooms", "type", 3, "url", srv.h5Url() + "/rank/room"))));
        on("GET /config/support/advert/getConfig", (c, me) -> m("show", st.advert != null, "advertConfig", st.advert));
        on("GET /support/app/getAppUpInfo", (c, me) -> m("sVersion", st.appVersion == null ? c.s("sVersion") : st.appVersion,
                "isNeedNotice", st.appVersionNotice, "isForce", st.appVersionForce,
                "sNotice", st.appVersionNotes, "sUrl", st.appApkUrl == null ? "" : st.appApkUrl, "showOfficeDownload", st.appApkUrl != null));
        on("GET /config/alo/certConfig", (c, me) -> {
            File pem = new File("src/main/res/raw/myalolive.pem");
            if (!pem.isFile()) throw new Fail(400, "no certificate configured");
            try {
                String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.UTF_8);
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                    md5.append(String.format("%02x", b));
                }
                return m("publicKey", text, "md5", md5.toString(), "updateTime", pem.lastModified() / 1000);
            } catch (Exception e) {
                throw new Fail(500, e.toString());
            }
        });
        on("GET /user/faq/frequent", (c, me) -> st.faqCategories);
        on("GET /user/faq/list", (c, me) -> {
            List<Map<String, Object>> all = user(need(me)).faq;
            List<Object> out = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && out.size() < Math.max(1, c.i("len")); i--) {
                if (c.l("lastMsgId") <= 0 || (Long) all.get(i).get("id") < c.l("lastMsgId")) out.add(0, all.get(i));
            }
            return out;
        });
        on("POST /user/faq/ask", (c, me) -> {
            user(need(me)).faq.add(m("id", st.nextId++, "msg", c.s("msg"), "msgType", c.i("msgType"), "sender", 1,
                    "msgTime", System.currentTimeMillis() / 1000, "uid", me, "replier", ""));
            return "";
        });
        on("POST /support/feedback/submit", (c, me) -> {
            st.feedback.add(m("kind", "feedback", "uid", me, "body", c.body));
            return "";
        });
        on("POST /support/accusation/accuse", (c, me) -> {
            st.feedback.add(m("kind", "accuse", "uid", need(me), "body", c.body));
            return m("eCode", 0);
        });
        on("POST /support/report/clientError", (c, me) -> {
            st.feedback.add(m("kind", "clientError", "uid", me, "body", c.body));
            return "";
        });
        on("POST /support/report/traceInfo", (c, me) -> {
            st.traceLog.add(c.body);
            return "";
        });
        on("GET /user/system/msg/getUserMsg", (c, me) -> {
            // The 20 messages before the one with the given receiveId (0: the newest 20), oldest first.
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            List<Map<String, Object>> all = user(need(me)).systemMsgs;
            int end = 0;
            while (end < all.size() && (c.l("receiveId") <= 0 || (Long) all.get(end).get("receiveId") != c.l("receiveId"))) end++;
            for (Map<String, Object> msg : all.subList(Math.max(0, end - 20), end)) {
                groups.computeIfAbsent((String) msg.get("date"), k -> new ArrayList<>()).add(msg);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : groups.entrySet()) out.add(m("group", e.getKey(), "list", e.getValue()));
            return out;
        });
        on("GET /user/music/list/my", (c, me) -> {
            int size = Math.max(1, c.i("size"));
            return page(user(need(me)).songs, Math.max(0, c.i("page") - 1) * size, size);
        });
        on("GET /user/music/list/hot", (c, me) -> {
            int size = Math.max(1, c.i("size"));
            return page(songs(st.hotSongs, user(need(me)), null), Math.max(0, c.i("page") - 1) * size, size);
        });
        on("GET /user/music/search", (c, me) -> {
            int size = Math.max(1, c.i("size"));
            return page(songs(st.hotSongs, user(need(me)), c.s("keyword")), Math.max(0, c.i("page") - 1) * size, size);
        });
        on("POST /user/music/list/addMy", (c, me) -> {
            State.User u = user(need(me));
            Map<String, Object> song = gson.fromJson(c.json(), LinkedHashMap.class);
            song.put("songId", c.i("songId"));
            for (Map<String, Object> s : u.songs) {
                if (s.get("songId").equals(song.get("songId"))) throw new Fail(400, "already in your list");
            }
            song.put("mySongId", (int) st.nextId++);
            song.put("isAdd", 1);
            song.put("createTime", System.currentTimeMillis());
            u.songs.add(song);
            return "";
        });
        on("POST /user/music/list/delMy", (c, me) -> {
            List<Long> ids = c.ids("ids");
            user(need(me)).songs.removeIf(s -> ids.contains(((Number) s.get("mySongId")).longValue()));
            return "";
        });
    }

    // ---------------------------------------------------------------- games

    private Map<String, Object> player(long uid) {
        UserInfo i = user(uid).info;
        return m("uid", uid, "mmId", i.iMMId, "nickname", i.sNick, "avatar", i.sAvatar);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> players(Map<String, Object> game) {
        return (List<Map<String, Object>>) game.get("players");
    }

    private Map<String, Object> game(State.Room r, boolean tarot, long gameId) {
        Map<String, Object> g = tarot ? r.tarot : r.roulette;
        if (g == null || (gameId > 0 && (Long) g.get("gameId") != gameId)) throw new Fail(400, "no such game");
        return g;
    }

    private Map<String, Object> findPlayer(Map<String, Object> g, long uid) {
        for (Map<String, Object> p : players(g)) {
            if ((Long) p.get("uid") == uid) return p;
        }
        return null;
    }

    /** Draws players out one per round until one is left; pushes each round, then the result. */
    private void play(State.Room r, Map<String, Object> g, boolean tarot) {
        List<Map<String, Object>> alive = new ArrayList<>(players(g));
        if (alive.size() < 2) throw new Fail(400, "not enough players");
        g.put("state", 2);
        int rounds = alive.size() - 1;
        for (int round = 1; round <= rounds; round++) {
            Map<String, Object> loser = alive.remove(random.nextInt(alive.size()));
            if (tarot) loser.put("alive", false);
            g.put("round", round);
            push(r, tarot ? 1123 : 1120, m("roomId", r.info.lUid, "gameId", g.get("gameId"), "players", alive,
                    "losers", Collections.singletonList(loser), "rounds", rounds, "currentRound", round, "maxAnimation", 3), 0);
        }
        Map<String, Object> winner = alive.get(0);
        g.put("winner", winner);
        g.put("state", 3);
        long prize = g.get("priceAmount") == null ? 0 : (Long) g.get("priceAmount");
        user((Long) winner.get("uid")).tickets += prize;
        for (Map<String, Object> p : players(g)) {
            st.gameLog.add(m("game", tarot ? "tarot" : "roulette", "uid", p.get("uid"), "createTime",
                    (int) (System.currentTimeMillis() / 1000), "message", "game " + g.get("gameId"),
                    "tickets", p == winner ? prize : 0, "result", p == winner ? 1 : 0));
        }
        pushGameState(r, g, tarot, winner);
    }

    private void pushGameState(State.Room r, Map<String, Object> g, boolean tarot, Map<String, Object> user) {
        push(r, tarot ? 1122 : 1119, m("roomId", r.info.lUid, "gameId", g.get("gameId"), "state", g.get("state"),
                "user", user, "players", players(g), "priceAmount", g.get("priceAmount"), "ticketNum", g.get("ticketNum"),
                "maxPlayer", g.get("maxPlayer")), 0);
    }

    private void pushUserState(State.Room r, Map<String, Object> g, boolean tarot, long uid, int state) {
        push(r, tarot ? 1121 : 1118, m("roomId", r.info.lUid, "gameId", g.get("gameId"), "user", player(uid),
                "state", state, "players", players(g), "priceAmount", g.get("priceAmount"), "maxPlayer", g.get("maxPlayer")), 0);
    }

    private List<Object> gameLog(String game, long uid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : st.gameLog) {
            if (game.equals(e.get("game")) && (Long) e.get("uid") == uid) out.add(e);
        }
        return out;
    }

    private void games() {
        on("GET /wallet/lottery/info", (c, me) -> {
            State.User u = user(need(me));
            List<Object> prizes = new ArrayList<>();
            for (Map<String, Object> g : st.gifts) {
                prizes.add(m("giftId", g.get("gid"), "giftName", g.get("giftName"), "giftImg", g.get("gUrl"), "money", g.get("money")));
            }
            return m("mcoin", u.coins, "luckyCoin", 0, "luckyBag", u.luckyBags, "hammer", u.hammers,
                    "hammerPrice", st.hammerPrice, "gifts", prizes, "helpText", "");
        });
        on("POST /wallet/lottery/buyHammer", (c, me) -> {
            State.User u = user(need(me));
            pay(u, st.hammerPrice * Math.max(1, c.i("num")));
            u.hammers += Math.max(1, c.i("num"));
            return m("mcoin", u.coins, "hammer", u.hammers);
        });
        on("POST /wallet/lottery/run", (c, me) -> {
            State.User u = user(need(me));
            int num = Math.max(1, c.i("num"));
            if (u.hammers < num) throw new Fail(400, "not enough hammers");
            u.hammers -= num;
            List<Object> won = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                // Cheaper gifts come up more often: each is drawn with weight 1/price.
                double total = 0, pick;
                for (Map<String, Object> g : st.gifts) total += 1.0 / ((Number) g.get("money")).doubleValue();
                pick = random.nextDouble() * total;
                Map<String, Object> g = st.gifts.get(0);
                for (Map<String, Object> x : st.gifts) {
                    pick -= 1.0 / ((Number) x.get("money")).doubleValue();
                    if (pick <= 0) {
                        g = x;
                        break;
                    }
                }
                u.backpack.merge(((Number) g.get("gid")).intValue(), 1, Integer::sum);
                Map<String, Object> item = m("giftId", g.get("gid"), "giftName", g.get("giftName"), "giftImg", g.get("gUrl"),
                        "money", g.get("money"), "num", 1, "amount", g.get("money"), "uid", me, "nick", u.info.sNick,
                        "avatar", u.info.sAvatar, "createTime", System.currentTimeMillis() / 1000, "pos", i, "mcoinImg", "");
                won.add(item);
                st.gameLog.add(m("game", "lottery", "uid", me, "item", item));
            }
            return m("mcoin", u.coins, "luckyCoin", 0, "luckyBag", u.luckyBags, "hammer", u.hammers,
                    "hammerPrice", st.hammerPrice, "gifts", won, "helpText", "");
        });
        on("GET /wallet/lottery/rank/gifts", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (int i = st.gameLog.size() - 1; i >= 0 && out.size() < 50; i--) {
                if ("lottery".equals(st.gameLog.get(i).get("game"))) out.add(st.gameLog.get(i).get("item"));
            }
            return out;
        });
        on("GET /wallet/lottery/rank/luckyBags", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (State.User u : st.users.values()) {
                if (u.luckyBags > 0) out.add(m("uid", u.info.lUid, "nick", u.info.sNick, "avatar", u.info.sAvatar, "num", u.luckyBags));
            }
            return out;
        });
        on("GET /wallet/luckyBox/info", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : st.luckyBoxes) {
                if (((Number) b.get("roomId")).longValue() == c.l("roomId")) out.add(b);
            }
            return m("luckyBoxRewardInfoList", out);
        });
        on("POST /wallet/luckyBox/reward/query", (c, me) -> {
            for (Map<String, Object> b : st.luckyBoxes) {
                if (((Number) b.get("roomId")).longValue() == c.l("roomId") && ((Number) b.get("occurId")).longValue() == c.l("occurId")
                        && ((Number) b.get("pos")).intValue() == c.i("pos")) {
                    if (((Number) b.get("drawUid")).longValue() == 0) {
                        b.put("drawUid", need(me));
                        b.put("nick", user(me).info.sNick);
                        user(me).backpack.merge(1, 1, Integer::sum);
                    }
                    long drawer = ((Number) b.get("drawUid")).longValue();
                    return m("roomId", c.l("roomId"), "occurId", c.l("occurId"), "pos", c.i("pos"), "uid", b.get("uid"),
                            "drawUid", drawer, "nick", user(drawer).info.sNick, "rewardName", gift(1).get("giftName"),
                            "rewardType", 1, "num", 1, "androidUrl", gift(1).get("gUrl"), "iosUrl", "", "rewardItemId", 1);
                }
            }
            throw new Fail(400, "no such box");
        });
        on("POST /room/game/roulette/buyTicket", (c, me) -> {
            State.User u = user(need(me));
            int n = Math.max(1, c.i("ticketNum"));
            if (u.coins < st.ticketPrice * n) throw new Fail(10009, "not enough coins");
            u.coins -= st.ticketPrice * n;
            u.tickets += n;
            return "";
        });
        on("POST /room/game/roulette/create", (c, me) -> {
            State.Room r = room(c.l("roomId") > 0 ? c.l("roomId") : need(me));
            Map<String, Object> g = m("gameId", st.nextId++, "roomId", r.info.lUid, "state", 1, "enabled", true,
                    "maxPlayer", c.i("maxPlayer"), "ticketNum", c.i("ticketNum"), "ticketPrice", st.ticketPrice,
                    "priceAmount", 0L, "players", new ArrayList<>(), "winner", null);
            if (c.b("includeOwner")) joinRoulette(r, g, need(me));
            r.roulette = g;
            pushGameState(r, g, false, player(need(me)));
            return rouletteInfo(g, me);
        });
        on("POST /room/game/roulette/get", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            return r.roulette == null ? m("roomId", r.info.lUid, "state", 0, "enabled", false) : rouletteInfo(r.roulette, me);
        });
        on("POST /room/game/roulette/apply", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            Map<String, Object> g = game(r, false, c.l("gameId"));
            joinRoulette(r, g, need(me));
            pushUserState(r, g, false, me, 1);
            return rouletteInfo(g, me);
        });
        on("POST /room/game/roulette/quit", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            Map<String, Object> g = game(r, false, c.l("gameId"));
            Map<String, Object> p = findPlayer(g, need(me));
            if (p == null || (Integer) g.get("state") != 1) throw new Fail(400, "not in this game");
            players(g).remove(p);
            int n = (Integer) g.get("ticketNum");
            user(me).tickets += n;
            g.put("priceAmount", (Long) g.get("priceAmount") - n);
            pushUserState(r, g, false, me, 0);
            return rouletteInfo(g, me);
        });
        on("POST /room/game/roulette/start", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            play(r, game(r, false, c.l("gameId")), false);
            return "";
        });
        on("POST /room/game/roulette/cancel", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            Map<String, Object> g = game(r, false, c.l("gameId"));
            if ((Integer) g.get("state") == 1) {
                for (Map<String, Object> p : players(g)) user((Long) p.get("uid")).tickets += (Integer) g.get("ticketNum");
            }
            g.put("state", 0);
            g.put("enabled", false);
            pushGameState(r, g, false, player(need(me)));
            r.roulette = null;
            return "";
        });
        on("POST /room/game/roulette/log", (c, me) -> gameLog("roulette", c.l("uid") > 0 ? c.l("uid") : need(me)));
        on("POST /room/game/tarot/gift/config", (c, me) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : st.gifts) {
                out.add(m("giftId", g.get("gid"), "giftName", g.get("giftName"), "url", g.get("gUrl"), "price", g.get("money"),
                        "num", 1, "updateTime", 0));
            }
            return out;
        });
        on("POST /room/game/tarot/create", (c, me) -> {
            State.Room r = room(c.l("roomId") > 0 ? c.l("roomId") : need(me));
            Map<String, Object> g = m("gameId", st.nextId++, "roomId", r.info.lUid, "state", 1, "enabled", true,
                    "maxPlayer", c.i("maxPlayer"), "round", 0, "players", new ArrayList<>(), "winner", null);
            r.tarot = g;
            if (c.b("includeOwner")) joinTarot(g, need(me), 1);
            pushGameState(r, g, true, player(need(me)));
            return g;
        });
        on("POST /room/game/tarot/get", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            return r.tarot == null ? m("roomId", r.info.lUid, "state", 0, "enabled", false) : r.tarot;
        });
        on("POST /room/game/tarot/apply", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            Map<String, Object> g = game(r, true, c.l("gameId"));
            joinTarot(g, need(me), c.i("seat"));
            pushUserState(r, g, true, me, 1);
            return g;
        });
        on("POST /room/game/tarot/quit", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            Map<String, Object> g = game(r, true, c.l("gameId"));
            Map<String, Object> p = findPlayer(g, need(me));
            if (p == null || (Integer) g.get("state") != 1) throw new Fail(400, "not in this game");
            players(g).remove(p);
            pushUserState(r, g, true, me, 0);
            return g;
        });
        on("POST /room/game/tarot/start", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            play(r, game(r, true, c.l("gameId")), true);
            return "";
        });
        on("POST /room/game/tarot/cancel", (c, me) -> {
            State.Room r = room(c.l("roomId"));
            Map<String, Object> g = game(r, true, c.l("gameId"));
            g.put("state", 0);
            g.put("enabled", false);
            pushGameState(r, g, true, player(need(me)));
            r.tarot = null;
            return "";
        });
        on("POST /room/game/tarot/log", (c, me) -> gameLog("tarot", c.l("uid") > 0 ? c.l("uid") : need(me)));
    }

    private void joinRoulette(State.Room r, Map<String, Object> g, long uid) {
        if ((Integer) g.get("state") != 1 || findPlayer(g, uid) != null) throw new Fail(400, "can't join now");
        if (players(g).size() >= (Integer) g.get("maxPlayer")) throw new Fail(400, "the game is full");
        int n = (Integer) g.get("ticketNum");
        State.User u = user(uid);
        if (u.tickets < n) {
            throw new Fail(10008, "not enough tickets", m("userTicketAmount", u.tickets, "ticketPrice", st.ticketPrice,
                    "ticketNum", n, "gameId", g.get("gameId"), "roomId", r.info.lUid));
        }
        u.tickets -= n;
        g.put("priceAmount", (Long) g.get("priceAmount") + n);
        players(g).add(player(uid));
    }

    private Map<String, Object> rouletteInfo(Map<String, Object> g, long me) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("userTicketAmount", me > 0 ? user(me).tickets : 0);
        return out;
    }

    private void joinTarot(Map<String, Object> g, long uid, int seat) {
        if ((Integer) g.get("state") != 1 || findPlayer(g, uid) != null) throw new Fail(400, "can't join now");
        if (players(g).size() >= (Integer) g.get("maxPlayer")) throw new Fail(400, "the game is full");
        for (Map<String, Object> p : players(g)) {
            if ((Integer) p.get("seat") == seat) throw new Fail(400, "this seat is taken");
        }
        Map<String, Object> p = player(uid);
        p.putAll(m("seat", seat, "displayGiftId", 0, "obtainGiftId", 0, "alive", true));
        players(g).add(p);
    }
}
