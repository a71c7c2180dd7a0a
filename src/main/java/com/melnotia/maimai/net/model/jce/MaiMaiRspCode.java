/*
 * Maps the server's int response codes to named constants in two forms. The first form is raw
 * public static final ints for direct comparison. The second is 70 singleton MaiMaiRspCode
 * objects, each pairing a code with a name. The static block builds each object once when the
 * class loads, and the private constructor records it in the __values table. Both convert methods
 * then scan that table linearly, matching either the int code or the name. Each returns the
 * matching singleton, or null when nothing matches. The class is final and its constructor
 * private, so the 70 objects built here are the only instances; the same code always maps to the
 * same object and identity comparison works.
 */
package com.melnotia.maimai.net.model.jce;

public final class MaiMaiRspCode {
    /**
     * These int constants are grouped by range. Small numbers below 10 are general results, the
     * 50s and 60s concern users, 110 to 129 rooms, 150 to 158 messages, 200 to 209 relations and
     * photos, and 250 to 255 gifts. Each value here matches the second constructor argument of the
     * object with the same name minus the leading underscore.
     */
    public static final int _kMRC_FAILED = 1;
    public static final int _kMRC_HIT_BLACKWORD = 7;
    public static final int _kMRC_MSG_BAN = 156;
    public static final int _kMRC_MSG_CD = 155;
    public static final int _kMRC_MSG_ILLWORD = 154;
    public static final int _kMRC_MSG_NOROOM = 151;
    public static final int _kMRC_MSG_PMSN_ERR = 158;
    public static final int _kMRC_MSG_REPEAT = 153;
    public static final int _kMRC_MSG_SUCC = 150;
    public static final int _kMRC_MSG_TYPE_ERR = 157;
    public static final int _kMRC_MSG_URL = 152;
    public static final int _kMRC_NOTFOUND = 4;
    public static final int _kMRC_OK = 0;
    public static final int _kMRC_PHOTO_ADD_SINGLE = 207;
    public static final int _kMRC_PHOTO_ILL_OCC = 209;
    public static final int _kMRC_PHOTO_POS_ERR = 203;
    public static final int _kMRC_PHOTO_URL_ERR = 208;
    public static final int _kMRC_REFRESH = 6;
    public static final int _kMRC_RELA_BAN = 204;
    public static final int _kMRC_RELA_BEBAN = 205;
    public static final int _kMRC_RELA_DB_ERR = 202;
    public static final int _kMRC_RELA_NO_OWNER = 201;
    public static final int _kMRC_RELA_SUCC = 200;
    public static final int _kMRC_RELA_UNEDIT = 206;
    public static final int _kMRC_ROOM_BAN = 123;
    public static final int _kMRC_ROOM_BEBAN = 121;
    public static final int _kMRC_ROOM_DB_ERR = 116;
    public static final int _kMRC_ROOM_ILLWORD = 124;
    public static final int _kMRC_ROOM_ILL_OCC = 125;
    public static final int _kMRC_ROOM_NO_EXISTS = 117;
    public static final int _kMRC_ROOM_NO_IN = 127;
    public static final int _kMRC_ROOM_PASSWORD_ERR = 112;
    public static final int _kMRC_ROOM_PERMISSION_ERR = 111;
    public static final int _kMRC_ROOM_PMSN_MAX = 126;
    public static final int _kMRC_ROOM_SEATID_ERR = 119;
    public static final int _kMRC_ROOM_SEAT_CLOSED = 113;
    public static final int _kMRC_ROOM_SEAT_LACK = 128;
    public static final int _kMRC_ROOM_SEAT_OCC = 114;
    public static final int _kMRC_ROOM_SUB_CLOSE = 129;
    public static final int _kMRC_ROOM_SUCC = 110;
    public static final int _kMRC_ROOM_TAF_ERR = 118;
    public static final int _kMRC_ROOM_TOKEN_ERR = 115;
    public static final int _kMRC_ROOM_USR_NOFOUND = 120;
    public static final int _kMRC_ROOM_WAIT = 122;
    public static final int _kMRC_TAF_ERR = -1;
    public static final int _kMRC_UDBTOKEN_ERR = 2;
    public static final int _kMRC_UDBTOKEN_EXPIRED = 3;
    public static final int _kMRC_UNKNOWN = 5;
    public static final int _kMRC_USER_BAN = 59;
    public static final int _kMRC_USER_DBERR = 53;
    public static final int _kMRC_USER_DUPLICAT = 52;
    public static final int _kMRC_USER_FROMTYPE_ERR = 65;
    public static final int _kMRC_USER_GUID_ERR = 64;
    public static final int _kMRC_USER_ILL_OCC = 61;
    public static final int _kMRC_USER_MMID_ERR = 62;
    public static final int _kMRC_USER_NOCHANGE = 60;
    public static final int _kMRC_USER_NOEXISTS = 54;
    public static final int _kMRC_USER_NOFOUND = 51;
    public static final int _kMRC_USER_PERMISSION_ERR = 56;
    public static final int _kMRC_USER_STR_ILL = 57;
    public static final int _kMRC_USER_STR_LONG = 58;
    public static final int _kMRC_USER_SUCC = 50;
    public static final int _kMRC_USER_TOKEN_ERR = 63;
    public static final int _kMRC_USER_UPCERT_ERR = 66;
    public static final int _kMRC_GIFT_SUCC = 250;      //礼物成功
    public static final int _kMRC_GIFT_FAILED = 251;        //失败
    public static final int _kMRC_GIFT_TOKEN_ERR = 252;     //Token错误
    public static final int _kMRC_GIFT_BAD_API = 253;     //非法的api
    public static final int _kMRC_GIFT_JAVA_ERR = 254;     //java服务内部异常
    public static final int _kMRC_GIFT_BAD_ROOM = 255;     //非法的roomID

