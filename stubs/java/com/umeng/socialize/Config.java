// Stand-in for com.umeng.socialize.Config (Umeng's share SDK is not served by any registry): the
// dialog the app hands to the share SDK.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
