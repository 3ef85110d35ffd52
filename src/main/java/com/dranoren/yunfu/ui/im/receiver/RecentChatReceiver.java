/*
 * Abstract broadcast receiver for the custom action actionremindmsg, with static helpers to
 * register, unregister and send that broadcast. All three go through the application context, so
 * registration outlives any single activity. Subclasses supply onReceive.
 */
package com.dranoren.yunfu.ui.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class RecentChatReceiver extends BroadcastReceiver {
    public static final String ACTION = "actionremindmsg";
    public static final String COUNT = "count";
    public static void registerReceiver(Context context, RecentChatReceiver convertBroadcastReceiver) {
        // Any exception is swallowed, so a failed registration gives the caller no sign.
        try {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(ACTION);
            context.getApplicationContext().registerReceiver(convertBroadcastReceiver, myIntentFilter);
        }catch (Exception e){}
    }


    public static void unregisterReceiver(Context context, RecentChatReceiver convertBroadcastReceiver) {
        try {
            context.getApplicationContext().unregisterReceiver(convertBroadcastReceiver);
        }catch (Exception e){}
    }

    /**
     * 发广播的时候调用一下
     * @param context
     */
    public static void sendBroadCastAction(Context context){
        Intent mIntent = new Intent(ACTION);
        context.getApplicationContext().sendBroadcast(mIntent);
    }

    /**
     * 发广播的时候调用一下
     * @param context
     */
    public static void sendBroadCastAction(Context context,int count){
        // Receivers read COUNT with getIntExtra; the overload without a count leaves the extra
        // out, so readers need a default.
        Intent mIntent = new Intent(ACTION);
        mIntent.putExtra(COUNT,count);
        context.getApplicationContext().sendBroadcast(mIntent);
    }


}