    /**
     * This code and Money_Not_Enough below exist only as ints and have no MaiMaiRspCode object.
     * For example, convert(400) scans all 70 slots, finds no match and returns null.
     */
    public static final int Server_Custom_Error = 400;   //业务错误码

    public static final int Money_Not_Enough = 11000;   //余额不足

    /**
     * The array length must equal the number of objects built in the static block. Each index from
     * 0 to 69 is filled exactly once, and convert reads every slot without a null check. This
     * initializer also appears above the static block, so Java runs it first and the array exists
     * when the constructors store into it.
     */
    private static MaiMaiRspCode[] __values = new MaiMaiRspCode[70];
    /**
     * Each of these fields is assigned exactly once in the static block below, and the block gives
     * each object its slot in __values.
     */
    public static final MaiMaiRspCode kMRC_FAILED;
    public static final MaiMaiRspCode kMRC_HIT_BLACKWORD;
    public static final MaiMaiRspCode kMRC_MSG_BAN;
    public static final MaiMaiRspCode kMRC_MSG_CD;
    public static final MaiMaiRspCode kMRC_MSG_ILLWORD;
    public static final MaiMaiRspCode kMRC_MSG_NOROOM;
    public static final MaiMaiRspCode kMRC_MSG_PMSN_ERR;
    public static final MaiMaiRspCode kMRC_MSG_REPEAT;
    public static final MaiMaiRspCode kMRC_MSG_SUCC;
    public static final MaiMaiRspCode kMRC_MSG_TYPE_ERR;
    public static final MaiMaiRspCode kMRC_MSG_URL;
    public static final MaiMaiRspCode kMRC_NOTFOUND;
    public static final MaiMaiRspCode kMRC_OK;
    public static final MaiMaiRspCode kMRC_PHOTO_ADD_SINGLE;
    public static final MaiMaiRspCode kMRC_PHOTO_ILL_OCC;
    public static final MaiMaiRspCode kMRC_PHOTO_POS_ERR;
    public static final MaiMaiRspCode kMRC_PHOTO_URL_ERR;
    public static final MaiMaiRspCode kMRC_REFRESH;
    public static final MaiMaiRspCode kMRC_RELA_BAN;
    public static final MaiMaiRspCode kMRC_RELA_BEBAN;
    public static final MaiMaiRspCode kMRC_RELA_DB_ERR;
    public static final MaiMaiRspCode kMRC_RELA_NO_OWNER;
    public static final MaiMaiRspCode kMRC_RELA_SUCC;
    public static final MaiMaiRspCode kMRC_RELA_UNEDIT;
    public static final MaiMaiRspCode kMRC_ROOM_BAN;
    public static final MaiMaiRspCode kMRC_ROOM_BEBAN;
    public static final MaiMaiRspCode kMRC_ROOM_DB_ERR;
    public static final MaiMaiRspCode kMRC_ROOM_ILLWORD;
    public static final MaiMaiRspCode kMRC_ROOM_ILL_OCC;
    public static final MaiMaiRspCode kMRC_ROOM_NO_EXISTS;
    public static final MaiMaiRspCode kMRC_ROOM_NO_IN;
    public static final MaiMaiRspCode kMRC_ROOM_PASSWORD_ERR;
    public static final MaiMaiRspCode kMRC_ROOM_PERMISSION_ERR;
    public static final MaiMaiRspCode kMRC_ROOM_PMSN_MAX;
    public static final MaiMaiRspCode kMRC_ROOM_SEATID_ERR;
    public static final MaiMaiRspCode kMRC_ROOM_SEAT_CLOSED;
    public static final MaiMaiRspCode kMRC_ROOM_SEAT_LACK;
    public static final MaiMaiRspCode kMRC_ROOM_SEAT_OCC;
    public static final MaiMaiRspCode kMRC_ROOM_SUB_CLOSE;
    public static final MaiMaiRspCode kMRC_ROOM_SUCC;
    public static final MaiMaiRspCode kMRC_ROOM_TAF_ERR;
    public static final MaiMaiRspCode kMRC_ROOM_TOKEN_ERR;
    public static final MaiMaiRspCode kMRC_ROOM_USR_NOFOUND;
    public static final MaiMaiRspCode kMRC_ROOM_WAIT;
    public static final MaiMaiRspCode kMRC_TAF_ERR;
    public static final MaiMaiRspCode kMRC_UDBTOKEN_ERR;
    public static final MaiMaiRspCode kMRC_UDBTOKEN_EXPIRED;
    public static final MaiMaiRspCode kMRC_UNKNOWN;
    public static final MaiMaiRspCode kMRC_USER_BAN;
    public static final MaiMaiRspCode kMRC_USER_DBERR;
    public static final MaiMaiRspCode kMRC_USER_DUPLICAT;
    public static final MaiMaiRspCode kMRC_USER_FROMTYPE_ERR;
    public static final MaiMaiRspCode kMRC_USER_GUID_ERR;
    public static final MaiMaiRspCode kMRC_USER_ILL_OCC;
    public static final MaiMaiRspCode kMRC_USER_MMID_ERR;
    public static final MaiMaiRspCode kMRC_USER_NOCHANGE;
    public static final MaiMaiRspCode kMRC_USER_NOEXISTS;
    public static final MaiMaiRspCode kMRC_USER_NOFOUND;
    public static final MaiMaiRspCode kMRC_USER_PERMISSION_ERR;
    public static final MaiMaiRspCode kMRC_USER_STR_ILL;
    public static final MaiMaiRspCode kMRC_USER_STR_LONG;
    public static final MaiMaiRspCode kMRC_USER_SUCC;
    public static final MaiMaiRspCode kMRC_USER_TOKEN_ERR;
    public static final MaiMaiRspCode kMRC_USER_UPCERT_ERR;
    public static final MaiMaiRspCode kMRC_GIFT_SUCC;
    public static final MaiMaiRspCode kMRC_GIFT_FAILED;
    public static final MaiMaiRspCode kMRC_GIFT_TOKEN_ERR;
    public static final MaiMaiRspCode kMRC_GIFT_BAD_API;
    public static final MaiMaiRspCode kMRC_GIFT_JAVA_ERR;
    public static final MaiMaiRspCode kMRC_GIFT_BAD_ROOM;

