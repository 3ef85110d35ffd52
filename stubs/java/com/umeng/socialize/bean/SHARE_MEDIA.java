// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng's share SDK is not served by any
// registry): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
