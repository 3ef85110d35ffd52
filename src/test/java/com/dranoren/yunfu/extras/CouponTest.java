/*
 * Seeds coupons for two accounts and checks the coupon screen of the second. The two tab titles
 * carry that account's counts, the first tab pages its list ten at a time, and the second lists
 * the rest. Only the signed-in account's coupons may count, so the other account's grant must not
 * appear.
 */
package com.dranoren.yunfu.extras;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.home.v2.activity.CouponActivity;
import com.javon.loaderrecyclerview.LoaderRecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons: unused and expired tabs with their counts, each list paged. */
public class CouponTest extends ShopTest {

    @Test
    public void showsUnusedAndExpiredCouponsPaged() throws Exception {
        store().grantCoupon(signedIn("13800002002", "pw").accountId, "1");
        Store.Account me = signedIn("13800002001", "pw");
        for (int i = 0; i < 12; i++) {
            store().grantCoupon(me.accountId, i % 2 == 0 ? "1" : "2");
        }
        // One coupon with status 1 and one whose end date passed a second ago are the two counted
        // under the second tab, while the twelve alternating between templates 1 and 2 fill the
        // first.
        store().grantCoupon(me.accountId, "2").status = 1;
        store().grantCoupon(me.accountId, "3").endDate = System.currentTimeMillis() - 1000;

        CouponActivity screen = open(CouponActivity.class, new Intent(app(), CouponActivity.class));
        waitFor(() -> screen.findViewById(R.id.vp_coupon_list) != null
                && ((ViewPager) screen.findViewById(R.id.vp_coupon_list)).getAdapter() != null);
        assertTrue(texts(screen.findViewById(R.id.tl_coupon_list)).containsAll(
                Arrays.asList("未使用优惠券(12)", "已失效优惠券(2)")));

        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        waitFor(() -> rows(tabs.get(0)) == 10 && rows(tabs.get(1)) == 2);
        assertTrue(texts(tabs.get(0).getView()).containsAll(Arrays.asList("优惠A券", "满199可用", "20")));
        // scrolling to the end asks for the second page
        RecyclerView list = ((LoaderRecyclerView) tabs.get(0).getView()).getRecyclerView();
        // Scrolling to the last row triggers the next page, taking the first tab from 10 to 12.
        // Scrolling to the end again and settling must leave 12, so no further page is appended.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(tabs.get(0)) == 12);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(12, rows(tabs.get(0)));
    }

    private static int rows(Fragment tab) {
        return ((com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter<?>)
                ((LoaderRecyclerView) tab.getView()).getRecyclerView().getAdapter()).getCount();
    }
}
