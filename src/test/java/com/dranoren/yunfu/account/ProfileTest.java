/*
 * Checks the user centre and the profile editor for a signed-in and a signed-out user. loggedIn()
 * goes through the real login screen, so the user table row and SPCache hold what a login writes,
 * and it clears the started-activity queue so later checks see only what the test itself starts.
 * ENTRIES pairs each centre view with the activity it opens when signed in; signed out, every one
 * of them leads to LoginActivity instead. The head picture tests answer the camera or album
 * request and then the crop request by hand, then wait until the server, the user row and SPCache
 * all hold the same new picture name.
 */
package com.dranoren.yunfu.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.home.activity.UserActivity;
import com.dranoren.yunfu.ui.home.v2.activity.CollectionActivity;
import com.dranoren.yunfu.ui.home.v2.activity.CouponActivity;
import com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.order.RefundListActivity;
import com.dranoren.yunfu.ui.user.activity.MoneyActivity;
import com.dranoren.yunfu.ui.user.activity.address.MyAddressActivity;
import com.dranoren.yunfu.ui.user.activity.head.MsgEdiActivity;
import com.dranoren.yunfu.ui.user.activity.head.NiceNameActivity;
import com.dranoren.yunfu.ui.user.activity.head.UserPassActivity;
import com.dranoren.yunfu.ui.user.activity.message.MessageActivity;
import com.dranoren.yunfu.ui.user.activity.setting.SettingActivity;
import com.dranoren.yunfu.utils.SPCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import yunfu.stub.Store;

import static com.dranoren.yunfu.account.RegisterTest.giveBack;
import static com.dranoren.yunfu.account.RegisterTest.toast;
import static com.dranoren.yunfu.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, and the profile with its head picture. */
public class ProfileTest extends ShopTest {

    /** An account signed in through LoginActivity, which leaves the user row and SPCache. */
    static Store.Account loggedIn(String loginName) throws Exception {
        Store.Account account = LoginTest.account(loginName, "abc123");
        // Remember is off, so the saved row keeps no password.
        waitFor(LoginTest.logIn(loginName, "abc123", false)::isFinishing);
        // Login starts the user centre; dropping that intent keeps it from being taken for the
        // first activity a test triggers.
        shadowOf(app()).clearNextStartedActivities();
        return account;
    }

