package com.melvabex.cast.apps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

/**
 * The phone's MediaStore for tests (authority "media"): one in-memory table per media kind
 * (video, images, audio), queried with the caller's projection, selection and sort order.
 * Register it with Robolectric.buildContentProvider(TestMediaProvider.class).create("media").
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images", "audio"}) {
            db.execSQL("create table " + table + " (_id integer primary key, _data text, _size integer, date_modified integer, mime_type text)");
        }
        return true;
    }

    /** Adds a row for a real file: size and modified date (seconds) come from the file. */
    public void addFile(String table, File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        db.insert(table, null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/{video|images|audio}/media
        String table = uri.getPathSegments().get(1);
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
