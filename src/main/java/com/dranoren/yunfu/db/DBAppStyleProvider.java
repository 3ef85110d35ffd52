/*
 * Gives other components create, read, update and delete access to one SQLite table by URI. A
 * static UriMatcher sorts each URI into the table pattern or a numeric row pattern. Every
 * operation turns a row match into an _id condition placed ahead of the caller's own selection.
 * The helper made in onCreate backs each call, which the platform runs before routing requests.
 * Writes notify observers of the URI they received, and query cursors register on theirs, so open
 * cursors refresh after a change.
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
 * Provider over the "appstyle" table of DBHelper's database, under authority
 * com.dranoren.yunfu.appstyle.
 */
public class DBAppStyleProvider extends ContentProvider {

    private final String TAG = DBAppStyleProvider.class.getSimpleName();

    private static final UriMatcher matcher;
    private static final SparseArray<String> MIME_TYPE;

    private DBHelper helper;

    // 1: whole table, 2: single row
    static {
        // The root takes -1, the same code match returns for an unknown URI, so such URIs get a
        // null type from getType and skip every write branch.
        matcher = new UriMatcher(-1);
        matcher.addURI("com.dranoren.yunfu.appstyle", "appstyle", 1);
        // # matches digits only, so appstyle/7 gives code 2 while appstyle/abc matches nothing.
        matcher.addURI("com.dranoren.yunfu.appstyle", "appstyle" + "/#", 2);

        MIME_TYPE = new SparseArray<>();
        MIME_TYPE.put(1, "vnd.android.cursor.dir/vnd.com.dranoren.yunfu.appstyle.appstyle");
        MIME_TYPE.put(2, "vnd.android.cursor.item/vnd.com.dranoren.yunfu.appstyle.appstyle");

    }

    @Override
    public boolean onCreate() {
        helper = new DBHelper(getContext());

        Log.e(TAG, "DBAppStyle provider is created");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = helper.getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("appstyle");

        if (matcher.match(uri) == 2) {
            // A single-row read filters on _id, as delete and update do and as insert's row URI
            // carries it.
            builder.appendWhere("_id" + "= " + uri.getLastPathSegment());
        }
        // sortOrder passes through unchanged, so a null order leaves row order to SQLite, unlike
        // the chat provider's _id default.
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

        // Only the table URI inserts; a row URI such as appstyle/5 writes nothing and returns
        // null.
        if (matcher.match(uri) == 1) {
            // nullColumnHack is null, so null or empty values cannot form a valid INSERT; SQLite
            // then reports -1, which the next line turns into an exception.
            long id = db.insert("appstyle", null, contentValues);
            if (id == -1) {
                throw new SQLiteException("Insert error:" + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
            // A new id 12 gives appstyle/12, which the row pattern matches.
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
            rowDelete = db.delete("appstyle", selection, selectionArgs);

        } else if (matcher.match(uri) == 2) {

            // Without a selection, only _id filters. Otherwise the caller's clause goes in
            // parentheses so an OR inside it cannot bypass the id: id 5 with a=1 OR b=2 becomes
            // _id = 5 and (a=1 OR b=2).
            if (TextUtils.isEmpty(selection)) {
                rowDelete = db.delete("appstyle",
                        "_id" + " = " + uri.getLastPathSegment(), null);
            } else {
                rowDelete = db.delete("appstyle",
                        "_id" + " = " + uri.getLastPathSegment() + " and (" + selection + ")", selectionArgs);
            }
        }
        // Runs even when nothing matched or no row was deleted, so observers may refresh without a
        // change.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDelete;

    }


    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        SQLiteDatabase db = helper.getWritableDatabase();
        int rowUpdata = 0;

        if (matcher.match(uri) == 1) {
            // A null selection updates every row.
            rowUpdata = db.update("appstyle", contentValues, selection, selectionArgs);
        } else if (matcher.match(uri) == 2) {

            // Same _id wrapping as delete; the arguments are dropped when no selection is there to
            // use them.
            if (TextUtils.isEmpty(selection)) {
                rowUpdata = db.update("appstyle", contentValues,
                        "_id" + " = " + uri.getLastPathSegment(), null);
            } else {
                rowUpdata = db.update("appstyle", contentValues,
                        "_id" + " = " + uri.getLastPathSegment() + " and (" + selection + ")", selectionArgs);
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUpdata;

    }
}
