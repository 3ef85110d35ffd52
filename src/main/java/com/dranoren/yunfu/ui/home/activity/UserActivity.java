/*
 * Shows the signed-in user's profile page. The avatar and name come from a local user row loaded
 * through a CursorLoader, and four badge icons show counts fetched over the network by
 * sendMsgNotifyRequest. init wires the views, starts loader 0 and sends the first request.
 * onResume repeats both only after the activity has been paused, using the isCreate flag so the
 * first resume does not redo init's work. Every tile click goes through onClick, which sends a
 * user with an empty userId to LoginActivity and otherwise opens the matching screen; the customer
 * service tile is the only one without that check.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.UserMsgReadModel;
import com.dranoren.yunfu.ui.home.v2.activity.CouponActivity;
import com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.order.RefundListActivity;
import com.dranoren.yunfu.ui.user.activity.MoneyActivity;
import com.dranoren.yunfu.ui.user.activity.address.MyAddressActivity;
import com.dranoren.yunfu.ui.user.activity.head.MsgEdiActivity;
import com.dranoren.yunfu.ui.user.activity.message.MessageActivity;
import com.dranoren.yunfu.ui.user.activity.setting.SettingActivity;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

/**
 * 个人中心页面
 */

public class UserActivity extends BaseHomeActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private RelativeLayout relativeLayout;
    private SimpleDraweeView simpleDraweeView;
    private TextView tv_user_dingdan;
    private TextView tv_user_collect;
    private TextView tv_user_money;
    private TextView tv_user_dizhi;
    private TextView tv_user_msg;
    private TextView tvUserName;
    /**
     * Reused by the logged-out branches of onClick through setClass, which replaces whatever
     * target an earlier branch left in it; some signed-in branches assign a new Intent here
     * instead.
     */
    private Intent intent;
    /**
     * True from init until the first onPause; onResume reads it to skip reloading on the resume
     * that directly follows init.
     */
    private boolean isCreate;
    /**
     * Badge icons for messages, orders, refunds and unpaid orders. They are shown only when
     * sendMsgNotifyRequest reports a count above zero, and hidden in onResume whenever userId is
     * empty.
     */
    private ImageView ivMsg;
    private ImageView ivOrder;
    private ImageView ivRefund;
    private ImageView ivUnPay;

    private static final String TAG = UserActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        mPageName = "个人中心页";
        setTitle("个人中心");
        setActionBarRight("设置");
        setNoBack();
        // Loader id 0 is the only loader here; onResume restarts the same id, so onCreateLoader
        // builds the query again with the current userId.
        getSupportLoaderManager().initLoader(0,null,this);
        isCreate = true;
        intent = new Intent();
        relativeLayout = (RelativeLayout) findViewById(R.id.user_login);
        simpleDraweeView = (SimpleDraweeView)findViewById(R.id.iv_user_logo);
        tv_user_dingdan = (TextView)findViewById(R.id.tv_user_dingdan);
        tv_user_collect = (TextView)findViewById(R.id.tv_user_collect);
        tv_user_money = (TextView)findViewById(R.id.tv_user_money);
        tv_user_dizhi = (TextView)findViewById(R.id.tv_user_dizhi);
        tvUserName = (TextView)findViewById(R.id.username);
        tv_user_msg = (TextView)findViewById(R.id.tv_user_msg);
        ivUnPay = (ImageView) findViewById(R.id.iv_user_unpay_read);
        ivRefund = (ImageView) findViewById(R.id.iv_user_refund_read);
        ivOrder = (ImageView) findViewById(R.id.iv_user_dingdan_read);
        ivMsg = (ImageView) findViewById(R.id.iv_user_msg_read);
        // Every listener is this activity, and onClick tells the views apart by id.
        relativeLayout.setOnClickListener(this);
        tv_user_dingdan.setOnClickListener(this);
        tv_user_collect.setOnClickListener(this);
        tv_user_money.setOnClickListener(this);
        tv_user_dizhi.setOnClickListener(this);
        tv_user_msg.setOnClickListener(this);
        findViewById(R.id.tv_user_coupon).setOnClickListener(this);
        findViewById(R.id.tv_user_refund).setOnClickListener(this);
        findViewById(R.id.tv_user_unpay).setOnClickListener(this);
        findViewById(R.id.tv_user_kefu).setOnClickListener(this);

        // The badge request needs a user id, so nothing is sent while logged out.
        if(!TextUtils.isEmpty(this.userId)) {
            sendMsgNotifyRequest();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch below acts only on the ids it lists.
        super.onClick(v);
        switch (v.getId()) {
            // The toolbar's right action, labelled in init, opens settings for a signed-in user
            // and the login screen otherwise.
            case R.id.tv_main_toolbar_right: //设置
                if (TextUtils.isEmpty(this.userId)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_login ://登录
                if (TextUtils.isEmpty(this.userId)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, MsgEdiActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_user_unpay ://未付款
                if (TextUtils.isEmpty(this.userId)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The unpaid tile passes true and the all-orders tile passes false to the same
                    // OrderListActivity.newInstance.
                    OrderListActivity.newInstance(this, true);
                }
                break;
            case R.id.tv_user_refund ://退货退款
                if (TextUtils.isEmpty(this.userId)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    RefundListActivity.newInstance(this);
                }
                break;
            case R.id.tv_user_dingdan ://我的订单
                if(TextUtils.isEmpty(this.userId)){
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    OrderListActivity.newInstance(this, false);
                }
            break;
            case R.id.tv_user_msg ://消息中心
                if(TextUtils.isEmpty(this.userId)){
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(this, MessageActivity.class));
                }
            break;
            case R.id.tv_user_coupon:
                if (TextUtils.isEmpty(this.userId)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, CouponActivity.class));
                }

                break;
            case R.id.tv_user_collect: //我的收藏
                if (TextUtils.isEmpty(this.userId)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    com.dranoren.yunfu.ui.home.v2.activity.CollectionActivity.newIntent(this);
                }
                break;
            case R.id.tv_user_money ://充值中心
                if(TextUtils.isEmpty(this.userId)){
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(this, MoneyActivity.class);
                    startActivity(intent);
                }
            break;
            case R.id.tv_user_dizhi ://我的地址
                if(TextUtils.isEmpty(this.userId)){
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(this, MyAddressActivity.class);
                    startActivity(intent);
                }
            break;
            // Customer service is open to everyone, so this is the one case with no userId check.
            case R.id.tv_user_kefu:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means every later onResume counts as a return and reloads.
        isCreate = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the inherited tvUSer view as selected each time this page comes to the front.
        tvUSer.setSelected(true);
        // Example: a launch runs init, which sets isCreate to true, then onResume, which skips
        // this block. After leaving for another screen and coming back, onPause has set the flag
        // to false, so the profile row is queried again and the badges are refreshed.
        if(!isCreate) {
            getSupportLoaderManager().restartLoader(0, null, this);
            if (!TextUtils.isEmpty(this.userId)) {
                sendMsgNotifyRequest();
            }
        }

        // The logged-out state clears all four badges, since no request runs to update them.
        if(TextUtils.isEmpty(this.userId)) {
            ivUnPay.setVisibility(View.GONE);
            ivRefund.setVisibility(View.GONE);
            ivOrder.setVisibility(View.GONE);
            ivMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a wait dialog and asks the server for the current user's counts, and both callbacks
     * hide the dialog. An error shows its message as a toast and leaves the badges as they were. A
     * response with no data also leaves them unchanged.
     */
    private void sendMsgNotifyRequest(){
        showWaitDialog();
        UserMsgReadModel.sendUserMsgRequest(this.userId, new OkHttpClientManager.ResultCallback<UserMsgReadModel>() {

            @Override
            public void onError(Request request, String msg) {
                hideWaitDialog();
                showShortToast(msg);
            }

            @Override
            public void onResponse(UserMsgReadModel response) {
                hideWaitDialog();
                if (response != null && response.getData() != null) {
                    // Each badge is visible only for a count above zero, so a zero or negative
                    // count hides it.
                    ivUnPay.setVisibility(response.getData().getNonPay() > 0 ? View.VISIBLE : View.GONE);
                    ivRefund.setVisibility(response.getData().getReturnOrder() > 0 ? View.VISIBLE : View.GONE);
                    ivOrder.setVisibility(response.getData().getOrder() > 0 ? View.VISIBLE : View.GONE);
                    ivMsg.setVisibility(response.getData().getMsg() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * REORDER_TO_FRONT brings an existing UserActivity in the task forward instead of stacking a
     * new one, so init does not run again in that case.
     */
    public static void newIntent(Context context){
        Intent intent = new Intent(context, UserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.e(TAG, "onCreateLoader");
        // Without a user id the selection asks for user_id = -1. The cursor is then empty unless
        // such a row exists, and onLoadFinished takes its login-prompt branch. Otherwise the id is
        // appended to the selection as it is.
        return TextUtils.isEmpty(userId) ? new
                CursorLoader(this, DBContent.DBUser.CONTENT_URI, null, "user_id = -1", null, null)
                : new CursorLoader(this, DBContent.DBUser
                .CONTENT_URI, null, "user_id = " + userId, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Only the first row is read. When user_img is empty the avatar falls back to touxiang.png
        // under the same base URL, and either image is requested at 100 dp square.
        if (data != null && data.getCount() > 0) {
            Log.i("cursor", "cursor_user = " + data.toString());
            data.moveToFirst();
            String userHeaer = data.getString(data.getColumnIndex("user_img"));
            String user_nick = data.getString(data.getColumnIndex("user_nick"));
            String user_login = data.getString(data.getColumnIndex("user_login"));


            if (TextUtils.isEmpty(userHeaer)) {
                FrescoTool.loadImage(simpleDraweeView,
                        Constants.ImageResource.HEADPIC_IMG_URL + "touxiang.png", Tools.dip2px
                                (simpleDraweeView.getContext(), 100),
                        Tools.dip2px(simpleDraweeView.getContext(), 100));
            } else {
                Log.e(TAG, "userHeaer : " + Constants.ImageResource.HEADPIC_IMG_URL + userHeaer);
                FrescoTool.loadImage(simpleDraweeView,
                        Constants.ImageResource.HEADPIC_IMG_URL + userHeaer, Tools.dip2px
                                (simpleDraweeView.getContext(), 100),
                        Tools.dip2px(simpleDraweeView.getContext(), 100));
            }
            // The name shown is user_nick if set, else user_login, else a fixed placeholder text.
            // For example, an empty nick with a login set shows the login.
            if (TextUtils.isEmpty(user_nick)) {
                if (!TextUtils.isEmpty(user_login)) {
                    tvUserName.setText(user_login);
                } else {
                    tvUserName.setText("木有用户名");
                }
            }else {
                tvUserName.setText(user_nick);
            }
        } else {
            // With no row, the page shows the login/register label with the default avatar.
            tvUserName.setText("登录/注册");
            FrescoTool.loadImage(simpleDraweeView,
                    Constants.ImageResource.HEADPIC_IMG_URL + "touxiang.png", Tools.dip2px
                            (simpleDraweeView.getContext(), 100),
                    Tools.dip2px(simpleDraweeView.getContext(), 100));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only logs; the activity keeps no reference to the cursor, so there is nothing to drop.
        Log.e(TAG, "onLoaderReset");
    }
}