    static String userRow(String accountId, String column) {
        // The account id goes straight into the selection; the assertion below fails the test when
        // no row matches it.
        try (Cursor row = app().getContentResolver().query(DBContent.DBUser.CONTENT_URI, null,
                "user_id = " + accountId, null, null)) {
            assertTrue(row.moveToFirst());
            return row.getString(row.getColumnIndex(column));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each row is a view id of the user centre and the activity a click on it starts for a
     * signed-in user; the service entry is left out because it opens CustomerServiceActivity
     * either way.
     */
    private static final Object[][] ENTRIES = {
            {R.id.tv_main_toolbar_right, SettingActivity.class},
            {R.id.user_login, MsgEdiActivity.class},
            {R.id.tv_user_dingdan, OrderListActivity.class},
            {R.id.tv_user_unpay, OrderListActivity.class},
            {R.id.tv_user_refund, RefundListActivity.class},
            {R.id.tv_user_msg, MessageActivity.class},
            {R.id.tv_user_coupon, CouponActivity.class},
            {R.id.tv_user_collect, CollectionActivity.class},
            {R.id.tv_user_money, MoneyActivity.class},
            {R.id.tv_user_dizhi, MyAddressActivity.class}};

    @Test
    public void userCentreShowsTheUserAndOpensEachEntry() throws Exception {
        loggedIn("13800000061");
        UserActivity centre = open(UserActivity.class, new Intent(app(), UserActivity.class));
        waitFor(() -> "昵称61".equals(text(centre, R.id.username)));
        waitFor(() -> centre.findViewById(R.id.iv_user_msg_read).getVisibility() == View.VISIBLE);   // the shop's notices
        // The account has no orders or refunds in the store, so their unread marks stay hidden.
        for (int id : new int[]{R.id.iv_user_dingdan_read, R.id.iv_user_unpay_read, R.id.iv_user_refund_read}) {
            assertEquals(View.GONE, centre.findViewById(id).getVisibility());
        }
        // getNextStartedActivity takes each intent off the queue, so every click is checked
        // against exactly the activity it started.
        for (Object[] entry : ENTRIES) {
            centre.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        centre.findViewById(R.id.tv_user_kefu).performClick();
        assertEquals(CustomerServiceActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutUserCentreSendsEveryEntryButServiceToLogin() throws Exception {
        // No account is signed in, so the centre shows the login label once the looper has run.
        UserActivity centre = open(UserActivity.class, new Intent(app(), UserActivity.class));
        settle();
        assertEquals("登录/注册", text(centre, R.id.username));
        for (Object[] entry : ENTRIES) {
            centre.findViewById((Integer) entry[0]).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        centre.findViewById(R.id.tv_user_kefu).performClick();
        assertEquals(CustomerServiceActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the picture request the profile made last with the picture, then its crop. */
    private static String pick(MsgEdiActivity edit, int choice, Intent answer, Store.Account account) throws Exception {
        // Kept so the later wait can tell when the upload has replaced the head picture.
        String before = account.headPic;
        edit.findViewById(R.id.headxiugai).performClick();
        // choice is the dialog's camera or album option, and the activity asks for the picture
        // with a result request.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        // The crop request is started only after the picture has been handled, so the looper runs
        // until one is queued.
        waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop asks for a 96-pixel-wide output, matching the 96 x 96 bitmap handed back below.
        assertEquals(96, crop.intent.getIntExtra("outputX", 0));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
        // The upload is done when the store's account shows a picture name other than the one
        // recorded before.
        waitFor(() -> account.headPic != null && !account.headPic.equals(before));
        // The user table row is updated after the server answers, so it is waited for separately.
        waitFor(() -> account.headPic.equals(userRow(account.accountId, "user_img")));
        assertEquals(account.headPic, SPCache.getString("user_head_pic", ""));
        // The store files the upload under "account/head/" plus the new picture name.
        assertTrue(store().uploads.get("account/head/" + account.headPic).length > 0);
        // The first request's action tells the caller which source the profile asked for.
        return asked.intent.getAction();
    }

    @Test
    public void headPictureFromCameraOrAlbumIsCroppedUploadedAndKept() throws Exception {
        Store.Account account = loggedIn("13800000062");
        // Granted up front so the camera and album requests go out without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MsgEdiActivity edit = open(MsgEdiActivity.class, new Intent(app(), MsgEdiActivity.class));
        settle();

        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // The camera answers with the bitmap in the "data" extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(edit, R.id.tv_photograph, new Intent().putExtra("data", photo), account));
        String fromCamera = account.headPic;

        // The album answers with a file Uri, so the picture is written to the cache directory as a
        // PNG first.
        File picture = new File(app().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Intent.ACTION_GET_CONTENT, pick(edit, R.id.tv_album, new Intent().setData(Uri.fromFile(picture)), account));
        // A second upload gets a different picture name.
        assertFalse(fromCamera.equals(account.headPic));
    }

    @Test
    public void profileChangesSexAndNicknameThenLogsOut() throws Exception {
        Store.Account account = loggedIn("13800000063");
        MsgEdiActivity edit = open(MsgEdiActivity.class, new Intent(app(), MsgEdiActivity.class));
        // The account's sex is "1", shown as the first label; the nickname comes from account(),
        // "昵称" plus "63".
        waitFor(() -> "男".equals(text(edit, R.id.tv_user_sex)) && "昵称63".equals(text(edit, R.id.nickname_tv)));

        edit.findViewById(R.id.msg_user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_choose_girl).performClick();
        waitFor(() -> "女".equals(text(edit, R.id.tv_user_sex)));
        // The choice reaches both the store and SPCache as "0".
        assertEquals("0", account.sex);
        assertEquals("0", SPCache.getString("sex", ""));

        edit.findViewById(R.id.msg_nick_name).performClick();
        NiceNameActivity nick = follow(NiceNameActivity.class);
        waitFor(() -> "昵称63".equals(text(nick, R.id.user_newnicename)));
        // An empty nickname is rejected before any request.
        type(nick, R.id.user_newnicename, "");
        nick.findViewById(R.id.nice_post).performClick();
        assertEquals("新昵称不能空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.user_newnicename, "云上的衣");
        nick.findViewById(R.id.nice_post).performClick();
        waitFor(nick::isFinishing);
        // Once nick has finished, giveBack is called with the profile and nick; after that the
        // store holds the new nickname and the profile shows it.
        giveBack(edit, nick);
        assertEquals("云上的衣", account.nickName);
        waitFor(() -> "云上的衣".equals(text(edit, R.id.nickname_tv)));
        // The controller is kept so the centre can be paused and resumed after logging out.
        ActivityController<UserActivity> shown = Robolectric.buildActivity(UserActivity.class, new Intent(app(), UserActivity.class)).setup();
        UserActivity centre = shown.get();
        waitFor(() -> "云上的衣".equals(text(centre, R.id.username)));

        edit.findViewById(R.id.user_esc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The default "x" shows the key now holds an empty string rather than being absent.
        assertEquals("", SPCache.getString("user_id", "x"));
        assertFalse(app().getSharedPreferences("umeng_push", 0).getStringSet("alias_YUNFU", null).contains("13800000063"));
        // Resuming makes the centre read the signed-out state again.
        shown.pause().resume();
        waitFor(() -> "登录/注册".equals(text(centre, R.id.username)));
    }

    @Test
    public void passwordChangeChecksTheFormAndTheOldPassword() throws Exception {
        Store.Account account = loggedIn("13800000064");
        MsgEdiActivity edit = open(MsgEdiActivity.class, new Intent(app(), MsgEdiActivity.class));
        edit.findViewById(R.id.msg_user_password).performClick();
        UserPassActivity pass = follow(UserPassActivity.class);
        // Each row is the old password, the new password twice and the expected message; the first
        // five fail on the device, the last reaches the server and is refused.
        String[][] tries = {
                {"abc123", "", "", "原密码或新密码不能为空"},
                {"abc123", "ab12", "ab12", "新密码长度不正确"},
                {"abc123", "abc1234", "abc1235", "两次输入的密码必须一致"},
                {"abc123", "abc123", "abc123", "新旧密码不能相同"},
                {"abc123", "abcdefg", "abcdefg", "密码必需使用英文+数字"},
                {"abc999", "new1234", "new1234", "原密码错误"}};
        for (String[] attempt : tries) {
            type(pass, R.id.user_oldpass, attempt[0]);
            type(pass, R.id.user_newpass1, attempt[1]);
            type(pass, R.id.user_newpass2, attempt[2]);
            pass.findViewById(R.id.password_post).performClick();
            // Each attempt's fourth cell, its expected message, is passed to toast.
            toast(attempt[3]);
        }
        // No failed attempt changed the stored password.
        assertEquals(MD5.Md5Encrypt("abc123"), account.password);
        // Only the old field is retyped; both new fields still hold "new1234" from the last row.
        type(pass, R.id.user_oldpass, "abc123");
        pass.findViewById(R.id.password_post).performClick();
        waitFor(pass::isFinishing);
        assertEquals(MD5.Md5Encrypt("new1234"), account.password);
        // The new password works for a fresh login.
        waitFor(LoginTest.logIn("13800000064", "new1234", false)::isFinishing);
    }
}