    /**
     * The constructor always overwrites this initial empty string with the given name, and
     * toString returns the stored name.
     */
    private String __T = new String();
    /**
     * Holds the numeric code that value() returns and that convert(int) matches against.
     */
    private int __value;

    static {
        // The arguments are slot index, numeric code and name. Indices run 0 to 69 in the same
        // order as rising code values, from -1 up to 255. A new code needs the next free index and
        // a larger array; otherwise the constructor throws ArrayIndexOutOfBoundsException while
        // the class loads. Reusing an index would silently replace an earlier object in the table,
        // so convert could no longer find it.
        kMRC_TAF_ERR = new MaiMaiRspCode(0, -1, "kMRC_TAF_ERR");
        kMRC_OK = new MaiMaiRspCode(1, 0, "kMRC_OK");
        kMRC_FAILED = new MaiMaiRspCode(2, 1, "kMRC_FAILED");
        kMRC_UDBTOKEN_ERR = new MaiMaiRspCode(3, 2, "kMRC_UDBTOKEN_ERR");
        kMRC_UDBTOKEN_EXPIRED = new MaiMaiRspCode(4, 3, "kMRC_UDBTOKEN_EXPIRED");
        kMRC_NOTFOUND = new MaiMaiRspCode(5, 4, "kMRC_NOTFOUND");
        kMRC_UNKNOWN = new MaiMaiRspCode(6, 5, "kMRC_UNKNOWN");
        kMRC_REFRESH = new MaiMaiRspCode(7, 6, "kMRC_REFRESH");
        kMRC_HIT_BLACKWORD = new MaiMaiRspCode(8, 7, "kMRC_HIT_BLACKWORD");
        kMRC_USER_SUCC = new MaiMaiRspCode(9, 50, "kMRC_USER_SUCC");
        kMRC_USER_NOFOUND = new MaiMaiRspCode(10, 51, "kMRC_USER_NOFOUND");
        kMRC_USER_DUPLICAT = new MaiMaiRspCode(11, 52, "kMRC_USER_DUPLICAT");
        kMRC_USER_DBERR = new MaiMaiRspCode(12, 53, "kMRC_USER_DBERR");
        kMRC_USER_NOEXISTS = new MaiMaiRspCode(13, 54, "kMRC_USER_NOEXISTS");
        kMRC_USER_PERMISSION_ERR = new MaiMaiRspCode(14, 56, "kMRC_USER_PERMISSION_ERR");
        kMRC_USER_STR_ILL = new MaiMaiRspCode(15, 57, "kMRC_USER_STR_ILL");
        kMRC_USER_STR_LONG = new MaiMaiRspCode(16, 58, "kMRC_USER_STR_LONG");
        kMRC_USER_BAN = new MaiMaiRspCode(17, 59, "kMRC_USER_BAN");
        kMRC_USER_NOCHANGE = new MaiMaiRspCode(18, 60, "kMRC_USER_NOCHANGE");
        kMRC_USER_ILL_OCC = new MaiMaiRspCode(19, 61, "kMRC_USER_ILL_OCC");
        kMRC_USER_MMID_ERR = new MaiMaiRspCode(20, 62, "kMRC_USER_MMID_ERR");
        kMRC_USER_TOKEN_ERR = new MaiMaiRspCode(21, 63, "kMRC_USER_TOKEN_ERR");
        kMRC_USER_GUID_ERR = new MaiMaiRspCode(22, 64, "kMRC_USER_GUID_ERR");
        kMRC_USER_FROMTYPE_ERR = new MaiMaiRspCode(23, 65, "kMRC_USER_FROMTYPE_ERR");
        kMRC_USER_UPCERT_ERR = new MaiMaiRspCode(24, 66, "kMRC_USER_UPCERT_ERR");
        kMRC_ROOM_SUCC = new MaiMaiRspCode(25, 110, "kMRC_ROOM_SUCC");
        kMRC_ROOM_PERMISSION_ERR = new MaiMaiRspCode(26, 111, "kMRC_ROOM_PERMISSION_ERR");
        kMRC_ROOM_PASSWORD_ERR = new MaiMaiRspCode(27, 112, "kMRC_ROOM_PASSWORD_ERR");
        kMRC_ROOM_SEAT_CLOSED = new MaiMaiRspCode(28, 113, "kMRC_ROOM_SEAT_CLOSED");
        kMRC_ROOM_SEAT_OCC = new MaiMaiRspCode(29, 114, "kMRC_ROOM_SEAT_OCC");
        kMRC_ROOM_TOKEN_ERR = new MaiMaiRspCode(30, 115, "kMRC_ROOM_TOKEN_ERR");
        kMRC_ROOM_DB_ERR = new MaiMaiRspCode(31, 116, "kMRC_ROOM_DB_ERR");
        kMRC_ROOM_NO_EXISTS = new MaiMaiRspCode(32, 117, "kMRC_ROOM_NO_EXISTS");
        kMRC_ROOM_TAF_ERR = new MaiMaiRspCode(33, 118, "kMRC_ROOM_TAF_ERR");
        kMRC_ROOM_SEATID_ERR = new MaiMaiRspCode(34, 119, "kMRC_ROOM_SEATID_ERR");
        kMRC_ROOM_USR_NOFOUND = new MaiMaiRspCode(35, 120, "kMRC_ROOM_USR_NOFOUND");
        kMRC_ROOM_BEBAN = new MaiMaiRspCode(36, 121, "kMRC_ROOM_BEBAN");
        kMRC_ROOM_WAIT = new MaiMaiRspCode(37, 122, "kMRC_ROOM_WAIT");
        kMRC_ROOM_BAN = new MaiMaiRspCode(38, 123, "kMRC_ROOM_BAN");
        kMRC_ROOM_ILLWORD = new MaiMaiRspCode(39, 124, "kMRC_ROOM_ILLWORD");
        kMRC_ROOM_ILL_OCC = new MaiMaiRspCode(40, 125, "kMRC_ROOM_ILL_OCC");
        kMRC_ROOM_PMSN_MAX = new MaiMaiRspCode(41, 126, "kMRC_ROOM_PMSN_MAX");
        kMRC_ROOM_NO_IN = new MaiMaiRspCode(42, 127, "kMRC_ROOM_NO_IN");
        kMRC_ROOM_SEAT_LACK = new MaiMaiRspCode(43, 128, "kMRC_ROOM_SEAT_LACK");
        kMRC_ROOM_SUB_CLOSE = new MaiMaiRspCode(44, 129, "kMRC_ROOM_SUB_CLOSE");
        kMRC_MSG_SUCC = new MaiMaiRspCode(45, 150, "kMRC_MSG_SUCC");
        kMRC_MSG_NOROOM = new MaiMaiRspCode(46, 151, "kMRC_MSG_NOROOM");
        kMRC_MSG_URL = new MaiMaiRspCode(47, 152, "kMRC_MSG_URL");
        kMRC_MSG_REPEAT = new MaiMaiRspCode(48, 153, "kMRC_MSG_REPEAT");
        kMRC_MSG_ILLWORD = new MaiMaiRspCode(49, 154, "kMRC_MSG_ILLWORD");
        kMRC_MSG_CD = new MaiMaiRspCode(50, 155, "kMRC_MSG_CD");
        kMRC_MSG_BAN = new MaiMaiRspCode(51, 156, "kMRC_MSG_BAN");
        kMRC_MSG_TYPE_ERR = new MaiMaiRspCode(52, 157, "kMRC_MSG_TYPE_ERR");
        kMRC_MSG_PMSN_ERR = new MaiMaiRspCode(53, 158, "kMRC_MSG_PMSN_ERR");
        kMRC_RELA_SUCC = new MaiMaiRspCode(54, 200, "kMRC_RELA_SUCC");
        kMRC_RELA_NO_OWNER = new MaiMaiRspCode(55, 201, "kMRC_RELA_NO_OWNER");
        kMRC_RELA_DB_ERR = new MaiMaiRspCode(56, 202, "kMRC_RELA_DB_ERR");
        kMRC_PHOTO_POS_ERR = new MaiMaiRspCode(57, 203, "kMRC_PHOTO_POS_ERR");
        kMRC_RELA_BAN = new MaiMaiRspCode(58, 204, "kMRC_RELA_BAN");
        kMRC_RELA_BEBAN = new MaiMaiRspCode(59, 205, "kMRC_RELA_BEBAN");
        kMRC_RELA_UNEDIT = new MaiMaiRspCode(60, 206, "kMRC_RELA_UNEDIT");
        kMRC_PHOTO_ADD_SINGLE = new MaiMaiRspCode(61, 207, "kMRC_PHOTO_ADD_SINGLE");
        kMRC_PHOTO_URL_ERR = new MaiMaiRspCode(62, 208, "kMRC_PHOTO_URL_ERR");
        kMRC_PHOTO_ILL_OCC = new MaiMaiRspCode(63, 209, "kMRC_PHOTO_ILL_OCC");
        // Indices 64 to 69 cover the gift codes 250 to 255, which are the last slots of the
        // 70-element table.
        kMRC_GIFT_SUCC = new MaiMaiRspCode(64, 250, "kMRC_GIFT_SUCC");
        kMRC_GIFT_FAILED = new MaiMaiRspCode(65, 251, "kMRC_GIFT_FAILED");
        kMRC_GIFT_TOKEN_ERR = new MaiMaiRspCode(66, 252, "kMRC_GIFT_TOKEN_ERR");
        kMRC_GIFT_BAD_API = new MaiMaiRspCode(67, 253, "kMRC_GIFT_BAD_API");
        kMRC_GIFT_JAVA_ERR = new MaiMaiRspCode(68, 254, "kMRC_GIFT_JAVA_ERR");
        kMRC_GIFT_BAD_ROOM = new MaiMaiRspCode(69, 255, "kMRC_GIFT_BAD_ROOM");
    }

