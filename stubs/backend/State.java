// Stand-in for the app's server (which can't be had here): the in-memory state of the backend
// stand-in that BackendServer serves. Plain data; BackendServer.reset() replaces it.
package backend;

import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.net.model.jce.UsrPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows. Users, rooms and chats are created by the calls the app
 * makes (or by the test helpers); only the catalogues below (gifts, frames, rides, room types,
 * recharge products, tasks, FAQ, hot songs) are the server's fixed configuration.
 */
public final class State {

    /** One account: the profile the app sees plus what the server keeps beside it. */
    public static final class User {
        public UserInfo info = new UserInfo();
        public String password;
        public Map<String, Object> config = new LinkedHashMap<>();
        public List<UsrPhoto> photos = new ArrayList<>();
        public Set<Long> follows = new LinkedHashSet<>();
        public Set<Long> blocks = new LinkedHashSet<>();
        public Set<Long> seenFans = new HashSet<>();
        /** Paid state: coins, roulette tickets, lottery hammers; all start at none. */
        public long coins, tickets, hammers, luckyBags;
        /** Income (gift value received) already exchanged for coins. */
        public long exchanged;
        public Map<Integer, Integer> backpack = new LinkedHashMap<>();
        public EquipInfo head, horse;
        public long silentUntil;
        /** End of an account ban, in seconds; the user login answers code 59 until then. */
        public long bannedUntil;
        public int signDays;
        public long lastSignDay = -1;
        /** Task id → the day its award was claimed. */
        public Map<Long, Long> tasksClaimed = new HashMap<>();
        /** What the server notes about the user: push token, invitation code, days of the task actions. */
        public Map<String, Object> events = new LinkedHashMap<>();
        public List<Map<String, Object>> faq = new ArrayList<>();
        public List<Map<String, Object>> songs = new ArrayList<>();
        public List<Map<String, Object>> systemMsgs = new ArrayList<>();
        public List<Map<String, Object>> payOrders = new ArrayList<>();
    }

    /** One room; its id is the owner's uid. */
    public static final class Room {
        public RoomInfo info = new RoomInfo();
        public int password;
        public Set<Long> members = new LinkedHashSet<>();
        public Set<Long> kicked = new HashSet<>();
        /** The password each user last entered the room with (a reenter offers it again). */
        public Map<Long, String> entered = new HashMap<>();
        public List<Map<String, Object>> history = new ArrayList<>();
        public List<Long> subs = new ArrayList<>();
        public Map<String, Object> gameConfig = new LinkedHashMap<>();
        public Map<String, Object> roulette, tarot;
        public long created;
    }

    /** One private conversation between two users. */
    public static final class Chat {
        public String gid;
        public long a, b;
        public List<Map<String, Object>> messages = new ArrayList<>();
    }

    public long nextId = 10001;
    public final Map<String, Long> accounts = new HashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    /** Phone key → {code, sessionId, captcha, sends}. */
    public final Map<String, Map<String, Object>> sms = new HashMap<>();
    /** Verified SMS session id → phone key. */
    public final Map<String, String> smsSessions = new HashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** uid → the room the user is subscribed to. */
    public final Map<Long, Long> inRoom = new HashMap<>();
    public final Map<String, Chat> chats = new LinkedHashMap<>();
    /** Every gift sent: from, to, roomId, giftId, num, amount, time. */
    public final List<Map<String, Object>> giftLog = new ArrayList<>();
    public final List<Map<String, Object>> broadcasts = new ArrayList<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** The newest published app version (null: the asking version is the newest) and whether users are told. */
    public String appVersion;
    public boolean appVersionNotice;
    /** The published version's notes: what changed. */
    public String appVersionNotes = "";
    /** Where the published version's APK downloads from (null: no download offered), and whether updating is forced. */
    public String appApkUrl;
    public boolean appVersionForce;
    /** The splash advert (null: none). */
    public Map<String, Object> advert;
    public final List<Map<String, Object>> gameLog = new ArrayList<>();
    public final List<Map<String, Object>> luckyBoxes = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<String> traceLog = new ArrayList<>();

