/*
 * Drives LoginActivity against accounts put into the shop server's store and checks what a
 * successful login leaves on the device: the SPCache keys, the push alias set, the started chat
 * service, the user centre and the rows of the user table. account() makes a registered but
 * signed-out account and logIn() only fills the form and clicks, so each caller waits for
 * isFinishing or a toast itself. The tests also cover the saved-account popup that refills and
 * deletes rows, and the form checks done before and after the server answers.
 */
package com.dranoren.yunfu.account;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.home.activity.UserActivity;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.utils.SPCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, and the checks and saved accounts it rests on. */
public class LoginTest extends ShopTest {

    /** An account in the stand-in as registering leaves it (password MD5), not signed in. */
    static Store.Account account(String loginName, String password) {
        Store.Account account = new Store.Account();
        account.accountId = store().nextId();
        account.loginName = loginName;
        account.mobile = loginName;
        // The store keeps the MD5 of the password, as registering would, while the login form
        // takes the plain text.
        account.password = MD5.Md5Encrypt(password);
        // substring(9) keeps the last two digits of an eleven-digit name: "13800000011" gives the
        // nickname suffix "11", which the user centre checks later expect.
        account.nickName = "昵称" + loginName.substring(9);
        account.sex = "1";
        store().accounts.put(account.accountId, account);
        return account;
    }

    static LoginActivity logIn(String loginName, String password, boolean remember) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_name)).setText(loginName);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remenber_pwd)).setChecked(remember);
        // No waiting here: the server's answer arrives later, so callers wait for isFinishing or
        // for a toast.
        login.findViewById(R.id.login_bt_1).performClick();
        return login;
    }

    @Test
    public void logInSavesTheUserStartsChatAndOpensUserCentre() throws Exception {
        Store.Account first = account("13800000011", "abc123");
        Store.Account second = account("13800000012", "xyz789");
        final LoginActivity login = logIn("13800000011", "abc123", true);
        waitFor(() -> login.isFinishing());

        assertEquals(first.accountId, SPCache.getString("user_id", ""));
        assertEquals("13800000011", SPCache.getString("user_name", ""));
        assertEquals("1", SPCache.getString("sex", ""));
        // The alias set in the "umeng_push" preferences gains the login name on a successful
        // login.
        assertTrue(app().getSharedPreferences("umeng_push", 0).getStringSet("alias_YUNFU", null).contains("13800000011"));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(XXService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.way.action.BOOT_COMPLETED", service.getAction());
        UserActivity centre = follow(UserActivity.class);
        waitFor(() -> texts(centre.findViewById(R.id.username).getRootView()).contains("昵称11"));

        // Second login without remembering the password; it replaces the SPCache user id but adds
        // its own table row.
        final LoginActivity again = logIn("13800000012", "xyz789", false);
        waitFor(() -> again.isFinishing());
        assertEquals(second.accountId, SPCache.getString("user_id", ""));
        // Rows are sorted by user_login, so "13800000011" comes before "13800000012".
        try (Cursor rows = app().getContentResolver().query(DBContent.DBUser.CONTENT_URI, null, null, null, "user_login")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("abc123", rows.getString(rows.getColumnIndex("user_pwd")));
            rows.moveToNext();
            // The account logged in with the box unchecked is saved with an empty password.
            assertEquals("", rows.getString(rows.getColumnIndex("user_pwd")));
        }
    }

    @Test
    public void savedAccountsFillAndDelete() throws Exception {
        account("13800000021", "abc123");
        account("13800000022", "xyz789");
        waitFor(logIn("13800000021", "abc123", true)::isFinishing);
        waitFor(logIn("13800000022", "xyz789", false)::isFinishing);

        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // The form fills the last login name asynchronously, so the looper runs before the field
        // is read.
        settle();
        EditText name = login.findViewById(R.id.et_name);
        EditText pass = login.findViewById(R.id.et_pass);
        assertEquals("13800000022", name.getText().toString());
        login.findViewById(R.id.iv_login_name).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_user_list_pop);
        // The popup's RecyclerView gets no layout pass of its own here and creates its children
        // only when laid out, so it is measured and laid out by hand.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Position 1 holds the earlier account "13800000021"; choosing it restores its remembered
        // password and checks the box.
        list.getChildAt(1).performClick();
        assertEquals("13800000021", name.getText().toString());
        assertEquals("abc123", pass.getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remenber_pwd)).isChecked());

        login.findViewById(R.id.iv_login_name).performClick();
        list.getChildAt(1).findViewById(R.id.iv_user_delete).performClick();
        // Deleting asks for confirmation first; once it is confirmed the name field is cleared and
        // one of the two rows is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        assertEquals("", name.getText().toString());
        try (Cursor rows = app().getContentResolver().query(DBContent.DBUser.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        account("13800000031", "abc123");
        LoginActivity login = logIn("", "abc123", false);
        // The empty name is rejected on the device, before any request.
        assertEquals("帐号和密码不得为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000031");
        ((EditText) login.findViewById(R.id.et_pass)).setText("abc12");
        login.findViewById(R.id.login_bt_1).performClick();
        // A five-character password fails the local length check; "abc124" below has six and
        // reaches the server.
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_pass)).setText("abc124");
        login.findViewById(R.id.login_bt_1).performClick();
        // The server's refusals arrive asynchronously, so these toasts are waited for rather than
        // read at once.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_name)).setText("13900000000");
        login.findViewById(R.id.login_bt_1).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login writes no user id.
        assertEquals("", SPCache.getString("user_id", ""));

        EditText pass = login.findViewById(R.id.et_pass);
        // bt_pass toggles between showing and hiding the password.
        login.findViewById(R.id.bt_pass).performClick();
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.bt_pass).performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
