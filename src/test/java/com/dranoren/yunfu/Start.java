package com.dranoren.yunfu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

import yunfu.stub.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app in Robolectric through the manifest's launcher intent,
 * with the shop stand-in running (unless one already runs), and prints the activity and the
 * texts its screen shows once the stand-in's data arrived. Not a test: surefire's default
 * includes leave it out; `-Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShopServer server = null;
        try {
            server = ShopServer.start(8081, 80);
        } catch (BindException alreadyRunning) {
            System.out.println("using the shop stand-in that already runs");
        }
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            for (int i = 0; i < 50; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(40);
            }
            System.out.println("activity: " + activity.getClass().getName());
            for (String text : ShopTest.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