    // Configuration: what the server offers.
    public final List<Map<String, Object>> gifts = new ArrayList<>();
    public final List<Map<String, Object>> headFrames = new ArrayList<>();
    public final List<Map<String, Object>> horses = new ArrayList<>();
    public final List<Map<String, Object>> roomTypes = new ArrayList<>();
    public final List<Map<String, Object>> products = new ArrayList<>();
    public final List<Map<String, Object>> tasks = new ArrayList<>();
    public final List<Map<String, Object>> faqCategories = new ArrayList<>();
    public final List<Map<String, Object>> hotSongs = new ArrayList<>();
    public long ticketPrice = 10, hammerPrice = 20, smallBroadcastPrice = 100, bigBroadcastPrice = 1000;
    /** The income page's withdraw switches: offered at all, and open yet (else "will open soon"). */
    public boolean incomeCanDraw, incomeOpen;

    State(String base) {
        String img = base + "/oss/kito-static-eu/config/";
        Object[][] giftRows = {{1, "Rose", 1}, {2, "Heart", 10}, {3, "Crown", 100}, {4, "Castle", 1000}};
        for (Object[] g : giftRows) {
            gifts.add(Api.m("gid", g[0], "giftName", g[1], "money", g[2], "order", g[0], "type", 0,
                    "gUrl", img + "gift" + g[0] + ".png", "bUrl", img + "gift" + g[0] + "b.png",
                    "tUrl", img + "gift" + g[0] + ".svga", "dUrl", "", "toUrl", ""));
        }
        for (int i = 1; i <= 2; i++) {
            headFrames.add(Api.m("id", i, "name", "Frame " + i, "gUrl", img + "head" + i + ".png",
                    "hUrl", img + "head" + i + ".svga", "iosGUrl", "", "level", i, "mode", 1, "money", 100 * i,
                    "pos", i, "status", 1, "type", 1, "validDay", 7, "startTime", 0, "endTime", 0, "toUrl", ""));
            horses.add(Api.m("horseId", i, "name", "Ride " + i, "effectUrl", img + "horse" + i + ".svga",
                    "androidUrl", img + "horse" + i + ".svga", "level", i, "mode", 1, "money", 200 * i,
                    "validDay", 7, "toUrl", ""));
        }
        String[] types = {"Chat", "Music", "Games"};
        for (int i = 0; i < types.length; i++) {
            roomTypes.add(Api.m("typeId", i + 1, "name", types[i], "shortName", types[i], "bgUrl", ""));
        }
        // Product id, coins, cost in whole US dollars (the wallet shows "$" + cost and orders that amount in USD).
        long[][] prods = {{1, 100, 1}, {2, 500, 5}, {3, 1200, 10}};
        for (long[] p : prods) {
            products.add(Api.m("productId", p[0], "storeProductId", "coins_" + p[1], "cost", p[2],
                    "productName", p[1] + " coins", "productDesc", "", "type", 0, "platform", 2, "currency", 0));
        }
        // The uri a task's "go" opens: an app deep link, or a path under the H5 address.
        Object[][] taskRows = {{1L, "daily", "Enter a room", "enteredDay", ""}, {2L, "daily", "Send a gift", "giftDay", "/tasks/gift"},
                {3L, "growth", "Set an avatar", "avatarDay", "mikaalo://app?cmd=open_useredit_page"},
                {4L, "growth", "Follow someone", "followedDay", ""}};
        for (Object[] t : taskRows) {
            tasks.add(Api.m("id", t[0], "kind", t[1], "content", t[2], "event", t[3], "icon", "", "uri", t[4],
                    "award", Api.m("awardId", 1, "awardNum", 1, "awardType", 1, "name", "Rose",
                            "smallUrl", img + "gift1.png", "url", img + "gift1.png", "taskId", t[0])));
        }
        String[] faqNames = {"Account", "Rooms", "Gifts", "Wallet", "Tasks", "Other"};
        for (int i = 0; i < faqNames.length; i++) {
            faqCategories.add(Api.m("name", faqNames[i], "items",
                    java.util.Collections.singletonList(Api.m("name", faqNames[i], "url", "/faq/" + (i + 1)))));
        }
        String[] uploaders = {"Lina", "Omar"};
        for (int i = 1; i <= 2; i++) {
            hotSongs.add(Api.m("songId", i, "songName", "Song " + i, "songAuth", "Artist " + i,
                    "songPath", base + "/oss/music/" + i + ".mp3", "songSize", 2_400_000 * i, "songTime", 180,
                    "coverPath", "", "songSource", 1, "uploadUid", 0, "uploadUserName", uploaders[i - 1],
                    "md5", "", "isAdd", 0, "createTime", 0));
        }
    }
}
