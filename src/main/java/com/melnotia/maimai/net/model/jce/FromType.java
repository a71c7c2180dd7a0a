/*
 * Works like an enum with five fixed instances: each constructor call stores its instance in a
 * shared array, and the two convert methods search that array by int code or by name.
 */
package com.melnotia.maimai.net.model.jce;

public final class FromType {
    /**
     * Must stay declared before the instances below, because static fields initialise in order and
     * each constructor writes into this array; each slot 0 to 4 is filled by one constant, which
     * the convert loops rely on.
     */
    private static FromType[] __values = new FromType[5];
    public static final int _ENUM_LOGIN_ANDROID = 2;
    public static final int _ENUM_LOGIN_IOS = 3;
    public static final int _ENUM_LOGIN_PC = 1;
    public static final int _ENUM_LOGIN_WEB = 5;
    public static final int _ENUM_LOGIN_WIN_PHONE = 4;
    public static final FromType ENUM_LOGIN_ANDROID = new FromType(1, 2, "ENUM_LOGIN_ANDROID");
    public static final FromType ENUM_LOGIN_IOS = new FromType(2, 3, "ENUM_LOGIN_IOS");
    public static final FromType ENUM_LOGIN_PC = new FromType(0, 1, "ENUM_LOGIN_PC");
    public static final FromType ENUM_LOGIN_WEB = new FromType(4, 5, "ENUM_LOGIN_WEB");
    public static final FromType ENUM_LOGIN_WIN_PHONE = new FromType(3, 4, "ENUM_LOGIN_WIN_PHONE");
    private String __T = new String();
    private int __value;

    /**
     * index picks the slot and is not the same as value; for example ENUM_LOGIN_PC sits in slot 0
     * with value 1.
     */
    private FromType(int index, int value, String T) {
        this.__T = T;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Scans slots in order and returns the first match, or null if none; convert(3) returns
     * ENUM_LOGIN_IOS from slot 2.
     */
    public static FromType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    /**
     * Matches the exact name given at construction; an unknown or null name yields null.
     */
    public static FromType convert(String T) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(T)) {
                return __values[i];
            }
        }
        return null;
    }

    public String toString() {
        return this.__T;
    }

    public int value() {
        return this.__value;
    }
}
