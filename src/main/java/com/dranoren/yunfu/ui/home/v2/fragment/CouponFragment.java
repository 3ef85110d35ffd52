/*
 * Loads the signed-in user's coupons for one status, page by page, into a list with swipe refresh
 * and load-more. onViewCreated sets up the list and sends the first request. onLoadMore advances
 * pagerNo and sends again. onRefresh resets pagerNo, raises requestSeq and clears the adapter
 * before sending. Each callback compares the values captured at send time with the current fields,
 * so replies from before a refresh are dropped.
 */
package com.dranoren.yunfu.ui.home.v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.v2.adapter.CouponListAdapter;
import com.dranoren.yunfu.ui.home.v2.model.CouponModel;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

public class CouponFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private LoaderRecyclerView ll_coupon_list;
    /**
     * Page number sent with the next request; starts at 1 and goes back to 1 on refresh.
     */
    private int pagerNo = 1;
    /** Raised on each refresh so that replies to requests sent before it are ignored. */
    private int requestSeq;
    private String userId;
    private int status;
    private CouponListAdapter couponListAdapter;
    private TextView tv_coupon_money_02;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        showWaitsDialog();
        getCouponData();
    }


    private void initView(View view) {
        userId = SPCache.getString("user_id", "").toString();
        // Requires arguments to be set; Bundle.getInt yields 0 when the status key is absent.
        status = getArguments().getInt("status");
        ll_coupon_list = (LoaderRecyclerView) view.findViewById(R.id.ll_coupon_list);
        ll_coupon_list.getRecyclerView().setHasFixedSize(true);
        ll_coupon_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        couponListAdapter = new CouponListAdapter(getContext());
        // Registers this fragment as the load-more listener, so onLoadMore runs from the view_more
        // footer.
        couponListAdapter.setMore(R.layout.view_more, this);
        couponListAdapter.setNoMore(R.layout.view_nomore);
        ll_coupon_list.setAdapter(couponListAdapter);
        ll_coupon_list.setRefreshListener(this);
    }


    private void getCouponData() {
        // Snapshots the page and sequence at send time so the callbacks can tell whether a refresh
        // or another page request happened in the meantime.
        final int page = pagerNo;
        final int seq = requestSeq;
        CouponModel.sendCouponRequest(
                userId,
                status,
                pagerNo,
                new OkHttpClientManager.ResultCallback<CouponModel >(){
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        // Rolls back only a failed later page that is still current, so the next
                        // load-more asks for the same page again. If page 3 fails, pagerNo drops
                        // to 2 and the next onLoadMore sends 3 again. A failed first page stays at
                        // 1.
                        if (seq == requestSeq && page == pagerNo && page > 1) {
                            pagerNo -= 1;
                        }
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(CouponModel response) {
                        hideWaitDialog();
                        // The dialog is hidden before this check, so a stale reply still dismisses
                        // it; only its data is discarded.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (response.getData() != null){
                            couponListAdapter.addAll(response.getData());
                        }
                    }

                });
    }

    @Override
    public void onLoadMore() {
        pagerNo += 1;
        getCouponData();
    }

    @Override
    public void onRefresh() {
        pagerNo = 1;
        // Bumping the sequence before clearing makes any in-flight reply fail the seq check
        // instead of appending old rows to the cleared list.
        requestSeq += 1;
        couponListAdapter.clear();
        getCouponData();
    }
}
