/*
 * Robolectric tests that seed orders at chosen statuses, open the order list screen and drive its
 * rows. They read the buttons shown in each order's footer, tap them, confirm the dialogs that
 * follow, and then check both the store's records and the redrawn list. allTab, footers and footer
 * find the all-orders tab's RecyclerView and its footer rows by view holder type. openList opens
 * the screen and returns only once the expected number of footers is shown. Each test signs in its
 * own account before seeding, and the last test follows the user centre's unread dots until the
 * orders, request and message have been viewed.
 */
package com.dranoren.yunfu.commerce;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.home.activity.UserActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.order.RefundListActivity;
import com.dranoren.yunfu.ui.order.fragment.AllOrderFragment;
import com.dranoren.yunfu.ui.order.holder.OrderFooterHolder;
import com.dranoren.yunfu.ui.user.activity.message.MsgListActivity;
import com.javon.loaderrecyclerview.LoaderRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yunfu.stub.OrderApi;
import yunfu.stub.PayApi;
import yunfu.stub.Store;

import static com.dranoren.yunfu.commerce.Orders.confirmDialog;
import static com.dranoren.yunfu.commerce.Orders.count;
import static com.dranoren.yunfu.commerce.Orders.item;
import static com.dranoren.yunfu.commerce.Orders.order;
import static com.dranoren.yunfu.commerce.Orders.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The order list's tabs and the actions of its rows. */
public class OrderListTest extends ShopTest {

