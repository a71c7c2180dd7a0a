/*
 * Collects small holder and marker classes that carry one or a few values between room components.
 * Each holder has public mutable fields set by its constructor and no behaviour of its own. The
 * empty classes carry meaning only through their type.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.net.model.jce.EquipInfo;

/**
 * Serves only as a namespace. Every nested class is static, so it can be created without an
 * instance of RoomModels.
 */
public class RoomModels {

    /**
     * Wraps one seat user so it can be passed as a single object.
     */
    public static class SeatUserHolder {
        public RoomSeatUserInfo seatUserInfo;

        public SeatUserHolder(RoomSeatUserInfo seatUserInfo) {
            this.seatUserInfo = seatUserInfo;
        }
    }

    public static class LabelCountHolder {
        public String label;
        public int count;

        public LabelCountHolder(String label, int count) {
            this.label = label;
            this.count = count;
        }
    }

    /**
     * The three-argument constructor leaves equipInfo null. Code reading equipInfo has to allow
     * for items built that way.
     */
    public static class EquipItemHolder {
        public String title;
        public int type;
        public int count;
        public EquipInfo equipInfo;

        public EquipItemHolder(String title, int type, int count) {
            this.title = title;
            this.type = type;
            this.count = count;
        }

        public EquipItemHolder(String title, int type, EquipInfo equipInfo, int count) {
            this.title = title;
            this.type = type;
            this.equipInfo = equipInfo;
            this.count = count;
        }
    }

    public static class NameCountHolder {
        public String name;
        public int count;

        public NameCountHolder(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * Like NameCountHolder, with an added index field.
     */
    public static class NameCountIndexHolder {
        public String name;
        public int count;
        public int index;

        public NameCountIndexHolder(String name, int count, int index) {
            this.name = name;
            this.count = count;
            this.index = index;
        }
    }


    /**
     * Has no fields. A receiver reacts to the type alone, as with the other empty classes in this
     * file.
     */
    public static class LocalMicClickEvent {
    }

    public static class EnterAnimHolder {
    }

    /** Closes the room screen; not the float window's ExitRoomEvent, which every screen start posts. */
    public static class ExitRoomEvent {
    }

    /**
     * The constructor does not check that mode is MODE_ONE or MODE_TWO; it accepts any int.
     */
    public static class ModeHolder {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        public int mode;

        public ModeHolder(int mode) {
            this.mode = mode;
        }
    }

    public static class MixHigherDialogEvent {
    }

    public static class RefreshUserNumHolder {
    }

    public static class ValueHolder {
        public int value;

        public ValueHolder(int value) {
            this.value = value;
        }
    }

    public static class FlagHolder{
        public boolean flag;

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Pairs a user id with one boolean.
     */
    public static class UidFlagHolder{
        public long uid;
        public boolean flag;

        public UidFlagHolder(long uid, boolean flag) {
            this.uid = uid;
            this.flag = flag;
        }
    }


    public static class PlaceholderJ {
    }

}
