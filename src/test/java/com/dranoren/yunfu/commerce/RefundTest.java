/*
 * Robolectric tests for the two after-sale application screens and the list of refund requests.
 * picture writes small files into the app cache, and pick hands their paths to a screen as the
 * photo picker's result. uploaded maps a request's picture names back to the uploaded contents, so
 * a test can tell which files arrived. refund adds a request record directly, as the buyer's and
 * seller's earlier steps would leave it, and refundOf finds the request made for an order line.
 * The last test takes three requests of one order through cancel, tracking-number and receipt
 * actions, and then back to the order list.
 */
package com.dranoren.yunfu.commerce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.order.ApplyRefundActivity;
import com.dranoren.yunfu.ui.order.ApplyRefundActivity2;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.order.RefundListActivity;
import com.javon.loaderrecyclerview.LoaderRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import yunfu.stub.OrderApi;
import yunfu.stub.Store;

import static android.os.Looper.getMainLooper;
import static com.dranoren.yunfu.commerce.Orders.count;
import static com.dranoren.yunfu.commerce.Orders.item;
import static com.dranoren.yunfu.commerce.Orders.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for after-sale service and the requests' list. */
public class RefundTest extends ShopTest {

    static File picture(String name, String content) throws Exception {
        // Files.write creates the file or truncates an existing one, so calling this again
        // replaces the content.
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Hands the photo picker's answer back, as the picker does when the user has chosen. */
    static void pick(Activity screen, File... files) {
        screen.findViewById(R.id.iv_refund_reason_add).performClick();
        // Tapping the add button must have started an activity for result, and that request's
        // intent is answered. The paths are passed as given, even for files that do not exist yet.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    static Set<String> uploaded(Store.Refund refund) {
        Set<String> contents = new HashSet<>();
        // The contents are compared rather than the names, so the check holds whatever names the
        // upload gave. Each name is looked up under the "returnorder/" prefix.
        for (String name : refund.pictures.split(",")) {
            contents.add(new String(store().uploads.get("returnorder/" + name)));
        }
        return contents;
    }

    static Store.Refund refundOf(Store.OrderLine line) {
        // Returns the first request whose detailId matches the line, or null when none has been
        // made.
        for (Store.Refund refund : store().refunds) {
            if (refund.detailId.equals(line.detailId)) {
                return refund;
            }
        }
        return null;
    }

    @Test
    public void aRefundGoesOutWithItsReasonTextAndPicturesAfterAFailedUpload() throws Exception {
        Store.Account me = signedIn("13500000001", "pw");
        Store.Order order = order(store(), me, 3, "10101:1", "10102:2");
        Store.OrderLine line = order.lines.get(1);
        ApplyRefundActivity apply = open(ApplyRefundActivity.class, new Intent(app(), ApplyRefundActivity.class)
                .putExtra("sku_id", line.skuId).putExtra("num", 2).putExtra("detail_id", line.detailId)
                .putExtra("order_number", order.orderNumber).putExtra("pay_way", "0"));
        // The reason popup is a private field, read by reflection so the test can pick one of its
        // items directly.
        Field popup = ApplyRefundActivity.class.getDeclaredField("mListPop");
        popup.setAccessible(true);
        apply.findViewById(R.id.tv_refund_reson).performClick();
        ((ListPopupWindow) popup.get(apply)).performItemClick(0);
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("领口开线");
        File front = picture("front.jpg", "front"), back = new File(app().getCacheDir(), "back.jpg");
        pick(apply, front, back);                            // back.jpg is not there yet

        apply.findViewById(R.id.tv_refund_submit).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith cannot fail on null
        // while the wait is still polling.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("缺少参数"));
        settle();
        // Creating back.jpg now means the second submit finds both chosen files and can upload
        // them.
        picture("back.jpg", "back");
        apply.findViewById(R.id.tv_refund_submit).performClick();
        waitFor(apply::isFinishing);
        Store.Refund refund = refundOf(line);
        // The stored reason joins the popup's category and the typed text with a full-width colon.
        // Item 0 of the popup gives the category seen here.
        assertEquals("质量原因：领口开线", refund.reason);
        assertEquals(new HashSet<>(Arrays.asList("front", "back")), uploaded(refund));
        // Submitting puts the line into status 1, the same status refund() gives a type 0 request.
        assertEquals(1, line.status);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }

    @Test
    public void theSecondRefundScreenOpensByItsIntentAndDoesTheSame() throws Exception {
        Store.Account me = signedIn("13500000002", "pw");
        Store.Order order = order(store(), me, 3, "10301:1");
        Store.OrderLine line = order.lines.get(0);
        ApplyRefundActivity2 apply = open(ApplyRefundActivity2.class, new Intent(app(), ApplyRefundActivity2.class)
                .putExtra("sku_id", line.skuId).putExtra("num", 1).putExtra("detail_id", line.detailId)
                .putExtra("order_number", order.orderNumber).putExtra("pay_way", "1"));
        ((Spinner) apply.findViewById(R.id.tv_refund_tuikuanyy)).setSelection(1);
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("颜色不符");
        pick(apply, picture("one.jpg", "one"), picture("two.jpg", "two"), picture("three.jpg", "three"));
        apply.findViewById(R.id.tv_refund_submit).performClick();
        waitFor(apply::isFinishing);
        Store.Refund refund = refundOf(line);
        assertEquals("质量原因：颜色不符", refund.reason);
        assertEquals(new HashSet<>(Arrays.asList("one", "two", "three")), uploaded(refund));
    }

    static RecyclerView rows(RefundListActivity list) {
        return ((LoaderRecyclerView) list.findViewById(R.id.loader_recycler_view_apply)).getRecyclerView();
    }

    /**
     * Adds request n of an order without going through a screen. A type 1 request puts its line
     * into status 2, and any other type into status 1. The request starts with its default status,
     * and the caller agrees to it separately when needed.
     */
    static Store.Refund refund(Store.Order order, int n, int type) throws Exception {
        Store.Refund refund = new Store.Refund();
        refund.returnId = store().nextId();
        refund.accountId = order.accountId;
        refund.orderId = order.orderId;
        refund.detailId = order.lines.get(n).detailId;
        refund.num = order.lines.get(n).num;
        refund.type = type;
        order.lines.get(n).status = type == 1 ? 2 : 1;
        store().refunds.add(refund);
        return refund;
    }

    @Test
    public void theRequestsAreCancelledGivenATrackingNumberAndConfirmedFromTheOrderList() throws Exception {
        Store.Account me = signedIn("13500000003", "pw");
        Store.Order order = order(store(), me, 3, "10501:1", "10502:1", "10503:1");
        Store.Refund exchange = refund(order, 2, 1);
        Store.Refund returned = refund(order, 1, 0);
        Store.Refund applied = refund(order, 0, 0);
        OrderApi.agreeRefund(store(), exchange.returnId);
        OrderApi.agreeRefund(store(), returned.returnId);
        exchange.status = 3;
        OrderApi.receiveReturn(store(), exchange.returnId);      // the seller sent the new one

        OrderListActivity orders = open(OrderListActivity.class, new Intent(app(), OrderListActivity.class));
        // The list loads its tab only after a delay, so the looper is advanced before the rows are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView orderRows = OrderListTest.allTab(orders);
        waitFor(() -> count(orderRows) > 2);
        item(orderRows, 1).findViewById(R.id.tv_order_goods_handler_item).performClick();   // 正在退货
        RefundListActivity list = follow(RefundListActivity.class);
        waitFor(() -> count(rows(list)) == 3);

        item(rows(list), 0).findViewById(R.id.tv_apply_order_navigate_third_item).performClick();   // 取消申请
        waitFor(() -> applied.status == 6);
        item(rows(list), 1).findViewById(R.id.tv_apply_order_navigate_second_item).performClick();  // 提交单号
        Dialog number = ShadowDialog.getLatestDialog();
        ((Spinner) number.findViewById(R.id.spinner_order_code_counry_name)).setSelection(1);
        // Settling lets the spinner's selection reach the dialog before confirm. This is why the
        // company is recorded as the one at position 1.
        settle();
        number.findViewById(R.id.ordercode_dialog_comfirm).performClick();
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
        ((EditText) number.findViewById(R.id.et_order_code_counry_code)).setText("YT1234567");
        number.findViewById(R.id.ordercode_dialog_comfirm).performClick();
        waitFor(() -> returned.status == 3);
        assertEquals("sto", returned.company);
        assertEquals("YT1234567", returned.logisticsNumber);
        // Waits for the list to show all three rows again after the status change, before row 2 is
        // laid out and tapped.
        waitFor(() -> count(rows(list)) == 3);
        item(rows(list), 2).findViewById(R.id.tv_apply_order_navigate_third_item).performClick();   // 确认收货
        waitFor(() -> exchange.status == 5 && order.lines.get(2).status == 4);

        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> count(OrderListTest.allTab(orders)) > 2 && texts(item(OrderListTest.allTab(orders), 1)).contains("申请退款"));
    }
}
