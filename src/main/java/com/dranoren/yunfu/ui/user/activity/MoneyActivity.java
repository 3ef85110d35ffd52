/*
 * Shows the user's account balance and a paged list of balance statements. `init` reads the user
 * id from `SPCache` and builds the list. It then fires two requests: one for the balance, shown
 * with two decimals, and one for the statement page in `pageNo`. Load-more and pull-to-refresh
 * change `pageNo` and resend the statement request, and each result is appended to the adapter.
 * Tapping a record opens the order detail screen for that record's order id.
 */
package com.dranoren.yunfu.ui.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.user.adapter.MoneyRecordAdapter;
import com.dranoren.yunfu.ui.user.model.MoneyDealModel;
import com.dranoren.yunfu.ui.user.model.MybalanceModel.MybalanceModel;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.HashMap;

public class MoneyActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView user_money_detail;
    private TextView user_money_detail_chongzhi;
    private LoaderRecyclerView money_record_items;
    private TextView money_detail_items_no;
    private MoneyRecordAdapter adapter;
    private String userId;
    /**
     * Shared paging cursor. `onLoadMore` raises it, `onRefresh` resets it to 1, and a failed
     * statement request lowers it again while it is above 1.
     */
    private int pageNo = 1;
    /**
     * Last balance returned by the balance request. It is kept only after a successful response.
     */
    private double data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "我的余额";
        setTitle(mPageName);
        setBarLeftImg(R.mipmap.ic_back_arrow_bg);
        userId = SPCache.getString("user_id", "");
        initView();
        initData();
    }

    private void initView() {
        user_money_detail = (TextView) findViewById(R.id.user_money_detail);
        user_money_detail_chongzhi = (TextView) findViewById(R.id.user_money_detail_chongzhi);
        // Clicks on this view go to the activity's own `onClick` below.
        user_money_detail_chongzhi.setOnClickListener(this);
        money_record_items = (LoaderRecyclerView) findViewById(R.id.money_record_items);
        money_record_items.getRecyclerView().setHasFixedSize(true);
        money_record_items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MoneyRecordAdapter(this);
        // `setMore` registers this activity as the load-more listener, so reaching the footer
        // calls `onLoadMore`.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        money_record_items.setAdapter(adapter);
        // Pull-to-refresh calls `onRefresh`.
        money_record_items.setRefreshListener(this);
    }

    private void initData() {
        MybalanceModel.MybalancePost("app/account/getBalance", userId, new OkHttpClientManager.ResultCallback<MybalanceModel>() {
            @Override
            public void onError(Request request, String e) {
                showShortToast(e);
            }

            @Override
            public void onResponse(MybalanceModel response) {
                data = response.getData();
                // The "0.00" pattern always shows two decimals, so a balance of 12.5 shows as
                // "12.50" and 0 shows as "0.00".
                DecimalFormat df = new DecimalFormat("0.00");
                user_money_detail.setText(df.format(data));
            }
        });

        // The wait dialog covers only the statement request. Both of that request's callbacks hide
        // it, and the balance request neither shows nor hides it.
        showWaitDialog();
        sendMoneyItem();
        itemListen();
    }

    private void sendMoneyItem() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accountId", userId);
        // The page is sent as a string, so page 3 becomes "3".
        params.put("pageNo", pageNo + "");
        MoneyDealModel.sendMoneyItemAddRequest("app/account/getStatement", params,
                new OkHttpClientManager.ResultCallback<MoneyDealModel>() {

                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        // Suppose load-more moved `pageNo` from 1 to 2 and that request fails.
                        // `pageNo` falls back to 1, so the next load-more asks for page 2 again.
                        // Page 1 is never lowered, so the value stays at 1 or more.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(MoneyDealModel response) {
                        hideWaitDialog();
                        // New records are appended to what is already shown. `onRefresh` clears
                        // the adapter first, so a refresh replaces the list instead of adding to
                        // it.
                        adapter.addAll(response.getData());
                    }
                });
    }

    private void itemListen() {
        adapter.setOnMoneyRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the adapter tagging each row view with its `DataBean` before
                // it calls this listener.
                MoneyDealModel.DataBean item = (MoneyDealModel.DataBean) v.getTag();
                OrderDetailActivity.newInstance(MoneyActivity.this, item.getOrderId());
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request is sent, and onError lowers it again.
        pageNo++;
        sendMoneyItem();
    }

    @Override
    public void onRefresh() {
        // The page is reset and the list cleared before sending, so the request fetches page 1
        // into an empty list.
        pageNo = 1;
        adapter.clear();
        sendMoneyItem();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from views that were given this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_main_toolbar_left:
                finish();
                break;
            case R.id.user_money_detail_chongzhi:
                showShortToast("功能即将开放");
                break;
        }
    }
}
