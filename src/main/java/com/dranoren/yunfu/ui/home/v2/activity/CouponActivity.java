/*
 * Loads the stored user's coupon counts per status, then builds two CouponFragment tabs in a
 * ViewPager bound to a SlidingTabLayout. The tabs are created only when the count request succeeds
 * with non-null data, so an error or null data leaves no pages.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.v2.adapter.CouponViewPagerAdapter;
import com.dranoren.yunfu.ui.home.v2.fragment.CouponFragment;
import com.dranoren.yunfu.ui.home.v2.model.CouponCountModel;
import com.dranoren.yunfu.utils.SPCache;
import com.flyco.tablayout.SlidingTabLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity{

    private SlidingTabLayout tl_coupon_list;
    private ViewPager vp_coupon_list;
    private CouponViewPagerAdapter cvpAdapter;

    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    private String userId;

    /**
     * Per-status counts used only for tab titles; a status missing from the response leaves its
     * field at 0.
     */
    private int notUseCount, useredCount, failedCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.my_coupon));
        userId = SPCache.getString("user_id", "").toString();
        //获取优惠券数量
        getCouponCountData();
    }

    private void getCouponCountData() {
        showWaitDialog();
        CouponCountModel.sendCouponCountRequest(userId, new OkHttpClientManager.ResultCallback<CouponCountModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(CouponCountModel response) {
                hideWaitDialog();
                if (response.getData() != null){
                    // Status 0 fills the unused count, 1 the used count and 2 the expired count;
                    // other statuses are ignored, and a repeated status keeps the last count.
                    for (int i = 0; i < response.getData().size(); i++){
                        int status = response.getData().get(i).getStatus();
                        int count = response.getData().get(i).getNum();
                        if (status == 0){
                            notUseCount = count;
                        }else if (status == 1){
                            useredCount = count;
                        }else if (status == 2){
                            failedCount = count;
                        }
                    }
                    // Used and expired share the second tab: with counts 4, 1 and 2 the titles
                    // show (4) and (3).
                    initView(notUseCount, useredCount + failedCount);
                }
            }
        });
    }

    private void initView(int notUseCount, int totalfailedCount) {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        //未使用优惠券
        titles.add("未使用优惠券(" + notUseCount + ")");
        CouponFragment couponFragment1 = new CouponFragment();
        Bundle bundle1 = new Bundle();
        // Each fragment receives its status filter in its arguments bundle under "status".
        bundle1.putInt("status", 0);
        couponFragment1.setArguments(bundle1);
        fragments.add(couponFragment1);
        //失效优惠券
        titles.add("已失效优惠券("+ totalfailedCount + ")");
        CouponFragment couponFragment2 = new CouponFragment();
        Bundle bundle2 = new Bundle();
        // The second tab passes 12 as its status, a value separate from the three per-status codes
        // counted above.
        bundle2.putInt("status", 12);
        couponFragment2.setArguments(bundle2);
        fragments.add(couponFragment2);

        tl_coupon_list = (SlidingTabLayout) findViewById(R.id.tl_coupon_list);
        vp_coupon_list = (ViewPager) findViewById(R.id.vp_coupon_list);
        cvpAdapter = new CouponViewPagerAdapter(getSupportFragmentManager());
        cvpAdapter.setData(fragments,titles);
        vp_coupon_list.setAdapter(cvpAdapter);
        // The tab strip is attached only after the pager has its adapter with fragments and
        // titles.
        tl_coupon_list.setViewPager(vp_coupon_list);
    }

    @Override
    public void onClick(View v) {

    }
}
