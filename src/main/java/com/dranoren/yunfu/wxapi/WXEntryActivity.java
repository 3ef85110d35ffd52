package com.dranoren.yunfu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//接收微信的回调
public class WXEntryActivity extends WXCallbackActivity {
}
