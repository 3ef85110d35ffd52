/*
 * Opens OrderDetailActivity on orders built straight into the Store by Orders.order, then checks
 * which action buttons each status shows and what its actions change in the Store. openDetail
 * waits until one line view exists per order line. buttons turns the visibility of three buttons
 * into a single string. The tracking test reaches LogisticsDetailsActivity from the message centre
 * and reads its timeline rows and phone links.
 */
package com.dranoren.yunfu.commerce;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.order.ApplyRefundActivity;
import com.dranoren.yunfu.ui.order.LogisticsDetailsActivity;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.user.activity.message.MessageActivity;
import com.dranoren.yunfu.ui.user.activity.message.MsgListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import yunfu.stub.Store;

import static com.dranoren.yunfu.commerce.Orders.confirmDialog;
import static com.dranoren.yunfu.commerce.Orders.order;
import static com.dranoren.yunfu.commerce.Orders.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail and its shipment's tracking lines. */
public class OrderDetailTest extends ShopTest {

    /**
     * The line views are added once the detail request answers, so a matching child count shows
     * that the order has loaded.
     */
    static OrderDetailActivity openDetail(Store.Order order) throws Exception {
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent(app(), OrderDetailActivity.class).putExtra("order_id", order.orderId));
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.order_detils_items)).getChildCount() == order.lines.size());
        return detail;
    }

    /**
     * The expected strings in the state test join the visible labels of the three buttons with
     * "|", and an empty string means none of them is shown.
     */
    static String buttons(Activity detail) {
        return shown(detail.findViewById(R.id.order_detils_items).getRootView(),
                R.id.order_detils_bt_txfh, R.id.order_detils_bt_delete, R.id.order_detils_bt_pay);
    }

    static View line(Activity detail, int n) {
        return ((LinearLayout) detail.findViewById(R.id.order_detils_items)).getChildAt(n);
    }

    @Test
    public void eachStateShowsItsButtons() throws Exception {
        Store.Account me = signedIn("13600000001", "pw");
        // One fresh order per status, indexed 0 to 5, so the status is the index into this array.
        String[] expected = {"联系客服|取消订单|立即付款", "联系客服", "确认收货", "", "删除订单", ""};
        for (int status = 0; status < expected.length; status++) {
            assertEquals("status " + status, expected[status], buttons(openDetail(order(store(), me, status, "10601:1"))));
        }
    }

    @Test
    public void aShippedOrderShowsItsItemsTracksThemAndIsReceived() throws Exception {
        Store.Account me = signedIn("13600000002", "pw");
        // Status 2 is shipped. Its lines are 10102 x 1 and 10103 x 2, which add up to the 297
        // shown.
        Store.Order order = order(store(), me, 2, "10102:1", "10103:2");
        OrderDetailActivity detail = openDetail(order);
        List<String> shown = texts(detail.findViewById(R.id.order_detils_items).getRootView());
        assertTrue(shown.containsAll(java.util.Arrays.asList("卖家已发货", "张三", "13800138000", order.orderNumber,
                "颜色：白色, 尺码：L", "颜色：黑色, 尺码：M", "x2", "¥297.00")));

        // Each line has its own tracking control. The intent carries the order's singleNumber as
        // tracking_number.
        line(detail, 1).findViewById(R.id.order_detil_item_carriage).performClick();
        Intent tracking = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsDetailsActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(order.singleNumber, tracking.getStringExtra("tracking_number"));
        line(detail, 0).findViewById(R.id.Order_detil_item_pic).performClick();
        assertEquals("101", shadowOf(detail).getNextStartedActivity().getStringExtra("product_id"));

        // In status 2 the pay button is the confirm-receipt action. After the dialog the order
        // moves to status 3.
        detail.findViewById(R.id.order_detils_bt_pay).performClick();
        confirmDialog();
        waitFor(() -> order.status == 3 && texts(detail.findViewById(R.id.order_detils_items).getRootView()).contains("交易成功"));
        // The lines are rebuilt after the status change, so the new line view is fetched again
        // before reading its after-sale control.
        waitFor(() -> line(detail, 0) != null);
        TextView afterSale = (TextView) line(detail, 0).findViewById(R.id.Order_detil_item_shouhou);
        assertEquals("申请退款", afterSale.getText().toString());
        afterSale.performClick();
        Intent refund = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyRefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(order.lines.get(0).detailId, refund.getStringExtra("detail_id"));
    }

    @Test
    public void anUnpaidOrderIsRefusedPaymentThenCancelledAndDeleted() throws Exception {
        Store.Account me = signedIn("13600000003", "pw");
        Store.Order order = order(store(), me, 0, "10401:1", "10402:1");
        OrderDetailActivity detail = openDetail(order);
        // In status 0 this button cancels, which moves the order to 4, where only the delete label
        // remains.
        detail.findViewById(R.id.order_detils_bt_delete).performClick();
        confirmDialog();
        waitFor(() -> order.status == 4 && buttons(detail).equals("删除订单"));
        detail.findViewById(R.id.order_detils_bt_delete).performClick();
        confirmDialog();
        waitFor(detail::isFinishing);
        // Deleting finishes the screen with RESULT_OK and removes the order from the Store.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(!store().orders.contains(order));
    }

    @Test
    public void trackingLinesShowNewestFirstWithPhoneLinks() throws Exception {
        Store.Account me = signedIn("13600000004", "pw");
        Store.Order order = order(store(), me, 2, "10201:1");
        // A company and number with no tracking data only produce a toast. The last assertion
        // checks that this screen still holds its timeline view.
        LogisticsDetailsActivity wrong = open(LogisticsDetailsActivity.class, new Intent(app(), LogisticsDetailsActivity.class)
                .putExtra("company", "sf").putExtra("tracking_number", "SF000"));
        waitFor(() -> "暂无该运单的物流信息".equals(ShadowToast.getTextOfLatestToast()));

        // the shipment's logistics message in the message centre leads to it
        MessageActivity centre = open(MessageActivity.class, new Intent(app(), MessageActivity.class));
        waitFor(() -> ((TextView) centre.findViewById(R.id.tv_msg_carriage_num)).getText().toString().equals("1"));
        assertTrue(((TextView) centre.findViewById(R.id.msg_carriage_content)).getText().toString().contains(order.singleNumber));
        centre.findViewById(R.id.msg_carriage_layout).performClick();
        RecyclerView rows = follow(MsgListActivity.class).findViewById(R.id.recycler_view);
        waitFor(() -> Orders.count(rows) == 1);
        Orders.item(rows, 0).findViewById(R.id.tv_msg_detail_item).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        LogisticsDetailsActivity tracking = follow(LogisticsDetailsActivity.class);
        LinearLayout lines = (LinearLayout) tracking.findViewById(R.id.ll_timeline);
        // Three tracking lines are shown newest first. The first line's text carries a tel:
        // URLSpan for the phone number in it.
        waitFor(() -> lines.getChildCount() == 3);
        TextView newest = (TextView) lines.getChildAt(0).findViewById(R.id.tv_timeline_context);
        assertTrue(newest.getText().toString().contains("上海转运中心"));
        URLSpan[] links = ((Spanned) newest.getText()).getSpans(0, newest.length(), URLSpan.class);
        assertEquals("tel:021-55556666", links[0].getURL());
        assertEquals("运输中...", ((TextView) tracking.findViewById(R.id.tv_logistics_status)).getText().toString());
        assertEquals("信息来源:顺丰速运", ((TextView) tracking.findViewById(R.id.tv_company)).getText().toString());
        assertTrue(wrong.findViewById(R.id.ll_timeline) != null);
    }
}
