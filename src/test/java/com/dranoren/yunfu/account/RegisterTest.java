/*
 * Robolectric tests that drive registration (phone number, SMS code, password) and the
 * forgotten-password reset (phone number, SMS code, new password) through the app's real screens,
 * against the stub store returned by store(). Each step types into fields and clicks a view. The
 * test waits until the next activity has been started and then takes it with follow(). Results are
 * then handed back with giveBack, from the innermost screen out to the first one, so each caller
 * sees its child's result as the host would deliver it. Other tests reuse the static helpers type,
 * toast and giveBack.
 */
package com.dranoren.yunfu.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.home.activity.UserActivity;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.ui.login.ForgetPwdActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.login.ResetPwdActivity;
import com.dranoren.yunfu.ui.login.ResetPwdMsgActivity;
import com.dranoren.yunfu.ui.login.UserProtocolActivity;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.ui.login.register.RegisterActivity;
import com.dranoren.yunfu.ui.login.register.RegisterMsgActivity;
import com.dranoren.yunfu.ui.login.register.RegisterSubActivity;
import com.dranoren.yunfu.utils.SPCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import yunfu.stub.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register in three steps, and the forgotten password in three steps. */
public class RegisterTest extends ShopTest {

    /** Hands a finished activity's result to the one that started it, as the host would. */
    public static void giveBack(Activity caller, Activity finished) {
        // The finished screen must have called finish first, because its result code and result
        // intent are only final by then.
        assertTrue(finished.isFinishing());
        // Robolectric uses the finished screen's starting intent to find the request code that the
        // caller recorded when it started that screen for a result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Sets the text directly rather than sending key events. The view must be an EditText, or the
     * cast throws.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits instead of asserting because the toast follows an asynchronous reply. While no toast
     * has appeared the latest text is null, and text.equals(null) is false, so the wait goes on.
     */
    public static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerInThreeStepsMakesTheAccountAndLogsIn() throws Exception {
        // Every IM account the app creates is recorded as "user/password", so the test can check
        // which password was used and how many times an account was made.
        List<String> imAccounts = new ArrayList<>();
        store().imAccounts = (user, password) -> imAccounts.add(user + "/" + password);
        // Starts at the login screen, so the test covers the whole chain from login to register to
        // SMS to password.
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.phone_nb, "13800000041");
        register.findViewById(R.id.register_next).performClick();
        // The next step only opens after the server's reply to the phone check, hence the wait for
        // a started activity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        RegisterMsgActivity sms = follow(RegisterMsgActivity.class);
        // The SMS screen asks the store for a code as it opens, and the test needs that code
        // before it can go on.
        waitFor(() -> store().smsCodes.containsKey("13800000041"));
        settle();
        // The number is shown with the prefix and two spaces.
        assertEquals("+86  13800000041", ((TextView) sms.findViewById(R.id.tv_nb)).getText().toString());
        Button resend = sms.findViewById(R.id.timedown1);
        // The resend button shows a running countdown right after the code is sent.
        assertTrue(resend.getText().toString().endsWith("秒后重发"));
        type(sms, R.id.et_code, store().smsCodes.get("13800000041"));
        sms.findViewById(R.id.register_next2).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        RegisterSubActivity password = follow(RegisterSubActivity.class);
        type(password, R.id.et_pass, "yun2016");
        password.findViewById(R.id.postpass).performClick();
        // Results go back innermost first. Each giveBack asserts that its screen has finished, so
        // all three screens must close once the password is posted.
        giveBack(sms, password);
        giveBack(register, sms);
        giveBack(login, register);
        // The login screen finishes only after it receives the register screen's result.
        waitFor(login::isFinishing);

        // The id saved under "user_id" by the registration is the key of the new account in the
        // store.
        Store.Account made = store().accounts.get(SPCache.getString("user_id", ""));
        assertEquals("13800000041", made.loginName);
        // The password is stored as its MD5 hash, not as typed.
        assertEquals(MD5.Md5Encrypt("yun2016"), made.password);
        // Exactly one IM account is made, with the account id as its password.
        assertEquals(List.of("13800000041/" + made.accountId), imAccounts);
        // The IM service is started once the account is registered.
        assertEquals(XXService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        follow(UserActivity.class);
        // the new account logs in with its password as typed
        waitFor(LoginTest.logIn("13800000041", "yun2016", false)::isFinishing);
    }

    /**
     * The existing account makes 13800000042 a number that is already registered.
     */
    @Test
    public void registerStepsCheckPhoneCodeAndPassword() throws Exception {
        LoginTest.account("13800000042", "abc123");
        RegisterActivity register = open(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
        // Ten digits fail the length check right away, so the toast can be asserted without
        // waiting.
        type(register, R.id.phone_nb, "1380000004");
        register.findViewById(R.id.register_next).performClick();
        assertEquals("手机号码位数不正确", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone_nb, "13800000042");
        register.findViewById(R.id.register_next).performClick();
        // A number with the right length is then checked with the server, and a registered number
        // stops at that check with no next screen.
        toast("该手机号已注册");
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // The agreement screen loads its text with loadDataWithBaseURL, which the shadow records
        // once loading is done.
        register.findViewById(R.id.costume_agreement).performClick();
        UserProtocolActivity protocol = follow(UserProtocolActivity.class);
        WebView page = protocol.findViewById(R.id.wv_user_protocol);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("云服用户协议"));

        // The SMS step is opened directly with its "login_name" extra, skipping the phone step.
        RegisterMsgActivity sms = open(RegisterMsgActivity.class,
                new Intent(app(), RegisterMsgActivity.class).putExtra("login_name", "13800000043"));
        waitFor(() -> store().smsCodes.containsKey("13800000043"));
        settle();
        String first = store().smsCodes.get("13800000043");
        Button resend = sms.findViewById(R.id.timedown1);
        resend.performClick();
        // Asking to resend during the countdown is refused.
        assertEquals("请不要频繁操作", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper clock by 61 seconds runs the countdown out, after which the
        // button offers a new code.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", resend.getText().toString());
        // Blanking the stored code lets the next wait notice when the resend has stored a new one.
        store().smsCodes.put("13800000043", "");
        resend.performClick();
        waitFor(() -> !store().smsCodes.get("13800000043").isEmpty());
        // The typed code differs from the first one sent. For example, if first is "000000",
        // "000001" is typed.
        type(sms, R.id.et_code, first.equals("000000") ? "000001" : "000000");
        sms.findViewById(R.id.register_next2).performClick();
        toast("验证码错误");
        assertNull(shadowOf(app()).peekNextStartedActivity());

        RegisterSubActivity password = open(RegisterSubActivity.class,
                new Intent(app(), RegisterSubActivity.class).putExtra("login_name", "13800000043"));
        // Five characters fail the length check.
        type(password, R.id.et_pass, "abc12");
        password.findViewById(R.id.postpass).performClick();
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
        // Seven letters pass the length check but fail the digits-and-letters check.
        type(password, R.id.et_pass, "abcdefg");
        password.findViewById(R.id.postpass).performClick();
        assertEquals("密码必须是数字和字母", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());
        // Without the reset, the previous toast would still be the latest and the final assertion
        // would fail even if no new toast were shown.
        ShadowToast.reset();
        // Digits, letters and a symbol pass the digits-and-letters check.
        type(password, R.id.et_pass, "abc123!");
        password.findViewById(R.id.postpass).performClick();
        assertNotEquals("密码必须是数字和字母", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordInThreeStepsThenTheNewOneLogsIn() throws Exception {
        LoginTest.account("13800000051", "old123");
        // The SMS reset screen's countdown is static and would carry over from an earlier test.
        resetCountdown();
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.tv_login_forget).performClick();
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        // A number with no account is rejected after the server check.
        type(forget, R.id.phone_nb, "13800000059");
        forget.findViewById(R.id.register_next).performClick();
        toast("该用户不存在");
        type(forget, R.id.phone_nb, "13800000051");
        forget.findViewById(R.id.register_next).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        ResetPwdMsgActivity sms = follow(ResetPwdMsgActivity.class);
        waitFor(() -> store().smsCodes.containsKey("13800000051"));
        settle();
        String code = store().smsCodes.get("13800000051");
        // A wrong code is typed first. For example, a sent code of "000000" gets "000001".
        type(sms, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        sms.findViewById(R.id.register_next2).performClick();
        toast("验证码错误");
        type(sms, R.id.et_code, code);
        sms.findViewById(R.id.register_next2).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        ResetPwdActivity reset = follow(ResetPwdActivity.class);
        // Four characters fail the length check.
        type(reset, R.id.et_pass, "new1");
        reset.findViewById(R.id.postpass).performClick();
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pass, "new12345");
        reset.findViewById(R.id.postpass).performClick();
        // The reset screen finishes after a valid password is posted, and its result closes the
        // SMS and forget screens in turn.
        waitFor(reset::isFinishing);
        giveBack(sms, reset);
        giveBack(forget, sms);
        assertTrue(forget.isFinishing());
        // The code that was used no longer stands for this number once the reset is done.
        assertNotEquals(code, store().smsCodes.get("13800000051"));

        // The old password is refused, and only the new one completes a login.
        LoginTest.logIn("13800000051", "old123", false);
        toast("密码错误");
        waitFor(LoginTest.logIn("13800000051", "new12345", false)::isFinishing);
    }

    /** ResetPwdMsgActivity keeps its countdown in a static field: a new process starts at 1. */
    static void resetCountdown() throws Exception {
        // Reflection reaches the private static field. The null receiver works because the field
        // is static.
        java.lang.reflect.Field timejs = ResetPwdMsgActivity.class.getDeclaredField("timejs");
        timejs.setAccessible(true);
        timejs.setInt(null, 1);
    }
}