    /**
     * Registers itself in the shared table as a side effect, so creating an object here also makes
     * it findable through convert.
     */
    private MaiMaiRspCode(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Scans in index order and returns the first object whose value equals code. Since every code
     * is distinct, the result is unique. For example, convert(110) stops at index 25 and returns
     * kMRC_ROOM_SUCC. convert(55), a gap between 54 and 56, falls through and returns null.
     */
    public static MaiMaiRspCode convert(int code) {
        int i = 0;
        while (true) {
            // Reaching the table end means no object carries this code, and callers receive null
            // rather than an exception.
            if (i >= __values.length) {
                return null;
            }
            // value() is called on every slot without a null test. That is sound only because the
            // static block fills all 70 slots.
            if (__values[i].value() == code) {
                break;
            }
            ++i;
        }
        // i here is the index of the match, since the loop exits through break only on equality.
        return __values[i];
    }

    /**
     * Looks an object up by the exact name given at construction, comparing case-sensitively with
     * String.equals. For example, "kMRC_OK" matches index 1, but "KMRC_OK" and the int constant
     * name "_kMRC_OK" both return null. A null name also returns null, since equals(null) is
     * false.
     */
    public static MaiMaiRspCode convert(String name) {
        int i = 0;
        while (true) {
            if (i >= __values.length) {
                return null;
            }
            // The comparison runs through toString, so changing what toString returns would change
            // which names this method accepts.
            if (__values[i].toString().equals(name)) {
                break;
            }
            ++i;
        }
        // The returned object is the shared singleton, not a copy.
        return __values[i];
    }

    /**
     * Returns the name passed to the constructor, such as kMRC_ROOM_SUCC. The String form of
     * convert relies on this.
     */
    @Override
    public String toString() {
        return this.__T;
    }

    /**
     * Gives back the numeric code, for example -1 for kMRC_TAF_ERR and 255 for kMRC_GIFT_BAD_ROOM.
     */
    public int value() {
        return this.__value;
    }
}