    /**
     * Searches the fragments held by the activity's support fragment manager for the
     * AllOrderFragment and returns the RecyclerView inside its LoaderRecyclerView. It fails with
     * an AssertionError when no such tab is attached. The fragment's view must already be created.
     */
    static RecyclerView allTab(OrderListActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllOrderFragment) {
                return ((LoaderRecyclerView) fragment.getView().findViewById(R.id.loader_recycler_view_order)).getRecyclerView();
            }
        }
        throw new AssertionError("no all-orders tab");
    }

    /** The buttons each order's footer shows, top order first. */
    static List<String> footers(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Visits every adapter position but keeps only rows whose holder is an OrderFooterHolder,
        // so header and goods rows add nothing. An empty string in the result means the footer
        // exists but none of its three buttons is visible.
        for (int i = 0; i < count(list); i++) {
            // item is called before the holder lookup because it measures and lays out the list,
            // and that is what gives position i a view holder.
            View row = item(list, i);
            if (list.findViewHolderForAdapterPosition(i) instanceof OrderFooterHolder) {
                out.add(shown(row, R.id.tv_order_navigate_first_item, R.id.tv_order_navigate_second_item,
                        R.id.tv_order_navigate_third_item));
            }
        }
        return out;
    }

    static View footer(RecyclerView list, int nth) {
        for (int i = 0; i < count(list); i++) {
            View row = item(list, i);
            // nth-- compares before it decrements, so each earlier footer counts nth down. With
            // nth = 1, the first footer leaves nth at 0 and the second footer is returned.
            if (list.findViewHolderForAdapterPosition(i) instanceof OrderFooterHolder && nth-- == 0) {
                return row;
            }
        }
        // Reached when the list has fewer than nth + 1 footers.
        throw new AssertionError("no such footer");
    }

    /**
     * Returns the activity rather than a RecyclerView, so callers can look the tab up again with
     * allTab after each reload.
     */
    static OrderListActivity openList(int orders) throws Exception {
        OrderListActivity list = open(OrderListActivity.class, new Intent(app(), OrderListActivity.class));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));    // the list asks its tab to load after 100 ms
        // Footers are counted instead of rows because every order has one footer, however many
        // goods lines it has.
        waitFor(() -> footers(allTab(list)).size() == orders);
        return list;
    }

    @Test
    public void theListShowsEachStatesButtonsAndCancelsDeletesAndConfirmsReceipt() throws Exception {
        // Six orders are seeded at statuses 5 down to 0. The expected footers start with the
        // unpaid order, which was seeded last, and end with the closed one, which was seeded
        // first. So the list puts the latest order on top.
        Store.Account me = signedIn("13700000001", "pw");
        order(store(), me, 5, "10601:1");
        order(store(), me, 4, "10602:1");
        order(store(), me, 3, "10101:1");
        Store.Order shipped = order(store(), me, 2, "10102:1", "10103:1");
        order(store(), me, 1, "10201:1");
        Store.Order unpaid = order(store(), me, 0, "10301:1", "10302:2");
        // The coupon is marked used (status 1) and attached to the unpaid order, so the check
        // after the cancel can see it set back to 0.
        Store.Coupon coupon = store().grantCoupon(me.accountId, "1");
        coupon.status = 1;
        unpaid.couponId = coupon.id;
        OrderListActivity list = openList(6);
        RecyclerView rows = allTab(list);
        assertTrue(texts(item(rows, 0).getRootView()).contains("等待买家付款"));
        assertEquals(java.util.Arrays.asList("联系卖家|取消订单|付款", "", "联系卖家|确认收货", "", "删除订单", ""),
                footers(rows));

        // Footer 0 belongs to the unpaid order, and its second button is the cancel. Once
        // confirmed, the order turns to status 4 and its footer moves to showing only the delete
        // label.
        footer(rows, 0).findViewById(R.id.tv_order_navigate_second_item).performClick();
        confirmDialog();
        waitFor(() -> unpaid.status == 4 && footers(allTab(list)).indexOf("删除订单") == 0);
        assertEquals(0, coupon.status);                          // the coupon is given back
        // The delete label is the only one shown, but it sits in the second slot, so the same view
        // id is tapped again. The order then leaves the store and the list drops to five footers.
        footer(allTab(list), 0).findViewById(R.id.tv_order_navigate_second_item).performClick();
        confirmDialog();
        waitFor(() -> !store().orders.contains(unpaid) && footers(allTab(list)).size() == 5);

        // With the unpaid order removed, footer 1 is the shipped order (status 2), whose third
        // slot confirms receipt. It reaches status 3 and, like the other received order, shows no
        // buttons.
        footer(allTab(list), 1).findViewById(R.id.tv_order_navigate_third_item).performClick();
        confirmDialog();
        waitFor(() -> shipped.status == 3 && footers(allTab(list)).equals(java.util.Arrays.asList("", "", "", "删除订单", "")));
    }

    @Test
    public void payingFromTheListIsRefusedByBillingAndCanBeTriedAgain() throws Exception {
        Store.Account me = signedIn("13700000002", "pw");
        Store.Order unpaid = order(store(), me, 0, "10401:1");
        OrderListActivity list = openList(1);
        // The third slot of an unpaid order's footer is the pay button. It opens a dialog whose
        // list offers two pay ways.
        footer(allTab(list), 0).findViewById(R.id.tv_order_navigate_third_item).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_way_recyclerview) != null);
        RecyclerView ways = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_way_recyclerview);
        assertEquals(2, count(ways));
        item(ways, 1).findViewById(R.id.tv_pay_way_item).performClick();      // 云支付

        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(texts(pay.findViewById(R.id.tv_pay_way_dialog).getRootView()).contains("¥239.00元"));
        // An empty password is refused on the screen with a toast, before any payment is
        // attempted.
        pay.findViewById(R.id.tv_pay_comfirm).performClick();
        assertEquals("密码不能为空，请输入支付密码", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_pay_dialog)).setText("123456");
        pay.findViewById(R.id.tv_pay_comfirm).performClick();
        // By default the store refuses the payment. The order stays unpaid and the pay dialog
        // stays open, which is what lets the second attempt below reuse it.
        waitFor(() -> PayApi.UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, unpaid.status);
        assertTrue(pay.isShowing());

        // The flag is cleared again in finally, so a failed assertion cannot leave the store
        // accepting payments.
        store().payAccepted = true;
        try {
            ((EditText) pay.findViewById(R.id.et_pay_dialog)).setText("123456");
            pay.findViewById(R.id.tv_pay_comfirm).performClick();
            // After a paid order reaches status 1, the first footer shows no buttons.
            waitFor(() -> unpaid.status == 1 && footers(allTab(list)).indexOf("") == 0);
            assertEquals("1", unpaid.payWay);
            assertFalse(pay.isShowing());
        } finally {
            store().payAccepted = false;
        }
    }

    @Test
    public void ratingEveryItemOfAReceivedOrderClosesIt() throws Exception {
        Store.Account me = signedIn("13700000003", "pw");
        // A received order with two goods lines. Its rows are a leading row at position 0, the
        // goods at positions 1 and 2, and then the footer, so row n rates order.lines.get(n - 1).
        Store.Order order = order(store(), me, 3, "10501:1", "10502:1");
        OrderListActivity list = openList(1);
        for (int n = 1; n <= 2; n++) {
            // A final copy of n, because the lambdas below cannot capture the loop variable.
            final int rated = n;
            item(allTab(list), n).findViewById(R.id.tv_order_goods_comment_item).performClick();
            Dialog rating = ShadowDialog.getLatestDialog();
            if (n == 2) {   // the first item's 4 stars are not sent for this one
                rating.findViewById(R.id.infra_dialog_confirm).performClick();
                waitFor(() -> "请选择评价星级".equals(ShadowToast.getTextOfLatestToast()));
                // Toasts are cleared here and after each rating, so the wait for a non-null toast
                // only sees the one the next confirm produces.
                ShadowToast.reset();
            }
            ((RatingBar) rating.findViewById(R.id.rb_goods_comment_level_item)).setRating(4);
            rating.findViewById(R.id.infra_dialog_confirm).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // count > 3 waits until all four rows are back. The extra text check applies only to
            // the first item, because after the second rating the row's rating text is gone
            // altogether.
            waitFor(() -> order.lines.get(rated - 1).isComment == 2 && count(allTab(list)) > 3
                    && (rated == 2 || texts(item(allTab(list), 1)).contains("已评价")));
            ShadowToast.reset();
        }
        // Rating the last item is what moves the order to status 5. Afterwards its footer is empty
        // and no rating text is left on the goods row.
        assertEquals(5, order.status);
        waitFor(() -> Arrays.asList("").equals(footers(allTab(list))) && !texts(item(allTab(list), 1)).contains("评价"));
    }

    @Test
    public void tabsReloadTheirOrdersOnceWhenShownAgain() throws Exception {
        Store.Account me = signedIn("13700000004", "pw");
        order(store(), me, 1, "10201:1");
        order(store(), me, 0, "10202:1");
        OrderListActivity list = openList(2);
        ViewPager pages = (ViewPager) list.findViewById(R.id.vp_order_list);
        // Shows tabs 1 to 4 without animation, settling after each so every page's load can run
        // before the next page is shown.
        for (int tab = 1; tab <= 4; tab++) {
            pages.setCurrentItem(tab, false);
            settle();
        }
        pages.setCurrentItem(0, false);
        settle();
        // Waits for at least two footers and settles once more before asserting exactly two. A
        // repeated load that appended the orders a second time would therefore still be caught.
        waitFor(() -> footers(allTab(list)).size() >= 2);
        settle();
        assertEquals(2, footers(allTab(list)).size());
    }

    /**
     * Returns one character per unread indicator, in the order orders, unpaid, refund, message:
     * "o" when the view is visible and "-" otherwise. For example, "o-o-" means only the first and
     * third are shown.
     */
    static String dots(UserActivity centre) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.iv_user_dingdan_read, R.id.iv_user_unpay_read, R.id.iv_user_refund_read, R.id.iv_user_msg_read}) {
            shown.append(centre.findViewById(id).getVisibility() == View.VISIBLE ? "o" : "-");
        }
        return shown.toString();
    }

    @Test
    public void theUserCentresDotsAndTheBottomBadgeCountWhatIsUnreadUntilSeen() throws Exception {
        Store.Account me = signedIn("13700000005", "pw");
        // Every system notice is marked read for this account, with keys of the form
        // accountId/noticeId, so that the logistics message is the only unread message left.
        for (Store.SysMsg notice : store().sysMsgs) {
            store().sysRead.add(me.accountId + "/" + notice.id);
        }
        order(store(), me, 0, "10901:1");
        Store.Order received = order(store(), me, 3, "10902:1");        // shipped: a logistics message
        Store.Refund refund = RefundTest.refund(received, 0, 0);
        OrderApi.agreeRefund(store(), refund.returnId);
        ActivityController<UserActivity> shown = Robolectric.buildActivity(UserActivity.class, new Intent(app(), UserActivity.class)).setup();
        UserActivity centre = shown.get();
        TextView badge = centre.findViewById(R.id.tv_user_msg_num);
        waitFor(() -> dots(centre).equals("oooo") && "4".equals(badge.getText().toString()));   // 1 message, 2 orders, 1 request

        // The centre is paused while the other screens are viewed and resumed at the end. The last
        // check therefore sees it after it returns to the foreground.
        shown.pause();
        openList(2);                                                  // the all tab marks the orders read
        // Only this account's orders have to be read. Orders of other accounts pass the check
        // whatever their flag.
        waitFor(() -> store().orders.stream().allMatch(o -> o.read || !o.accountId.equals(me.accountId)));
        RefundListActivity requests = open(RefundListActivity.class, new Intent(app(), RefundListActivity.class));
        waitFor(() -> refund.read && count(RefundTest.rows(requests)) == 1);
        // The message list is opened on the logistics category through its title, sort and type
        // extras. The one logistics message is its only row.
        MsgListActivity post = open(MsgListActivity.class, new Intent(app(), MsgListActivity.class)
                .putExtra("msg_title", "物流信息").putExtra("msg_sort", 1).putExtra("msg_type", 1));
        RecyclerView rows = post.findViewById(R.id.recycler_view);
        waitFor(() -> count(rows) == 1);
        item(rows, 0).findViewById(R.id.tv_msg_detail_item).performClick();
        waitFor(() -> store().personalMsgs.stream().allMatch(m -> m.isRead == 1 || !m.accountId.equals(me.accountId)));
        shown.resume();
        // Once everything has been seen, all four dots are hidden and the bottom badge is gone
        // rather than showing zero.
        waitFor(() -> dots(centre).equals("----") && badge.getVisibility() == View.GONE);
    }
}
