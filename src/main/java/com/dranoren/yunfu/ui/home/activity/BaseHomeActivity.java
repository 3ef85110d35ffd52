/*
 * Shared base for the bottom-bar screens: it binds the bar's views, routes taps to the tab screens
 * and keeps a cart badge and an unread-message badge current. Both badges are driven by
 * broadcasts: the network callbacks broadcast a count, and the receivers registered in init redraw
 * the badge in every live screen of this type, including the sender. The userId field is read from
 * SPCache in init and again in each onResume; an empty value means logged out. Subclasses must
 * call super.init before using the bar views. onDestroy unregisters both receivers and cancels the
 * back-press timer.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.UserMsgReadModel;
import com.dranoren.yunfu.ui.im.xinterface.IConnectionStatusCallback;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页 -主页面基类
 *    抽取首页，分类，添加购物车，收藏, 用户信息，这几个页面的公同代码
 */
public abstract class BaseHomeActivity extends BaseActivity implements IConnectionStatusCallback {

    private static final String TAG = BaseHomeActivity.class.getSimpleName();
    //消息通知Flag
    public static final String RESET_CAR_NUM = "com.dranoren.resetcar";
    /**
     * Carries the cart count under CAR_NOTIFY_NUM; RESET_CAR_NUM carries no extra and only hides
     * the badge.
     */
    public static final String NOFITY_CAR_NUM = "com.dranoren.notifycar";
    public static final String CAR_NOTIFY_NUM = "car_notify_num";
    /**
     * Carries the summed unread count under USER_MSG_NUM; a count of 0 hides the badge.
     */
    public static final String USER_MSG_RECEIVER = "com.dranoren.usermsg";
    public static final String USER_MSG_NUM = "msg_notify_num";
    //是否退出标识符
    private Boolean isQuit = false;
    //计时器
    private Timer timer = new Timer();
    //广播接收
    private CarNumReciever reciever;
    private UserMsgReceiver userMsgReceiver;
    //选择界面相对布局
    protected TextView tvHome;
    protected TextView tvSort;
    private RelativeLayout rlShoppingCar;
    protected TextView tvCollection;
    private RelativeLayout rlUser;
    //购物车布局TextView
    protected TextView tvShoppingCar;
    //购物车数量TextView
    protected TextView tvCarNum;
    //用户消息TextView
    protected TextView tvUserMsg;
    //用户TextView
    protected TextView tvUSer;
    /**
     * Empty string when no "user_id" is stored, because of the default passed to SPCache; onClick
     * and both lifecycle hooks gate on it being non-empty.
     */
    public String userId;

    @Override
    protected void init(Bundle saveInstanceState) {
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        rlShoppingCar = (RelativeLayout) findViewById(R.id.rl_shoppingcar);
        rlUser = (RelativeLayout) findViewById(R.id.rl_user);
        tvShoppingCar = (TextView) findViewById(R.id.tv_shoppingcar);
        tvCarNum = (TextView) findViewById(R.id.tv_goods_car_num);
        tvUserMsg = (TextView) findViewById(R.id.tv_user_msg_num);
        tvUSer = (TextView) findViewById(R.id.tv_user);
        tvHome.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        rlShoppingCar.setOnClickListener(this);
        rlUser.setOnClickListener(this);
        userId = SPCache.getString("user_id", "").toString();
        // 注册广播接收购物车数量的变化
        reciever = new CarNumReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RESET_CAR_NUM);
        filter.addAction(NOFITY_CAR_NUM);
        // Each receiver registered here is paired with an unregisterReceiver in onDestroy; without
        // that pairing the activity would leak its receivers.
        registerReceiver(reciever, filter);

        userMsgReceiver = new UserMsgReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(USER_MSG_RECEIVER);
        registerReceiver(userMsgReceiver, filter1);
        if (!TextUtils.isEmpty(userId)) {
            // The cart count is fetched once per creation; after that the badge changes only
            // through the broadcasts.
            sendNofityCarNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a login or logout done on another screen is picked up before
        // the counts are fetched.
        userId = SPCache.getString("user_id", "").toString();
        if (!TextUtils.isEmpty(userId)) {
            sendMsgNotifyRequest();
        }else{
            // When logged out, a zero count is broadcast so the message badge is hidden in every
            // registered screen, not just this one.
            Intent intent = new Intent(USER_MSG_RECEIVER);
            intent.putExtra(USER_MSG_NUM, 0);
            sendBroadcast(intent);
        }
    }

