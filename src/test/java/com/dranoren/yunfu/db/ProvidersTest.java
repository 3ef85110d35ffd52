/*
 * Robolectric tests that call the app's user, chat and app-style content providers through the
 * application's ContentResolver, with the selections, sort orders and column sets the screens
 * pass. Each test writes its rows with a helper, then runs reads, updates and deletes in the order
 * a screen would, checking counts and column values after each step. setUp fetches the resolver
 * before every test. The app-style test also counts the one row the app's start adds.
 */
package com.dranoren.yunfu.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user, chat and appstyle providers, called through the ContentResolver with the
 * selections the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * LoginActivity after a login: update by "user_id = X", insert when nothing was updated.
     */
    private void login(String accountId, String loginName, String nick, long time) {
        // The password column is written empty, and the id goes into the selection as written, for
        // example "user_id = 42".
        ContentValues values = new ContentValues();
        values.put("user_id", accountId);
        values.put("user_pwd", "");
        values.put("user_login", loginName);
        values.put("user_nick", nick);
        values.put("user_male", "1");
        values.put("user_img", "head.png");
        values.put("user_login_time", time);
        // update returns the number of rows changed. Zero means the account has no row yet, and
        // only then is a row inserted.
        if (resolver.update(DBContent.DBUser.CONTENT_URI, values, "user_id = " + accountId, null) <= 0) {
            resolver.insert(DBContent.DBUser.CONTENT_URI, values);
        }
    }

    @Test
    public void userRowsAreUpsertedAndListedNewestLoginFirst() {
        login("42", "alice", "A", 1000L);
        login("7", "bob", "B", 2000L);
        // The second login of account 42 updates its row instead of adding one, so there are two
        // rows in all. Its nick becomes the later value and its time is 3000, which puts it ahead
        // of the other account at 2000 in descending order.
        login("42", "alice", "Alice", 3000L);

        Cursor cursor = resolver.query(DBContent.DBUser.CONTENT_URI, null, null, null, "user_login_time desc");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("42", cursor.getString(cursor.getColumnIndex("user_id")));
        assertEquals("alice", cursor.getString(cursor.getColumnIndex("user_login")));
        assertEquals("Alice", cursor.getString(cursor.getColumnIndex("user_nick")));
        cursor.moveToNext();
        assertEquals("7", cursor.getString(cursor.getColumnIndex("user_id")));
        cursor.close();

        // MsgEdiActivity's head picture, then ApplyModelActivity's read of it
        ContentValues img = new ContentValues();
        img.put("user_img", "new.png");
        assertEquals(1, resolver.update(DBContent.DBUser.CONTENT_URI, img, "user_id = 42", null));
        // The same row is read back with a "?" argument instead of a literal id. Both forms select
        // by user_id.
        cursor = resolver.query(DBContent.DBUser.CONTENT_URI, new String[]{"user_img"}, "user_id = ?", new String[]{"42"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("new.png", cursor.getString(0));
        cursor.close();

        // LoginActivity's delete of an account from its list
        assertEquals(1, resolver.delete(DBContent.DBUser.CONTENT_URI, "user_id = 7", null));
        // An id that no row has gives an empty cursor rather than null.
        cursor = resolver.query(DBContent.DBUser.CONTENT_URI, null, "user_id = -1", null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // The collection URI reports the directory MIME type.
        assertEquals(DBContent.DBUser.CONTENT_TYPE, resolver.getType(DBContent.DBUser.CONTENT_URI));
    }

    /**
     * A chat row as DBUtil.addChatMessageToDB stores it.
     */
    private void chat(int from, String jid, String myId, String message, long date, String pid, int isShowTime) {
        // Every row is stored as read, as a text message with no media status. Only the sender,
        // peer, account, text, date, packet id and show-time flag vary.
        ContentValues values = new ContentValues();
        values.put("msg_from", from);
        values.put("jid", jid);
        values.put("message", message);
        values.put("read", 1);
        values.put("date", date);
        values.put("media_status", 0);
        values.put("pid", pid);
        values.put("myid", myId);
        values.put("media", "text");
        values.put("subscription", 0);
        values.put("messageremind", 14);
        values.put("isshowtime", isShowTime);
        resolver.insert(DBContent.DBChat.CONTENT_URI, values);
    }

    @Test
    public void chatRowsAreReadAsTheChatScreenAndDBUtilDo() {
        String help = "helpdesk@im.example";
        // The rows are inserted out of date order. The third row belongs to another account and
        // must be left out of this account's queries.
        chat(1, help, "alice", "您好", 2000L, "p2", 0);
        chat(0, help, "alice", "在吗", 1000L, "p1", 1);
        chat(0, help, "bob", "别人的", 1500L, "p3", 1);

        // ui.login.ChatActivity's loader: this account's rows with the help desk, oldest first
        Cursor cursor = resolver.query(DBContent.DBChat.CONTENT_URI,
                new String[]{"_id", "date", "msg_from", "isshowtime", "jid", "message", "read", "myid", "media",
                        "subscription", "media_status", "pid"},
                "jid = ? AND myid = ?", new String[]{help, "alice"}, "date ASC ");
        // Sorted by date, the row at 1000 comes before the row at 2000, although it was inserted
        // second.
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("在吗", cursor.getString(cursor.getColumnIndex("message")));
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("msg_from")));
        cursor.moveToNext();
        assertEquals("您好", cursor.getString(cursor.getColumnIndex("message")));
        // The second row's id is kept so it can be deleted by _id below.
        String secondId = cursor.getString(cursor.getColumnIndex("_id"));
        cursor.close();

        // DBUtil.hasMessage and the update of a known packet's text
        cursor = resolver.query(DBContent.DBChat.CONTENT_URI, null, "myid= ? and pid = ? ", new String[]{"alice", "p1"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        ContentValues text = new ContentValues();
        text.put("message", "在吗？");
        assertEquals(1, resolver.update(DBContent.DBChat.CONTENT_URI, text, "pid = ? AND myid = ? ", new String[]{"p1", "alice"}));

        // DBUtil.getLastOneTime: the latest row that showed its time
        cursor = resolver.query(DBContent.DBChat.CONTENT_URI, new String[]{"date"},
                "myid = ?  AND isshowtime = 1  AND jid =  ?", new String[]{"alice", help}, "date DESC");
        assertTrue(cursor.moveToFirst());
        assertEquals(1000L, cursor.getLong(0));
        cursor.close();

        // the chat screen's delete of one message
        assertEquals(1, resolver.delete(DBContent.DBChat.CONTENT_URI, "_id = ? ", new String[]{secondId}));
        cursor = resolver.query(DBContent.DBChat.CONTENT_URI, null, "jid = ? AND myid = ?", new String[]{help, "alice"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("在吗？", cursor.getString(cursor.getColumnIndex("message")));
        String firstId = cursor.getString(cursor.getColumnIndex("_id"));
        cursor.close();

        // a row URI keeps a selection with "or" to that row
        assertEquals(1, resolver.delete(Uri.withAppendedPath(DBContent.DBChat.CONTENT_URI, firstId),
                "myid = ? or myid = ?", new String[]{"alice", "bob"}));
        cursor = resolver.query(DBContent.DBChat.CONTENT_URI, new String[]{"message"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    /**
     * Returns the row URI that insert gives for the new style.
     */
    private Uri style(String typeId, String name, int selected) {
        ContentValues values = new ContentValues();
        values.put("type_id", typeId);
        values.put("type_name", name);
        values.put("english_name", "style " + typeId);
        values.put("is_select", selected);
        return resolver.insert(DBContent.DBAppStyle.CONTENT_URI, values);
    }

    @Test
    public void appStyleSelectionMovesAsLoginAndTheDrawersSetIt() {
        style("1", "男装", 0);
        style("2", "女装", 1);

        // LoginActivity: the style of the user's sex becomes the only selected one
        Cursor cursor = resolver.query(DBContent.DBAppStyle.CONTENT_URI, null, "type_name like '%男%' ", null, null);
        assertTrue(cursor.moveToFirst());
        String appStyleId = cursor.getString(cursor.getColumnIndex("type_id"));
        cursor.close();
        ContentValues off = new ContentValues();
        off.put("is_select", 0);
        ContentValues on = new ContentValues();
        on.put("is_select", 1);
        // Clearing every selected row before setting the new one keeps exactly one selected. In
        // the reverse order, the clear would unset the style just chosen.
        resolver.update(DBContent.DBAppStyle.CONTENT_URI, off, "is_select = 1", null);
        resolver.update(DBContent.DBAppStyle.CONTENT_URI, on, "type_id = " + appStyleId, null);

        // SearchGoodsActivity reads the selected style; the drawers list them all
        cursor = resolver.query(DBContent.DBAppStyle.CONTENT_URI, null, "is_select = 1", null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("1", cursor.getString(cursor.getColumnIndex("type_id")));
        cursor.close();

        // HomeActivity's drawer picks the other one by "type_id = ?"
        resolver.update(DBContent.DBAppStyle.CONTENT_URI, off, "is_select = 1", null);
        resolver.update(DBContent.DBAppStyle.CONTENT_URI, on, "type_id = ?", new String[]{"2"});
        cursor = resolver.query(DBContent.DBAppStyle.CONTENT_URI, null, null, null, null);
        assertEquals(3, cursor.getCount()); // with the home row that the app's start adds
        // A new cursor starts before the first row, so moveToNext visits every row. Only type "2"
        // may be selected, including against the row added at start.
        while (cursor.moveToNext()) {
            boolean selected = cursor.getInt(cursor.getColumnIndex("is_select")) != 0;
            assertEquals("2".equals(cursor.getString(cursor.getColumnIndex("type_id"))), selected);
        }
        cursor.close();

        // insert's row URI reads back the row it wrote
        cursor = resolver.query(style("3", "童装", 0), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("童装", cursor.getString(cursor.getColumnIndex("type_name")));
        cursor.close();
    }
}
