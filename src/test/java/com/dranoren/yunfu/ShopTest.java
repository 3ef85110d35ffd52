package com.dranoren.yunfu;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.utils.SPCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import yunfu.stub.ShopServer;
import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Base of the job tests: a fresh shop stand-in for each test class, and the driver's part of the
 * host (opening what the app starts, idling the main looper until the stand-in's answer is in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(8081, 80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Store store() {
        return server.store();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done() holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the requests in flight answer: idles until nothing new arrives for a while. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the app started last, as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            fail("nothing was started");
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * The host's part for the chat service: creates XXService as the system would and hands its
     * binder to the screens that bind it.
     */
    protected static XXService chatService() {
        Intent intent = new Intent(app(), XXService.class).setAction("com.way.action.BOOT_COMPLETED");
        XXService service = Robolectric.buildService(XXService.class, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), XXService.class), service.onBind(intent));
        return service;
    }

    /** Every text that a view tree shows. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** An account in the stand-in, signed in on the device as LoginActivity leaves it. */
    protected static Store.Account signedIn(String loginName, String password) {
        Store.Account account = new Store.Account();
        account.accountId = store().nextId();
        account.loginName = loginName;
        account.password = password;
        account.mobile = loginName;
        account.sex = "1";
        store().accounts.put(account.accountId, account);
        SPCache.putString("user_id", account.accountId);
        SPCache.putString("user_name", account.loginName);
        SPCache.putString("sex", account.sex);
        return account;
    }
}
