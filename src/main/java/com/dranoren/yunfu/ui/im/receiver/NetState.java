/*
 * Broadcast receiver that passes connectivity-change broadcasts to the XXService given in its
 * constructor by calling netChange. It ignores other actions, and it also ignores connectivity
 * changes when that service is null.
 */
package com.dranoren.yunfu.ui.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dranoren.yunfu.ui.im.xmpp.service.XXService;

public class NetState extends BroadcastReceiver {
    private XXService xxService;

    public NetState(XXService xxService) {
        super();
        this.xxService = xxService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 网络连接变化时通知服务
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && xxService!=null){

            xxService.netChange();
        }
    }

}
