/*
 * Shows a summary row for each of five message categories, with the latest content, its time and
 * an unread badge. Four rows (system, new goods, trade, carriage) are filled from one count
 * request made through MsgListCountModel, which runs again when MsgListActivity returns RESULT_OK.
 * The helper row is filled only from SPCache values, both at start and whenever a
 * com.dranoren.yunfu.im.newmsg broadcast reaches the inner MsgReceiver. init runs initView before
 * initData because initData writes into the views and reads the userId that initView loads. The
 * receiver registered in initView is unregistered in onDestroy.
 */
package com.dranoren.yunfu.ui.user.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.ChatActivity;
import com.dranoren.yunfu.ui.user.activity.message.model.MsgListCountModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.squareup.okhttp.Request;

public class MessageActivity extends BaseActivity {

    private RelativeLayout rlSystem;
    private TextView tvSysContent;
    private TextView tvSysTime;
    private TextView tvSysNum;
    private RelativeLayout rlNewGoods;

    private TextView tvNewGoodsContent;
    private TextView tvNewGoodsTime;
    private TextView tvNewGoodsNum;

    private RelativeLayout rlTrade;
    private TextView tvTradeContent;
    private TextView tvTradeTime;
    private TextView tvTradeNum;

    private RelativeLayout rlCarriage;
    private TextView tvCarriageContent;
    private TextView tvCarriageTime;
    private TextView tvCarriageNum;

    private RelativeLayout rlHelper;
    private TextView tvHelperContent;
    private TextView tvHelperTime;
    private TextView tvHelperNum;

    private MsgReceiver msgReceiver;

    private String userId;
    /**
     * Request code passed with every MsgListActivity launch and matched in onActivityResult to
     * decide when to refresh the counts.
     */
    private final int MSG_LIST_REQUEST = 1252;

    /**
     * Binds the views, makes this activity the click listener for all five rows and registers the
     * broadcast receiver. Registration happens only here and unregistration only in onDestroy, so
     * this must run once per instance to keep the two paired.
     */
    private void initView() {
        mPageName = "我的消息";
        setTitle("我的消息");
        // An empty id means no logged-in account; initData checks for it before sending the count
        // request.
        userId = SPCache.getString("user_id","");
        rlSystem = (RelativeLayout) findViewById(R.id.msg_system_layout);
        tvSysContent = (TextView) findViewById(R.id.msg_system_content);
        tvSysTime = (TextView) findViewById(R.id.tv_msg_systen_time);
        tvSysNum = (TextView) findViewById(R.id.tv_msg_system_num);
        rlNewGoods = (RelativeLayout) findViewById(R.id.msg_new_goods_layout);
        tvNewGoodsContent = (TextView) findViewById(R.id.msg_new_goods_content);
        tvNewGoodsTime = (TextView) findViewById(R.id.tv_msg_new_goods_time);
        tvNewGoodsNum = (TextView) findViewById(R.id.tv_msg_new_goods_num);
        rlTrade = (RelativeLayout) findViewById(R.id.msg_trade_layout);
        tvTradeContent = (TextView) findViewById(R.id.msg_trade_content);
        tvTradeTime = (TextView) findViewById(R.id.tv_msg_trade_time);
        tvTradeNum = (TextView) findViewById(R.id.tv_msg_trade_num);
        rlCarriage = (RelativeLayout) findViewById(R.id.msg_carriage_layout);
        tvCarriageContent = (TextView) findViewById(R.id.msg_carriage_content);
        tvCarriageTime = (TextView) findViewById(R.id.tv_msg_carriage_time);
        tvCarriageNum = (TextView) findViewById(R.id.tv_msg_carriage_num);
        rlHelper = (RelativeLayout) findViewById(R.id.msg_helper_layout);
        tvHelperContent = (TextView) findViewById(R.id.msg_helper_content);
        tvHelperTime = (TextView) findViewById(R.id.tv_msg_helper_time);
        tvHelperNum = (TextView) findViewById(R.id.tv_msg_helper_num);
        rlSystem.setOnClickListener(this);
        rlNewGoods.setOnClickListener(this);
        rlTrade.setOnClickListener(this);
        rlHelper.setOnClickListener(this);
        rlCarriage.setOnClickListener(this);

        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranoren.yunfu.im.newmsg");
        registerReceiver(msgReceiver, filter);
    }

