// Stand-in for com.umeng.socialize.UMShareAPI (Umeng's share SDK is not served by any registry).
// No share app hands results back here, so onActivityResult has nothing to do.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
