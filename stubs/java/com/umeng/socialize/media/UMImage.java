// Stand-in for com.umeng.socialize.media.UMImage (Umeng's share SDK is not served by any
// registry): the picture of a share, by its URL. Nothing is shared here, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
