/*
 * Wraps an update kind as an int, meant to be TYPE_NORMAL (1) or TYPE_FORCE (2); the constructor
 * does not check it.
 */
package com.melnotia.appupdate.model;

/**
 * 更新类型的管理类
 */
public class UpdateType {

    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_FORCE = 2;
    public int type;

    public UpdateType(int type) {
        this.type = type;
    }
}
