/*
 * Gives the chat table the same URI-based access as the app style provider. A UriMatcher separates
 * the table URI from numeric row URIs, and row matches add an _id condition. Writes notify the URI
 * they received, while query cursors watch theirs. It differs in two places: queries with no sort
 * order come back in ascending _id order, and a null insert is replaced by an empty value set. The
 * DBHelper made in onCreate serves every call.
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
import android.util.SparseArray;

import com.dranoren.yunfu.utils.log.Log;

/**
 * 聊天数据库
 */
public class DBChatProvider extends ContentProvider {

    private final String TAG = DBChatProvider.class.getSimpleName();

    private static final UriMatcher matcher;
    private static final SparseArray<String> MIME_TYPE;

    private DBHelper helper;

    // 1: whole table, 2: single row
    static {
        // Unknown URIs get code -1, so getType returns null for them and every write branch skips
        // them.
        matcher = new UriMatcher(-1);
        matcher.addURI("com.dranoren.yunfu.chat", "chat", 1);
        matcher.addURI("com.dranoren.yunfu.chat", "chat" + "/#", 2);

        MIME_TYPE = new SparseArray<>();
        MIME_TYPE.put(1, "vnd.android.cursor.dir/vnd..chat");
        MIME_TYPE.put(2, "vnd.android.cursor.item/vnd..chat");

    }

    @Override
    public boolean onCreate() {
        helper = new DBHelper(getContext());

        Log.e(TAG, "DBChat provider is created");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = helper.getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("chat");

        if (matcher.match(uri) == 2) {
            // The builder joins this _id term and the caller's selection with AND, so a row URI
            // can only narrow the result.
            builder.appendWhere("_id" + "= " + uri.getLastPathSegment());
        }

        // A null or empty sortOrder becomes _id ASC, so rows with ids 9, 3 and 7 come back as 3,
        // 7, 9.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id" + " ASC";
        }

        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;

    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return MIME_TYPE.get(matcher.match(uri));
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        Uri result = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values;

        // The null case becomes an empty set so insert never receives null. With nullColumnHack
        // null, an empty set still cannot form a valid INSERT, so it ends in the exception below.
        if (contentValues != null) {
            values = contentValues;
        } else {
            values = new ContentValues();
        }

        // Row URIs such as chat/4 insert nothing and return null.
        if (matcher.match(uri) == 1) {
            long id = db.insert("chat", null, values);
            if (id == -1) {
                throw new SQLiteException("Insert error:" + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
            result = Uri.withAppendedPath(uri, Long.toString(id));
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = helper.getWritableDatabase();
        int rowDelete = 0;

        if (matcher.match(uri) == 1) {
            // A null selection deletes every row.
            rowDelete = db.delete("chat", selection, selectionArgs);

        } else if (matcher.match(uri) == 2) {

            // An extra selection is parenthesized after the _id term so an OR inside it cannot
            // reach other rows.
            if (TextUtils.isEmpty(selection)) {
                rowDelete = db.delete("chat",
                        "_id" + " = " + uri.getLastPathSegment(), null);
            } else {
                rowDelete = db.delete("chat",
                        "_id" + " = " + uri.getLastPathSegment() + " and (" + selection + ")", selectionArgs);
            }
        }
        // Fires even when zero rows were deleted, so observers may refresh without a change.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDelete;

    }


    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        SQLiteDatabase db = helper.getWritableDatabase();
        int rowUpdata = 0;

        if (matcher.match(uri) == 1) {
            // A null selection updates every row.
            rowUpdata = db.update("chat", contentValues, selection, selectionArgs);
        } else if (matcher.match(uri) == 2) {

            if (TextUtils.isEmpty(selection)) {
                rowUpdata = db.update("chat", contentValues,
                        "_id" + " = " + uri.getLastPathSegment(), null);
            } else {
                rowUpdata = db.update("chat", contentValues,
                        "_id" + " = " + uri.getLastPathSegment() + " and (" + selection + ")", selectionArgs);
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUpdata;

    }
}
