/*
 * Defines the layout of the local SQLite database: its file name and schema version, and for each
 * of three tables its name, column names, CREATE statement, DROP statement and row-clearing
 * statement, plus a content URI, integer codes and MIME type strings. Each CREATE string is built
 * by joining column names to type suffixes that already end in a comma, so the last column of
 * every table is written with a bare type to avoid a trailing comma before the closing
 * parenthesis. DBHelper reads DB_NAME, VERSION and each nested class's SQL and DELETE_TABLE when
 * it creates or rebuilds the database.
 */
package com.dranoren.yunfu.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBContent implements BaseColumns {

    /**
     * Passed to SQLiteOpenHelper as the schema version, so any change to this number makes
     * DBHelper drop and recreate all three tables, discarding their rows.
     */
    public static int VERSION = 5;

    /**
     * Each suffix has a leading space and a trailing comma, so "is_select" + INTEGER_TYPE gives
     * "is_select INTEGER,". Use them only for columns that are followed by another column.
     */
    public final static String INTEGER_TYPE = " INTEGER,";
    public final static String TEXT_TYPE = " TEXT,";

    public final static String DB_NAME = "yunfu.db";

    /**
     * Column set for the appstyle table. Its primary key comes from the _ID constant inherited
     * from BaseColumns.
     */
    public static class DBAppStyle {
        public final static String TABLE_NAME = "appstyle";

        public static final String AUTHORITY = "com.dranoren.yunfu.appstyle";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appstyle");

        public final static int APPSTYLES = 1;
        public final static int APPSTYLE = 2;

        /**
         * The dir type describes a result of many rows and the item type a single row, following
         * the Android cursor MIME convention.
         */
        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.dranoren.yunfu.appstyle";
        public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.com.dranoren.yunfu.appstyle";


        public final static String TYPE_ID = "type_id";
        public final static String TYPE_NAME = "type_name";
        public final static String ENGLISH_NAME = "english_name";
        public final static String PID = "pid";
        public final static String P_NAME = "p_name";
        public final static String CREATE_TIME = "create_time";
        public final static String STATUS = "status";
        public final static String IS_SELECT = "is_select";
        public final static String LOGO = "logo";

        /**
         * Expands to "CREATE TABLE IF NOT EXISTS appstyle( \n_id INTEGER PRIMARY KEY,\ntype_id
         * TEXT,\n...is_select INTEGER,\nlogo TEXT\n );". Because of IF NOT EXISTS, running it on a
         * database that already has the table leaves that table and its rows unchanged.
         */
        public static String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( \n"
                + _ID + " INTEGER PRIMARY KEY,\n"
                + TYPE_ID + TEXT_TYPE + "\n"
                + TYPE_NAME + TEXT_TYPE + "\n"
                + ENGLISH_NAME + TEXT_TYPE + "\n"
                + PID + TEXT_TYPE + "\n"
                + P_NAME + TEXT_TYPE + "\n"
                + CREATE_TIME + TEXT_TYPE + "\n"
                + STATUS + TEXT_TYPE + "\n"
                + IS_SELECT + INTEGER_TYPE + "\n"
                + LOGO + " TEXT"
                + "\n );";

        /**
         * SQLite matches table names without regard to case, so APPSTYLE here names the appstyle
         * table. DELETE_TABLE_DATA removes every row but keeps the table and its columns.
         */
        public final static String DELETE_TABLE = "DROP TABLE IF EXISTS APPSTYLE";
        public final static String DELETE_TABLE_DATA = "DELETE FROM APPSTYLE ";
    }

    public static class DBUser {
        public final static String TABLE_NAME = "user";

        public static final String AUTHORITY = "com.dranoren.yunfu.user";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/user");

        public final static int USERS = 1;
        public final static int USER = 2;

        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.dranoren.yunfu.user";
        public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.com.dranoren.yunfu.user";

        public final static String USER_ID = "user_id";
        public final static String USER_NAME = "user_name";
        public final static String USER_NICK = "user_nick";
        public final static String USER_IMG = "user_img";
        public final static String USER_PHONE = "user_phone";
        public final static String USER_PWD = "user_pwd";
        public final static String USER_LOGIN = "user_login";
        public final static String USER_MALE = "user_male";
        public final static String USER_LEVEL = "user_level";
        public final static String USER_LOGIN_TIME = "user_login_time";

        /**
         * Built the same way as the appstyle table. USER_LEVEL is the only INTEGER column besides
         * _id, and USER_LOGIN_TIME, the last column, has NUMERIC affinity and no trailing comma.
         */
        public static String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( \n"
                + _ID + " INTEGER PRIMARY KEY,\n"
                + USER_ID + TEXT_TYPE + "\n"
                + USER_NAME + TEXT_TYPE + "\n"
                + USER_NICK + TEXT_TYPE + "\n"
                + USER_IMG + TEXT_TYPE + "\n"
                + USER_PHONE + TEXT_TYPE + "\n"
                + USER_PWD + TEXT_TYPE + "\n"
                + USER_LOGIN + TEXT_TYPE + "\n"
                + USER_MALE + TEXT_TYPE + "\n"
                + USER_LEVEL + INTEGER_TYPE + "\n"
                + USER_LOGIN_TIME + " NUMERIC"
                + "\n );";

        public final static String DELETE_TABLE = "DROP TABLE IF EXISTS USER";
        public final static String DELETE_TABLE_DATA = "DELETE FROM USER ";
    }

    /**
     * Declares its own _ID with the same "_id" value. This hides the BaseColumns field inside this
     * class, so references here resolve to this declaration.
     */
    public static class DBChat {

        public static final String _ID = "_id";

        public static final int FROM_ME = 0;
        public static final int FROM_FRIEND = 1;

        public static final int DS_NEW = 0;
        public static final int DS_SENT_OR_READ = 1;
        public static final int DS_ACKED = 2;

        public static final String AUTHORITY = "com.dranoren.yunfu.chat";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/chat");
        public static final int CHATS = 1;
        public static final int CHAT = 2;

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.";

        /**
         * Orders rows by the integer primary key, which SQLite uses as the row id.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

        public static final String DATE = "date";// 日期时间
        public static final String DIRECTION = "msg_from";// 聊天的走向
        public static final String JID = "jid";// 目标用户id
        public static final String MESSAGE = "message";// 消息体
        public static final String DELIVERY_STATUS = "read";// 是否已读、发出
        public static final String MEDIA = "media";// 多媒体文件
        public static final String MYID = "myid";// 我登录的id
        public static final String MEDIA_RECEIVER_STATUS = "media_status";
        public static final String ISSUBSCRIPTION = "subscription";// 消息接收
        /**
         * This column name is "pid", the same name the appstyle table uses for its PID column. No
         * clash arises because the two columns live in different tables.
         */
        public static final String PACKET_ID = "pid";// 消息ID
        public static final String MESSAGEREMIND = "messageremind";//是否接收消息推送
        public static final String ISSHOWTIME = "isshowtime";


        public static final String TABLE_NAME = "chat";
        /**
         * Unlike the other two tables, this one stores date, msg_from, read and the three flag
         * columns as INTEGER, and pid is the final column, written without a trailing comma.
         */
        public static String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( \n"
                + _ID + " INTEGER PRIMARY KEY,\n"
                + DATE + INTEGER_TYPE + "\n"
                + DIRECTION + INTEGER_TYPE + "\n"
                + JID + TEXT_TYPE + "\n"
                + MESSAGE + TEXT_TYPE + "\n"
                + DELIVERY_STATUS + INTEGER_TYPE + "\n"
                + MEDIA + TEXT_TYPE + "\n"
                + MYID + TEXT_TYPE + "\n"
                + MEDIA_RECEIVER_STATUS + INTEGER_TYPE + "\n"
                + ISSUBSCRIPTION + INTEGER_TYPE + "\n"
                + MESSAGEREMIND + INTEGER_TYPE + "\n"
                + ISSHOWTIME + INTEGER_TYPE + "\n"
                + PACKET_ID + " TEXT"
                + "\n );";
        public final static String DELETE_TABLE = "DROP TABLE IF EXISTS CHAT";
        public final static String DELETE_TABLE_DATA = "DELETE FROM CHAT ";


    }
}
