/*
 * Signs an account in, fills the store with twelve statement entries and drives MoneyActivity
 * through its balance, the paged statement list, a click on one entry, a pull-down refresh and the
 * top-up button. The list is checked in pages of ten plus a footer row, newest entry first. Each
 * page comes from the shop server, so every check after an action waits on the main looper instead
 * of asserting at once.
 */
package com.dranoren.yunfu.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.user.activity.MoneyActivity;
import com.javon.loaderrecyclerview.LoaderRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import yunfu.stub.Store;

import static com.dranoren.yunfu.account.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The balance and its statement, paged; an entry opens its order. */
public class BalanceTest extends ShopTest {

    @Test
    public void balanceAndStatementPagesAndAnEntryOpensItsOrder() throws Exception {
        Store.Account account = signedIn("13800000081", "x");
        account.balance = 300;
        for (int i = 1; i <= 12; i++) {
            // Entry i gets first flag 1 only when i is a multiple of 3, second flag i % 2, amount
            // 10 * i, order id "9" + i and number "YF2016" + i; entry 12, for example, is 1, 0,
            // 120, "912", "YF201612".
            store().addStatement(account.accountId, i % 3 == 0 ? 1 : 0, i % 2, 10 * i, "9" + i, "YF2016" + i);
        }
        MoneyActivity money = open(MoneyActivity.class, new Intent(app(), MoneyActivity.class));
        waitFor(() -> "360.00".equals(text(money, R.id.user_money_detail)));
        RecyclerView list = ((LoaderRecyclerView) money.findViewById(R.id.money_record_items)).getRecyclerView();
        // Ten entries of the first page plus the footer row.
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // Newest first: entry 12 (flag 1) shows a plus sign, while entries 11 and 10 (flag 0) show
        // minus and differ only by i % 2, which picks between the two payment labels.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("退货退款", "+120.00", "YF201612")));
        assertTrue(texts(list.getChildAt(1)).containsAll(List.of("交易付款(云支付)", "-110.00", "YF201611")));
        assertTrue(texts(list.getChildAt(2)).containsAll(List.of("交易付款(余额)", "-100.00", "YF201610")));

        // scrolling to the footer asks for the next page
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 12 + 1);
        list.scrollToPosition(12);
        // List.contains compares whole strings, so "YF20161" matches only entry 1 and never
        // YF201610 to YF201612.
        waitFor(() -> texts(list).contains("YF20161"));
        waitFor(() -> texts(list).contains("没有更多了"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("YF20161")) {
                list.getChildAt(i).findViewById(R.id.money_record_item).performClick();
            }
        }
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // Entry 1's order id is "9" + 1.
        assertEquals("91", order.getStringExtra("order_id"));
        // pulling down starts again from the first page
        money.onRefresh();
        // Back to one page of ten plus the footer after the refresh.
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);

        money.findViewById(R.id.user_money_detail_chongzhi).performClick();
        assertEquals("功能即将开放", ShadowToast.getTextOfLatestToast());
    }
}