    private void initData() {

        // The code here only reads these SPCache keys. With nothing cached, the count is 0, a
        // placeholder text is shown and the time falls back to the current time formatted as
        // yyyy-MM-dd HH:mm.
        int msgCount = SPCache.getInt("new_msg_count",0);
        String msgContent = SPCache.getString("new_msg_content","您没有任何新的消息");
        String time = SPCache.getString("new_msg_time", Tools.DataForString("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
        if(msgCount>0){
            tvHelperNum.setVisibility(View.VISIBLE);
            // Counts above 99 are capped as '99+', so 150 shows '99+' and 42 shows '42'.
            tvHelperNum.setText(msgCount>99?"99+":""+msgCount);
        }else{
            tvHelperNum.setVisibility(View.GONE);
        }
        tvHelperContent.setText(msgContent);
        tvHelperTime.setText(time);
        // Without a user id no request is sent, and the four server-backed rows keep whatever the
        // layout defines.
        if(TextUtils.isEmpty(userId)){
            showShortToast("请先登录帐号，再查看个人消息");
        }else{
            sendMsgCountRequest();
        }
    }

    @Override
    public void onClick(View v) {
        // The two int arguments to MsgListActivity.newInstance differ per row (0,0 system; 0,1 new
        // goods; 1,0 trade; 1,1 carriage). Every launch uses MSG_LIST_REQUEST so that a return can
        // trigger a refresh.
        switch (v.getId()){
            case R.id.msg_system_layout:
                MsgListActivity.newInstance(this,"通知消息",0,0,MSG_LIST_REQUEST);
                break;
            case R.id.msg_new_goods_layout:
                MsgListActivity.newInstance(this,"品牌上新",0,1,MSG_LIST_REQUEST);
                break;
            case R.id.msg_trade_layout:
                MsgListActivity.newInstance(this,"我的资产",1,0,MSG_LIST_REQUEST);
                break;
            case R.id.msg_carriage_layout:
                MsgListActivity.newInstance(this,"物流信息",1,1,MSG_LIST_REQUEST);
                break;
            case R.id.msg_helper_layout:
                // Only the on-screen helper views are cleared here; this method does not change
                // the SPCache values.
                tvHelperContent.setText("没有任何新的消息");
                tvHelperNum.setVisibility(View.GONE);
                ChatActivity.newInstance(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从消息列表返回后刷新未读数
        if (requestCode == MSG_LIST_REQUEST && resultCode == RESULT_OK) {
            sendMsgCountRequest();
        } else {
            // Any other request code, or a result other than RESULT_OK, is passed on to the base
            // class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the wait dialog and asks the server for the latest message and unread count of the
     * four categories; both callbacks hide the dialog. Each category is handled the same way: with
     * a latest message, its badge and time are shown, the count is written and the time comes from
     * createTime. Without one, the time shows the current moment and a placeholder text replaces
     * the content.
     */
    private void sendMsgCountRequest(){
        showWaitDialog();
        MsgListCountModel.sendMsgCountRequest(userId, new OkHttpClientManager.ResultCallback<MsgListCountModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(MsgListCountModel response) {
                hideWaitDialog();
                if(response.getData().getSysMsg()!=null){
                    tvSysNum.setVisibility(View.VISIBLE);
                    tvSysTime.setVisibility(View.VISIBLE);
                    // Here the cap writes '99' without a plus, so a count of 150 becomes '99'.
                    tvSysNum.setText(response.getData().getSysCount()>99?"99":response.getData().getSysCount()+"");
                    tvSysContent.setText(response.getData().getSysMsg().getContent());
                    // createTime must be a decimal string, because Long.parseLong throws
                    // NumberFormatException otherwise. It is formatted the same way as the
                    // System.currentTimeMillis() fallback.
                    tvSysTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",Long.parseLong(response.getData().getSysMsg().getCreateTime())));
                }else{
                    tvSysTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",System.currentTimeMillis()));
                    tvSysContent.setText("没有任何新的系统消息");
                }
                if(response.getData().getPayMsg()!=null){
                    tvTradeNum.setVisibility(View.VISIBLE);
                    tvTradeTime.setVisibility(View.VISIBLE);
                    tvTradeNum.setText(response.getData().getPayCount()>99?"99":response.getData().getPayCount()+"");
                    tvTradeContent.setText(response.getData().getPayMsg().getContent());
                    tvTradeTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",Long.parseLong(response.getData().getPayMsg().getCreateTime())));
                }else{
                    tvTradeTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",System.currentTimeMillis()));
                    tvTradeContent.setText("没有任何新的交易消息");
                }
                if(response.getData().getNewMsg()!=null){
                    tvNewGoodsNum.setVisibility(View.VISIBLE);
                    tvNewGoodsTime.setVisibility(View.VISIBLE);
                    tvNewGoodsNum.setText(response.getData().getNewCount()>99?"99":response.getData().getNewCount()+"");
                    tvNewGoodsContent.setText(response.getData().getNewMsg().getContent());
                    tvNewGoodsTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",Long.parseLong(response.getData().getNewMsg().getCreateTime())));
                }else{
                    tvNewGoodsTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",System.currentTimeMillis()));
                    tvNewGoodsContent.setText("没有任何新的商品上新消息");
                }
                if(response.getData().getPostMsg()!=null){
                    tvCarriageNum.setVisibility(View.VISIBLE);
                    tvCarriageTime.setVisibility(View.VISIBLE);
                    tvCarriageNum.setText(response.getData().getPostCount()>99?"99":response.getData().getPostCount()+"");
                    tvCarriageContent.setText(response.getData().getPostMsg().getContent());
                    tvCarriageTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",Long.parseLong(response.getData().getPostMsg().getCreateTime())));
                }else{
                    tvCarriageTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm",System.currentTimeMillis()));
                    tvCarriageContent.setText("没有任何新的物流消息");
                }

                // These lines run after the four blocks and set badge visibility by count alone,
                // overriding the VISIBLE set above. A category with a latest message but a count
                // of 0 ends with its badge hidden, and one with a count but no message shows its
                // badge with whatever text it already held.
                tvSysNum.setVisibility(response.getData().getSysCount()>0?View.VISIBLE:View.GONE);
                tvTradeNum.setVisibility(response.getData().getPayCount()>0?View.VISIBLE:View.GONE);
                tvNewGoodsNum.setVisibility(response.getData().getNewCount()>0?View.VISIBLE:View.GONE);
                tvCarriageNum.setVisibility(response.getData().getPostCount()>0?View.VISIBLE:View.GONE);
            }
        });
    }

    /**
     * The receiver is an inner class so it can write straight into this activity's helper-row
     * views. It repeats the helper part of initData and reads the cache again instead of the
     * broadcast intent's extras.
     */
    class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int msgCount = SPCache.getInt("new_msg_count",0);
            String msgContent = SPCache.getString("new_msg_content","您没有任何新的消息");
            String time = SPCache.getString("new_msg_time", Tools.DataForString("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
            if(msgCount>0){
                tvHelperNum.setVisibility(View.VISIBLE);
                tvHelperNum.setText(msgCount>99?"99+":""+msgCount);
            }else{
                tvHelperNum.setVisibility(View.GONE);
            }
            tvHelperContent.setText(msgContent);
            tvHelperTime.setText(time);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in initView, so the receiver stops updating views once
        // the activity is being destroyed.
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

}
