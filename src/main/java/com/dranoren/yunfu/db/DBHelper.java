/*
 * Opens yunfu.db at DBContent.VERSION and creates the appstyle, user and chat tables the first
 * time the file is created. On any later version change, whether up or down, it drops all three
 * tables and recreates them empty, so no stored rows survive a version change.
 */
package com.dranoren.yunfu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, DBContent.DB_NAME, null, DBContent.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DBContent.DBAppStyle.SQL);
        sqLiteDatabase.execSQL(DBContent.DBUser.SQL);
        sqLiteDatabase.execSQL(DBContent.DBChat.SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        delete(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The tables are dropped before onCreate runs. Without the drops, the CREATE ... IF NOT EXISTS
     * statements would keep the old tables and their old columns.
     */
    public void delete(SQLiteDatabase db) {
        db.execSQL(DBContent.DBAppStyle.DELETE_TABLE);
        db.execSQL(DBContent.DBUser.DELETE_TABLE);
        db.execSQL(DBContent.DBChat.DELETE_TABLE);
        onCreate(db);
    }
}
