// Stand-in for org.jivesoftware.smack.SmackAndroid (Smack's Android part, smack-android, is not
// served for 4.0.x). init() does the part the app needs: Smack's debugger on Android writes to the
// log, so the console debugger is chosen instead of the desktop's window debugger.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
            instance = new SmackAndroid();
        }
        return instance;
    }
}
