package com.dranoren.yunfu.ui.im.xmpp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.im.model.BaseResponseModel;
import com.dranoren.yunfu.ui.im.receiver.NetState;
import com.dranoren.yunfu.ui.im.xinterface.IConnectionStatusCallback;
import com.dranoren.yunfu.ui.im.xmpp.smack.SmackImpl;
import com.dranoren.yunfu.ui.im.xmpp.smack.XXException;
import com.dranoren.yunfu.utils.Base64Code;
import com.dranoren.yunfu.utils.DBUtil;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.XMPPHelper;
import com.dranoren.yunfu.utils.log.Log;
import com.squareup.okhttp.Request;

import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The customer-service chat in the background: it holds the XMPP connection (a fresh SmackImpl
 * for each login), logs in with the stored IM account when started, follows the network, sends
 * the chat screens' texts and pictures and tells of new messages. Connection steps run on one
 * worker thread; the status callback is called on the main thread.
 */
public class XXService extends Service {
    private static final String TAG = XXService.class.getSimpleName();
    private static final int CONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int DISCONNECTED = -1;
    private static final String CHANNEL_ID = "chat";
    private static final int NOTIFY_ID = 1;

    /**
     * Whether the device has a network now; the chat screens send only while it has.
     */
    public boolean isNetting;

    private final IBinder mBinder = new XXBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private IConnectionStatusCallback mConnectionStatusCallback;
    private NetState mNetState;
    private volatile SmackImpl mSmackable;
    private volatile String mAccount;
    private volatile String mPassword;

    public class XXBinder extends Binder {
        public XXService getService() {
            return XXService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmackAndroid.init(this);
        isNetting = isNetConnected();
        mNetState = new NetState(this);
        registerReceiver(mNetState, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Started after the shop login: logs in with that account's IM account.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!TextUtils.isEmpty(SPCache.getString("user_id", ""))) {
            Login(Tools.getIMAccount(), Tools.getIMPwd());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNetState);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mSmackable != null) {
                    mSmackable.logout();
                    mSmackable = null;
                }
            }
        });
        mWorker.shutdown();
        super.onDestroy();
    }

    public void registerConnectionStatusCallback(IConnectionStatusCallback callback) {
        mConnectionStatusCallback = callback;
    }

    public void unRegisterConnectionStatusCallback() {
        mConnectionStatusCallback = null;
    }

    private void postStatus(final int state, final String reason) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionStatusCallback != null) {
                    mConnectionStatusCallback.connectionStatusChanged(state, reason);
                }
            }
        });
    }

    public boolean isAuthenticated() {
        SmackImpl smackable = mSmackable;
        return smackable != null && smackable.isAuthenticated();
    }

    /**
     * Connects and logs in on the worker thread; nothing happens when this account is already
     * logged in. Another account's connection is closed first.
     */
    public void Login(final String account, final String password) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mSmackable != null) {
                    if (account.equals(mAccount) && mSmackable.isAuthenticated()) {
                        return;
                    }
                    mSmackable.logout();
                    mSmackable = null;
                }
                mAccount = account;
                mPassword = password;
                postStatus(CONNECTING, "");
                SmackImpl smackable = new SmackImpl(XXService.this);
                String reason;
                try {
                    if (smackable.login(account, password)) {
                        mSmackable = smackable;
                        return;
                    }
                    reason = "登录失败";
                } catch (XXException | RuntimeException e) {
                    reason = e.getMessage();
                }
                Log.e(TAG, "login failed: " + reason);
                smackable.logout();
                postStatus(DISCONNECTED, reason);
            }
        });
    }

    /**
     * Puts jid into the roster when it is not there yet (the roster asks the server, so it runs
     * on the worker thread).
     */
    public void judgeFriends(final String jid) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mSmackable != null) {
                    mSmackable.judgeFriend(jid);
                }
            }
        });
    }

    /**
     * Stores the message in the chat table and sends it.
     */
    public void sendMessage(String toJid, String message, Message.Body.Type type) {
        if (mSmackable != null) {
            mSmackable.sendMessage(toJid, message, type);
        }
    }

    public void sendPhoto(String path, String toJid) {
        sendPic(new ArrayList<>(Collections.singletonList(path)), toJid);
    }

    /**
     * Each picture is shown at once as a row "localimg<path>" that is being sent, then uploaded
     * to the IM upload base; the name the upload gives is sent as a picture message and becomes
     * the row's text. A picture that fails to go up leaves the row "error<path>".
     */
    public void sendPic(ArrayList<String> paths, final String toJid) {
        if (paths == null) {
            return;
        }
        for (final String path : paths) {
            final String pid = UUID.randomUUID().toString();
            DBUtil.addDbPic("localimg" + path, Message.Body.Type.img, pid, toJid);
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    uploadPic(path, toJid, pid);
                }
            });
        }
    }

    private void uploadPic(final String path, final String toJid, final String pid) {
        String base64 = Base64Code.encodeImageToBase64String(path);
        if (base64 == null) {
            picFailed(path, toJid, pid);
            return;
        }
        BaseResponseModel.sendChatPic(base64, new OkHttpClientManager.ResultCallback<BaseResponseModel>() {
            @Override
            public void onError(Request request, String e) {
                Log.e(TAG, "picture upload failed: " + e);
                picFailed(path, toJid, pid);
            }

            @Override
            public void onResponse(BaseResponseModel response) {
                SmackImpl smackable = mSmackable;
                if (response.getData() == null || TextUtils.isEmpty(response.getData().getUrl())
                        || smackable == null || !smackable.isAuthenticated()) {
                    picFailed(path, toJid, pid);
                    return;
                }
                smackable.sendMessagePic(toJid, response.getData().getUrl(), Message.Body.Type.img, pid, true);
                DBUtil.updateChatImgData(XMPPHelper.getJabberID(toJid), pid, 1);
            }
        });
    }

    private void picFailed(String path, String toJid, String pid) {
        DBUtil.updateChatMessageToDB(XMPPHelper.getJabberID(toJid), "error" + path, pid);
        DBUtil.updateChatImgData(XMPPHelper.getJabberID(toJid), pid, 2);
    }

    /**
     * From SmackImpl: the connection broke (or a ping went unanswered).
     */
    public void postConnectionFailed(String reason) {
        Log.e(TAG, "connection failed: " + reason);
        postStatus(DISCONNECTED, reason);
    }

    /**
     * From SmackImpl once a login has its roster and listeners: the chat is online.
     */
    public void rosterChanged() {
        postStatus(CONNECTED, "");
    }

    /**
     * From SmackImpl, after it stored a message from fromJid: unless the chat screen is open,
     * a notification leads to it.
     */
    public void newMessage(String fromJid, String message) {
        if (SPCache.getInt("new_msg", 0) != 1) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.title_chat_activity), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // the chat screen the app opens (ui.login.ChatActivity), named so the service needs none of it
        Intent chat = new Intent().setClassName(this, "com.dranoren.yunfu.ui.login.ChatActivity");
        chat.setData(Uri.parse(Constants.HELP_JID));
        chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(this, 0, chat, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        manager.notify(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_help_desk_head)
                .setContentTitle(getString(R.string.title_chat_activity))
                .setContentText("您有新的客服消息")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    /**
     * From NetState: the network came or went. When it comes back, the last account logs in
     * again.
     */
    public void netChange() {
        isNetting = isNetConnected();
        if (!isNetting) {
            postStatus(DISCONNECTED, "网络连接已断开");
        } else if (mAccount != null && !isAuthenticated()) {
            Login(mAccount, mPassword);
        }
    }

    private boolean isNetConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
