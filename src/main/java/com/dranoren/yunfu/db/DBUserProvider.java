/*
 * Serves the user table over content URIs. The table path means all rows, and the table path plus
 * a number means the row with that _id. Query, update and delete narrow to that _id for a row URI,
 * while insert accepts only the table URI. Each change notifies observers of the URI and each
 * query cursor watches its URI, so cursors and loaders on it can reload after writes.
 */
package com.dranoren.yunfu.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 登录过的用户（user 表），登录页的帐号列表与个人资料读写它
 */
public class DBUserProvider extends ContentProvider {

    /**
     * Built once in the static block and shared by all instances; a URI that fits neither pattern
     * gives NO_MATCH.
     */
    private static final UriMatcher matcher;

    private DBHelper helper;

    static {
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(DBContent.DBUser.AUTHORITY, DBContent.DBUser.TABLE_NAME, DBContent.DBUser.USERS);
        // # matches only digits, so the last segment of a row URI is a number when it is put into
        // the SQL.
        matcher.addURI(DBContent.DBUser.AUTHORITY, DBContent.DBUser.TABLE_NAME + "/#", DBContent.DBUser.USER);
    }

    @Override
    public boolean onCreate() {
        helper = new DBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(DBContent.DBUser.TABLE_NAME);
        // A URI that matches neither pattern still queries the whole table with the caller's
        // selection.
        if (matcher.match(uri) == DBContent.DBUser.USER) {
            builder.appendWhere(DBContent._ID + " = " + uri.getLastPathSegment());
        }
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Lets the cursor learn of later notifyChange calls on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case DBContent.DBUser.USERS:
                return DBContent.DBUser.CONTENT_TYPE;
            case DBContent.DBUser.USER:
                return DBContent.DBUser.CONTENT_TYPE_ITEM;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Row URIs and unknown URIs insert nothing and return null.
        if (matcher.match(uri) != DBContent.DBUser.USERS) {
            return null;
        }
        long id = helper.getWritableDatabase().insert(DBContent.DBUser.TABLE_NAME, null,
                values != null ? values : new ContentValues());
        // A refused row throws instead of returning null, so callers can tell it from a wrong URI.
        if (id == -1) {
            throw new SQLiteException("Insert error:" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // For example, when the new row's id is 5, the table URI comes back with /5 appended.
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = 0;
        int match = matcher.match(uri);
        if (match == DBContent.DBUser.USERS || match == DBContent.DBUser.USER) {
            rows = helper.getWritableDatabase().delete(DBContent.DBUser.TABLE_NAME,
                    where(uri, match, selection), selectionArgs);
        }
        // Observers are told even when the URI did not match or no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = 0;
        int match = matcher.match(uri);
        if (match == DBContent.DBUser.USERS || match == DBContent.DBUser.USER) {
            rows = helper.getWritableDatabase().update(DBContent.DBUser.TABLE_NAME, values,
                    where(uri, match, selection), selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * The caller's selection, limited to the row's _id for a row URI.
     */
    private static String where(Uri uri, int match, String selection) {
        if (match == DBContent.DBUser.USERS) {
            return selection;
        }
        String row = DBContent._ID + " = " + uri.getLastPathSegment();
        // For user/3 with selection name = ? this gives _id = 3 AND (name = ?); the parentheses
        // keep an OR in the selection from reaching past that row.
        return TextUtils.isEmpty(selection) ? row : row + " AND (" + selection + ")";
    }
}
