/*
 * Serves preference reads, writes and removals to other processes of the app through
 * ContentProvider.call; the table operations do nothing. call rejects callers whose uid differs
 * from this process's. It then sends GET_PREF, SET_PREF and REMOVE_PREF to the static
 * PreferenceManager2 methods, with the key from arg and the file name and value from the extras.
 * Any other method goes to the PreferenceManager2 singleton's handler. onCreate creates that
 * singleton, so it must run before the default branch is used, and buildUri produces the URI
 * clients use for these calls.
 */
package com.melnotia.maimai.common.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melnotia.maimai.common.storage.client.PreferenceClient;

import java.io.File;

/**
 * A fake ContentProvider that handles pref call.
 */
public class StorageProvider extends ContentProvider{

    public interface CallHandler {
        Bundle invoke(@NonNull String method, String arg, Bundle extras);
    }


    public static Uri buildUri(@NonNull Context context, String name) {
        String authority = context.getPackageName() + ".ptstorage";
        return Uri.parse("content://" + authority + File.separator + name);
    }

    /**
     * Parses a URI's path: one segment names a collection type, and two segments name a single
     * record by numeric id.
     */
    static class UriInfo {

        public final String type;
        public final String selection;
        public final String[] projection;

        UriInfo(Uri uri, String where, String[] projection) {
            if (uri.getPathSegments().size() == 1) {
                // all records
                type = uri.getPathSegments().get(0);
                this.selection = where;
                this.projection = projection;
            } else if (uri.getPathSegments().size() == 2) {
                // single record
                if (!TextUtils.isEmpty(where)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                type = uri.getPathSegments().get(0);

                // ContentUris.parseId reads the last segment as a long, e.g. /prefs/7 gives the
                // selection "_id=7"; a non-numeric segment throws NumberFormatException.
                selection = "_id=" + ContentUris.parseId(uri);
                this.projection = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        UriInfo(Uri uri) {
            if (uri.getPathSegments().size() == 1) {
                type = uri.getPathSegments().get(0);

                this.selection = null;
                this.projection = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }
    }

    /**
     * Table operations are inert: delete and update report zero rows, and insert and query return
     * null.
     */
    @Override
    public int delete(@NonNull Uri uri, String where, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        StorageProvider.UriInfo info = new StorageProvider.UriInfo(uri, null, null);
        // Collection URIs have no selection and get a dir MIME type; two-segment URIs carry "_id="
        // and get an item type.
        if (TextUtils.isEmpty(info.selection)) {
            return "vnd.android.cursor.dir/" + info.type;
        }
        return "vnd.android.cursor.item/" + info.type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        PreferenceManager2.init();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String where, String[] args, String orderBy) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String where, String[] args) {
        return 0;
    }


    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        if (getContext() == null) {
            return null;
        }
        //security requirements
        if (Binder.getCallingUid() != Process.myUid()) {
            return null;
        }

        switch(method) {
            case PreferenceClient.GET_PREF:
                Object defaultValue = extras.get(PreferenceClient.DEFAULT_VALUE);
                String name = extras.getString(PreferenceClient.FILE_NAME);
                return PreferenceManager2.get2(getContext(), name, arg, defaultValue);
            case PreferenceClient.SET_PREF:
                name = extras.getString(PreferenceClient.FILE_NAME);
                Object value = extras.get(PreferenceClient.VALUE);
                PreferenceManager2.put(getContext(), name, arg, value);
                // Writes and removals return the base ContentProvider.call result, which is null.
                return super.call(method, arg, extras);
            case PreferenceClient.REMOVE_PREF:
                name = extras.getString(PreferenceClient.FILE_NAME);
                PreferenceManager2.remove2(getContext(), name, arg);
                return super.call(method, arg, extras);
            default:
                // Unrecognised methods go to PreferenceManager2.invoke, which forwards them to the
                // handler set with setHandler or returns null.
                CallHandler handler = PreferenceManager2.getInstance();
                return handler.invoke(method, arg, extras);
        }
    }
}