    /**
     * 根据userid取购物车数量
     */
    private void sendNofityCarNum() {
        BaseModel.sendNotifyCarNumRequest(userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                if (!TextUtils.isEmpty(response.getData())) {
                    // Data is parsed as a decimal count, e.g. "3" shows badge "3"; the view is
                    // also set directly here, and the broadcast updates other open screens.
                    int num = Integer.parseInt(response.getData());
                    Intent intent = new Intent(NOFITY_CAR_NUM);
                    intent.putExtra(CAR_NOTIFY_NUM, num);
                    sendBroadcast(intent);
                    if (num == 0) {
                        tvCarNum.setVisibility(View.GONE);
                    } else {
                        tvCarNum.setVisibility(View.VISIBLE);
                        tvCarNum.setText(num + "");
                    }
                } else {
                    // An empty data string is treated like zero and hides the badge.
                    tvCarNum.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 根据用户取消息通知数据
     */
    private void sendMsgNotifyRequest() {
        UserMsgReadModel.sendUserMsgRequest(userId, new OkHttpClientManager.ResultCallback<UserMsgReadModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(UserMsgReadModel response) {
                // If the response or its data is null, nothing is broadcast and the badge keeps
                // its previous value.
                if(response!=null && response.getData()!=null){
                    // The badge total sums three unread kinds, e.g. msg 2 + order 1 + returnOrder
                    // 0 gives 3; the view itself is updated only by UserMsgReceiver.
                    int num = response.getData().getMsg() + response.getData().getOrder() + response.getData().getReturnOrder();
                    Intent intent = new Intent(USER_MSG_RECEIVER);
                    intent.putExtra(USER_MSG_NUM, num);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 底部选择栏跳转至各页面
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home:
                com.dranoren.yunfu.ui.home.v2.activity.HomeActivity.newIntent(this);
                break;
            case R.id.tv_sort:
                com.dranoren.yunfu.ui.home.v2.activity.SortActivity.newIntent(this);
                break;
            case R.id.tv_collection:
                Log.e("USERID=",userId);
                // Collection, like the cart, needs a login; logged-out users are sent to
                // LoginActivity instead.
                if(userId == null || userId.equals("")){
                    LoginActivity.newIntent(this);
                }else {
                    com.dranoren.yunfu.ui.home.v2.activity.CollectionActivity.newIntent(this);
                }
                break;
            case R.id.rl_shoppingcar:
                //未登录状态跳入登录界面
                if(TextUtils.isEmpty(userId)){
                    LoginActivity.newIntent(this);
                }else{
                    // Hides the cart badge in every open screen before the cart is opened.
                    sendBroadcast(new Intent(RESET_CAR_NUM));
                    ShoppingCarActivity.newIntent(this);
                }
                break;
            case R.id.rl_user:
                // The user tab opens without a login check.
                UserActivity.newIntent(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "i is destroy....");
        unregisterReceiver(reciever);
        unregisterReceiver(userMsgReceiver);
        // Cancelling the timer drops any pending reset of isQuit and ends its thread.
        timer.cancel();
    }

    /**
     * 监听返回键 两次点击间隔不能超过2秒
     */
    @Override
    public void onBackPressed() {
        // The first press sets isQuit and schedules it to clear after 2000 ms; a second press
        // inside that window broadcasts the app-exit action. E.g. presses at 0 s and 1.5 s exit,
        // while presses at 0 s and 2.5 s just show the toast twice.
        if (!isQuit) {
            isQuit = true;
            showShortToast(getString(R.string.quit_app));
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isQuit = false;
                }
            };
            timer.schedule(task, 2000);//清除
        } else {
            Intent intent = new Intent(Constants.INTENT_ACTION_EXIT_APP);
            sendBroadcast(intent);
        }
    }

    /**
     * Hides the cart badge on a reset, or shows the broadcast count, hiding it when the count is
     * 0.
     */
    class CarNumReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RESET_CAR_NUM.equals(action)) {
                tvCarNum.setVisibility(View.GONE);
            } else if (NOFITY_CAR_NUM.equals(action)) {
                int num = intent.getIntExtra(CAR_NOTIFY_NUM, 0);
                if (num == 0) {
                    tvCarNum.setVisibility(View.GONE);
                } else {
                    tvCarNum.setVisibility(View.VISIBLE);
                    tvCarNum.setText(num + "");
                }

            }

        }
    }

    class UserMsgReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so the badge is hidden.
            int num = intent.getIntExtra(USER_MSG_NUM, 0);
            if (num == 0) {
                tvUserMsg.setVisibility(View.GONE);
            } else {
                tvUserMsg.setVisibility(View.VISIBLE);
                // Counts above 99 are capped in the text, e.g. 150 is shown as "99".
                tvUserMsg.setText(num > 99 ? "99" : (num +""));
            }
        }

    }


    @Override
    public void connectionStatusChanged(int connectedState, String reason) {

    }
}
