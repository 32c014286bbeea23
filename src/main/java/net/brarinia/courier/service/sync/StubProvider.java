/*
 * Supplies a content provider with no storage, which the sync framework needs next to a sync
 * adapter for the authority it syncs. Query, insert and getType return null, and update and delete
 * report zero rows, so no data passes through it.
 */
package net.brarinia.courier.service.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 *  SyncAdapter中的ContentProvider并没有实现，但是其方法被SyncManager调用
 *
 *
 * StubProvider 实现一个 a content provider,并且该 content provider 也没实现.此代码只是满足需求需要实现 content provider.可以直接使用 null stub implementation
 */
public class StubProvider extends ContentProvider {
    public StubProvider() {
    }

    // 实现 methods provided by superclass
    @Override
    public boolean onCreate() {
        // No state is set up here, and none of the other methods reads or writes fields.
        return false;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }
    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        // Zero tells the caller that no rows were affected.
        return 0;
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }
}
