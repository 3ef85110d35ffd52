/*
 * Shows a paged list of the stored user's coupons, filtered by the "min_amount" extra, on a screen
 * started for a result. Picking a coupon returns its id, amount and a readable name. The cancel
 * view returns empty values with the name "不使用". Pages start at 1: load-more moves to the next
 * page, refresh clears the list and starts again, and a failed page request moves the counter
 * back.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.v2.adapter.CouponListAdapter;
import com.dranoren.yunfu.ui.home.v2.model.CouponModel;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

public class NoUserCouponActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private LoaderRecyclerView ll_nousercoupon_list;
    private TextView tvCancel;

    private String userId;
    /**
     * One-based page number sent with each request; onLoadMore raises it and onRefresh resets it
     * to 1.
     */
    private int pagerNo=1;
    /**
     * Passed as the status filter on every request and never changed in this class.
     */
    private int status = 0;
    private String minAmount;

    private CouponListAdapter couponListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nousercoupon_list;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.my_coupon));

        userId = SPCache.getString("user_id","").toString();

        ll_nousercoupon_list = (LoaderRecyclerView) findViewById(R.id.ll_nousercoupon_list);
        tvCancel = (TextView) findViewById(R.id.tv_coupon_cancel);
        ll_nousercoupon_list.getRecyclerView().setHasFixedSize(true);
        ll_nousercoupon_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        couponListAdapter = new CouponListAdapter(this);

        // The adapter shows these footers and calls onLoadMore when the "more" footer is reached.
        couponListAdapter.setMore(R.layout.view_more, this);
        couponListAdapter.setNoMore(R.layout.view_nomore);
        ll_nousercoupon_list.setAdapter(couponListAdapter);
        ll_nousercoupon_list.setRefreshListener(this);


        couponListAdapter.setOnCouponListItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item view carries its coupon as its tag. Type 0 gives an A name, 1 a B name
                // and anything else a C name; min amount 100 and amount 10 give "优惠A券 满100减10".
                CouponModel.DataBean itemData = (CouponModel.DataBean) view.getTag();
                String couponName;
                if(itemData.getType()==0){
                    couponName = "优惠A券 满"+itemData.getMinAmount()+"减"+itemData.getAmount();
                }else if(itemData.getType()==1){
                    couponName = "优惠B券 满"+itemData.getMinAmount()+"减"+itemData.getAmount();
                }else{
                    couponName = "优惠C券 满"+itemData.getMinAmount()+"减"+itemData.getAmount();
                }
                Intent intent = new Intent();
                intent.putExtra("coupon_id",itemData.getId());
                intent.putExtra("coupon_amount",itemData.getAmount());
                intent.putExtra("coupon_name",couponName);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty id and amount tell the caller that no coupon was chosen.
                Intent intent = new Intent();
                intent.putExtra("coupon_id","");
                intent.putExtra("coupon_amount","");
                intent.putExtra("coupon_name","不使用");
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        if(getIntent()!=null){
            // Stays null when the caller did not set the extra, and is sent with the request as it
            // is.
            minAmount = getIntent().getStringExtra("min_amount");
        }

        getCouponData();
    }

    private void getCouponData() {
        showWaitDialog();
        CouponModel.sendCouponRequest(userId, minAmount, status, pagerNo, new OkHttpClientManager.ResultCallback<CouponModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // Moves back to the last page that loaded, so the next load-more asks for the
                // failed page again; page 3 failing leaves pagerNo at 2, and the retry asks for 3.
                // Page 1 is never moved below 1.
                if (pagerNo > 1) {
                    pagerNo--;
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(CouponModel response) {
                hideWaitDialog();
                // New rows are added after the existing ones; only onRefresh clears the list.
                couponListAdapter.addAll(response.getData());
            }
        });
    }

    @Override
    public void onLoadMore() {
        ++pagerNo;
        getCouponData();
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and empties the list before the request, so the first page does not end
        // up shown twice.
        pagerNo = 1;
        couponListAdapter.clear();
        getCouponData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the list for a result; the caller gets the choice back in onActivityResult under the
     * request code it passed.
     */
    public static void newInstance(Activity context, String mimAmount, int requstCode){
        Intent intent = new Intent(context,NoUserCouponActivity.class);
        intent.putExtra("min_amount",mimAmount);
        context.startActivityForResult(intent, requstCode);
    }
}
