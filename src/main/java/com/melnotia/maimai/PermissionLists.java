/*
 * Two permission arrays: phone-state and external-storage write in one, record-audio alone in the
 * other.
 */
package com.melnotia.maimai;

import android.Manifest;

public class PermissionLists {
    public final static String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public final static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO,
    };
}
