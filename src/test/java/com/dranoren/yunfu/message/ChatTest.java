/*
 * Drives the customer-service chat end to end under Robolectric against a live XMPP host, with a
 * shared HelpDesk client acting as the other party. Each test signs in a fresh user, registers
 * that user's IM account and starts the chat service, then drives the screens and checks three
 * places: what the desk's inbox receives, what the chat list shows, and the chat table read
 * through the content provider by column(). The host and desk live for the whole class while the
 * service is torn down after every test. Every test uses its own login name, because next() picks
 * the desk's messages by sender and so keeps tests apart.
 */
package com.dranoren.yunfu.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.brand.PreImageActivity;
import com.dranoren.yunfu.ui.im.AppLargeImgNewActivity;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.ui.login.ChatActivity;
import com.dranoren.yunfu.ui.user.activity.message.MessageActivity;
import com.dranoren.yunfu.utils.DBUtil;
import com.dranoren.yunfu.utils.SPCache;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yunfu.stub.Store;

import static android.os.Looper.getMainLooper;
import static com.dranoren.yunfu.extras.ModelContestTest.pick;
import static com.dranoren.yunfu.extras.ModelContestTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service chat (ui.login.ChatActivity, the message centre's help-desk row) against
 * the XMPP host, with the help desk signed in as a second client.
 */
public class ChatTest extends ShopTest {
    /**
     * Opened once for the class, so its inbox outlives each test; next() therefore filters by the
     * sender's login name.
     */
    private static HelpDesk desk;
    /**
     * Set by user(); it stays null if a test fails before that, which is why stopService checks
     * it.
     */
    private XXService service;

    @BeforeClass
    public static void startHost() throws Exception {
        // The host must be listening before the desk can connect and log in, so these two steps
        // cannot swap.
        HelpDesk.startHost();
        desk = new HelpDesk();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        // Disconnects the desk first, then stops the host it was connected to.
        desk.close();
        HelpDesk.stopHost();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.onDestroy();
        }
    }

    /** A signed-in user with the IM account the registration made (login name, account id). */
    private Store.Account user(String loginName) throws Exception {
        Store.Account me = signedIn(loginName, "pw");
        // register takes the shop account id as the IM password, so the service can sign in with
        // it.
        HelpDesk.register(loginName, me.accountId);
        // Created after registration, so the account exists by the time chat() waits for
        // authentication.
        service = chatService();
        return me;
    }

    /** The chat that the message centre's help-desk row opens, signed in. */
    private ActivityController<ChatActivity> chat(String user) throws Exception {
        user(user);
        // Goes through the message centre's help-desk row rather than building the intent here, so
        // the intent that row builds is the one under test.
        MessageActivity centre = open(MessageActivity.class, new Intent(app(), MessageActivity.class));
        centre.findViewById(R.id.msg_helper_layout).performClick();
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs create, start and resume on the very intent the centre started.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        // Waits for the XMPP login, since a send made before it takes the offline path that the
        // second test checks.
        waitFor(service::isAuthenticated);
        return chat;
    }

    @Test
    public void userChatsWithTheHelpDesk() throws Exception {
        ChatActivity chat = chat("13800006001").get();
        // A full-width question mark and angle brackets check that the body reaches the desk
        // unchanged.
        send(chat, "请问有XL码吗？<急>");
        assertEquals("请问有XL码吗？<急>", desk.next("13800006001").getBody());
        // A successful send clears the input box.
        assertEquals("", text(chat));
        settle();
        // Only one row exists so far, and its read flag is 1.
        assertEquals("[1]", column("read"));   // sent, not marked as waiting to be sent

        // an empty message is not sent
        send(chat, "   ");
        // A whitespace-only text is refused with a toast and never reaches the network.
        assertEquals("请输入发送内容！", ShadowToast.getTextOfLatestToast());
        // quiet() polls 50 times for 20 ms, so this checks that about a second passed with nothing
        // at the desk.
        assertTrue(desk.quiet());

        // a face from the panel
        chat.findViewById(R.id.iv_chat_face).performClick();
        // Advances the main looper's clock by 200 ms so anything the click posted with a delay
        // runs before the panel's visibility is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_face_container).getVisibility());
        // The face ViewPager's first page is a GridView, and clicking cell 0 inserts the first
        // face.
        GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.vp_chat_face)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        // The expected body is the first key of the application's face map, which assumes cell 0
        // matches that key's iteration order.
        String face = BaseApplication._instance.getFaceMap().keySet().iterator().next();
        chat.findViewById(R.id.tv_chat_send).performClick();
        assertEquals(face, desk.next("13800006001").getBody());

        // the answer shows
        desk.say("13800006001", "有的，亲", Message.Body.Type.text);
        // Three rows: the text, the face and the answer; the refused whitespace message left no
        // row.
        waitFor(() -> rows(chat) == 3);
        assertTrue(texts(row(chat, 2)).contains("有的，亲"));

        // two pictures from the album, one from the camera: uploaded to the IM base, then sent
        chat.findViewById(R.id.iv_chat_album).performClick();
        pick(chat, 9, picture("p1"), picture("p2"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.iv_chat_photo).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        // The app chose the camera's output file through EXTRA_OUTPUT, so copying p3 there stands
        // in for the camera writing its photo.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(new File(picture("p3")).toPath(), photo.toPath());
        // Null result data, so the picture can only come from the output file.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        for (int i = 0; i < 3; i++) {
            // The three pictures arrive in turn; each body is the upload key without its "chat/"
            // prefix.
            Message picture = desk.next("13800006001");
            assertEquals(Message.Body.Type.img, picture.getMessageBody(null).getType());
            assertTrue(store().uploads.containsKey("chat/" + picture.getBody()));
        }
        // Six rows oldest first: text, face and answer have media status 0, the three pictures 1.
        waitFor(() -> column("media_status").equals("[0, 0, 0, 1, 1, 1]"));

        // a picture from the help desk opens large
        store().uploads.put("chat/desk.jpg", Files.readAllBytes(photo.toPath()));
        desk.say("13800006001", "desk.jpg", Message.Body.Type.img);
        // Seven rows: six from before plus the desk's picture, which is newest at index 6.
        waitFor(() -> rows(chat) == 7);
        row(chat, 6).findViewById(R.id.img).performClick();
        Intent large = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreImageActivity.class.getName(), large.getComponent().getClassName());
        // The viewer gets the full URL, BASE_IM_IMG_URL plus "/desk.jpg", as the first entry of
        // "pre_img".
        assertEquals(Constants.BASE_IM_IMG_URL + "/desk.jpg", large.getStringArrayListExtra("pre_img").get(0));

        // copy a message, then delete it
        row(chat, 0).findViewById(R.id.rltext).performLongClick();
        // Long-pressing the first message opens the edit dialog; its copy action puts the text on
        // the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_edit_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请问有XL码吗？<急>", clipboard.getText().toString());
        row(chat, 0).findViewById(R.id.rltext).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_edit_delete).performClick();
        // Deleting removes the row from the list, leaving six, and from the chat table as well.
        waitFor(() -> rows(chat) == 6);
        assertTrue(!column("message").contains("请问有XL码吗"));
    }

    @Test
    public void aMessageWhileOfflineIsNotSentAndTheChatReconnectsWhenTheNetworkReturns() throws Exception {
        ChatActivity chat = chat("13800006002").get();
        // The IM password the app cached, needed to sign in a second client as the same user.
        String password = SPCache.getString("user_id", "");
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network followed by the connectivity broadcast makes the app see itself
        // offline.
        shadowOf(net).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // the connection went with the network (another client with the app's resource takes the session)
        XMPPTCPConnection other = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5322));
        other.connect();
        other.login("13800006002", password, "Android");
        other.disconnect();
        // Waits until the service has noticed the lost session before trying to send.
        waitFor(() -> !service.isAuthenticated());

        send(chat, "还在吗？");
        // A failed send shows a toast, keeps the text in the box, stores no row and sends nothing.
        assertEquals("消息发送失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals("还在吗？", text(chat));
        assertEquals("[]", column("message"));
        assertTrue(desk.quiet());

        // Restores a connected wifi network and broadcasts again, which brings the service back to
        // an authenticated state.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(service::isAuthenticated);
        // The kept text is sent as it is, and only now does the table get its row.
        chat.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("还在吗？", desk.next("13800006002").getBody());
        assertEquals("[还在吗？]", column("message"));
    }

    @Test
    public void theCentreCountsTheHelpDesksMessagesWhileTheChatIsClosed() throws Exception {
        // Keeps the controller so the test can drive the chat's lifecycle itself.
        ActivityController<ChatActivity> chat = chat("13800006003");
        desk.say("13800006003", "您好，在吗", Message.Body.Type.text);
        waitFor(() -> rows(chat.get()) == 1);
        // While the chat is open, an incoming message is not counted as new.
        assertEquals(0, SPCache.getInt("new_msg_count", 0));
        // Closing the chat through pause, stop and destroy makes later messages count as unread.
        chat.pause().stop().destroy();

        MessageActivity centre = open(MessageActivity.class, new Intent(app(), MessageActivity.class));
        TextView count = (TextView) centre.findViewById(R.id.tv_msg_helper_num);
        // The counter is hidden while it is zero.
        assertEquals(View.GONE, count.getVisibility());
        desk.say("13800006003", "您的问题已处理", Message.Body.Type.text);
        // A one-byte upload is enough for the picture message to be fetched.
        store().uploads.put("chat/answer.jpg", new byte[]{1});
        desk.say("13800006003", "answer.jpg", Message.Body.Type.img);
        TextView latest = (TextView) centre.findViewById(R.id.msg_helper_content);
        // After a text and a picture the count reads 2, and the latest line shows the picture
        // placeholder text rather than the file name.
        waitFor(() -> "2".equals(count.getText().toString()) && "对方给你发送了图片，请查看".equals(latest.getText().toString()));
        // The time is shown to the minute, as yyyy-MM-dd HH:mm.
        assertTrue(((TextView) centre.findViewById(R.id.tv_msg_helper_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the two messages.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());

        centre.findViewById(R.id.msg_helper_layout).performClick();
        // Opening the row clears the count.
        assertEquals(View.GONE, count.getVisibility());
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        // The reopened chat loads three rows from the table: the one received while open and the
        // two received while closed.
        waitFor(() -> rows(again) == 3);
    }

    @Test
    public void theOlderChatScreenPagesSendsAndShowsPicturesLarge() throws Exception {
        // Only the user and service are needed here; this screen is opened directly, not through
        // the centre.
        user("13800006004");
        for (int i = 1; i <= 25; i++) {
            // Times run from 29 minutes ago for i = 1 to 5 minutes ago for i = 25, so the first
            // message is the oldest.
            DBUtil.addChatMessageToDB(1, Constants.HELP_JID, "第" + i + "条", 0, System.currentTimeMillis() - (30 - i) * 60000L,
                    null, "", Message.Body.Type.text, 0);
        }
        // The older screen takes its peer from the intent's data URI, here HELP_JID.
        ActivityController<com.dranoren.yunfu.ui.im.ChatActivity> controller = Robolectric.buildActivity(
                com.dranoren.yunfu.ui.im.ChatActivity.class, new Intent(app(), com.dranoren.yunfu.ui.im.ChatActivity.class)
                        .setData(Uri.parse(Constants.HELP_JID))).setup();
        com.dranoren.yunfu.ui.im.ChatActivity chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        waitFor(() -> service.isAuthenticated() && list.getAdapter() != null);
        // The first page shows 20 of the 25 stored messages, and one refresh loads the remaining
        // 5.
        assertEquals(20, list.getAdapter().getCount());
        chat.onRefresh();
        assertEquals(25, list.getAdapter().getCount());

        ((EditText) chat.findViewById(R.id.input)).setText("我想换货");
        chat.findViewById(R.id.send).performClick();
        assertEquals("我想换货", desk.next("13800006004").getBody());
        // 26 rows once the sent message is added.
        waitFor(() -> list.getAdapter().getCount() == 26);
        ((EditText) chat.findViewById(R.id.input)).setText("  ");
        chat.findViewById(R.id.send).performClick();
        assertEquals("不能发送空白消息！", ShadowToast.getTextOfLatestToast());
        assertTrue(desk.quiet());

        // a picture from the album, one from the camera (the bar's android:onClick buttons)
        List<View> buttons = clickables(chat.findViewById(R.id.ll_chat_input_bar));
        buttons.get(1).performClick();
        pick(chat, 9, picture("q1"));
        String mine = desk.next("13800006004").getBody();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        buttons.get(0).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        Files.copy(new File(picture("q3")).toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        // Unlike the newer screen, this one is given an empty, non-null result intent.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        String photo = desk.next("13800006004").getBody();
        store().uploads.put("chat/desk2.jpg", Files.readAllBytes(new File(picture("q2")).toPath()));
        desk.say("13800006004", "desk2.jpg", Message.Body.Type.img);
        // 29 rows: 26 plus the album picture, the camera picture and the desk's picture.
        waitFor(() -> list.getAdapter().getCount() == 29);
        // getView builds row 28, the desk's picture, straight from the adapter, with no scrolling
        // needed.
        list.getAdapter().getView(28, null, list).findViewById(R.id.img).performClick();
        // The viewer is started from the application context, so the start is recorded on app().
        Intent large = shadowOf(app()).getNextStartedActivity();
        // "imgs" lists every picture in the chat in order, and "current" is 2, the index of the
        // clicked one.
        assertEquals(Arrays.asList(mine, photo, "desk2.jpg"), large.getStringArrayListExtra("imgs"));
        assertEquals(2, large.getIntExtra("current", -1));

        // the viewer: swipe to the other picture and save it
        AppLargeImgNewActivity viewer = open(AppLargeImgNewActivity.class, large);
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.vPager);
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(0);
        viewer.findViewById(R.id.btnsave).performClick();
        waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file sits under the public Pictures folder in YunfuPics, named by the message
        // body.
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YunfuPics"), mine);
        assertTrue(Arrays.equals(store().uploads.get("chat/" + mine), Files.readAllBytes(saved.toPath())));

        controller.pause().stop().destroy();
        // After the screen is destroyed, every row's read value is 1.
        assertEquals("[1]", distinct("read"));
    }

    /** The views whose click the layout names (android:onClick, no id), in layout order. */
    static List<View> clickables(View root) {
        List<View> out = new ArrayList<>();
        // Both conditions are needed: a listener set from android:onClick and no id, which skips
        // buttons the code wires by id.
        if (root.hasOnClickListeners() && root.getId() == View.NO_ID) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(clickables(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static String distinct(String name) {
        // Strips brackets and spaces from column()'s text, splits on commas and sorts the unique
        // values: "[1, 0, 1]" becomes the set {0, 1}, printed "[0, 1]".
        return new java.util.TreeSet<>(java.util.Arrays.asList(column(name).replaceAll("[\\[\\] ]", "").split(","))).toString();
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText(text);
        chat.findViewById(R.id.tv_chat_send).performClick();
    }

    static String text(Activity chat) {
        return ((EditText) chat.findViewById(R.id.et_chat_content)).getText().toString();
    }

    static int rows(ChatActivity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // Reports 0 while no adapter is set, so waitFor can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(ChatActivity chat, int position) throws Exception {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // Scrolls and settles first, because a holder exists only for a position that has been
        // laid out; otherwise the lookup returns null.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** One column of the chat table, oldest row first. */
    static String column(String name) {
        List<String> values = new ArrayList<>();
        // Reads one column of every row in date order, so "[]" means an empty table;
        // try-with-resources closes the cursor.
        try (Cursor cursor = app().getContentResolver().query(DBContent.DBChat.CONTENT_URI, new String[]{name},
                null, null, "date ASC")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        // List.toString gives the form "[a, b]" that the tests compare against.
        return values.toString();
    }
}
