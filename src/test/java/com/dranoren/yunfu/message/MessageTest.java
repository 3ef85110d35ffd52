/*
 * Tests the message centre, its four message lists and the system message detail against the stub
 * store. The centre shows unread counts and the latest entry per list, and each row opens
 * MsgListActivity with title, sort and type extras. The lists open the target a message points to
 * and mark it read in the store, and they delete through a long press or through edit mode with a
 * confirm dialog; the personal list also refreshes on pull. The helpers wait for the centre's
 * first load and for started activities, and they bind list rows before they are read.
 */
package com.dranoren.yunfu.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeStyleActivity;
import com.dranoren.yunfu.ui.order.LogisticsDetailsActivity;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.user.activity.message.MessageActivity;
import com.dranoren.yunfu.ui.user.activity.message.MsgListActivity;
import com.dranoren.yunfu.ui.user.activity.message.SystemMsgDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, its four lists and the system message detail. */
public class MessageTest extends ShopTest {

    @Test
    public void centreShowsUnreadCountsAndLatestAndOpensTheLists() throws Exception {
        Store.Account me = signedIn("13800004001", "pw");
        store().addPersonalMsg(me.accountId, 0, "您的订单已付款", "5001");
        // Two trade messages, the newer already read: the trade row shows a count of 1 and the
        // newer text as its latest.
        store().addPersonalMsg(me.accountId, 0, "您的订单已发货", "5002").isRead = 1;
        MessageActivity centre = centre();
        List<String> shown = texts(centre.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(Arrays.asList("3", "印花短袖T恤限时特惠，快来看看吧。", "2", "碎花雪纺连衣裙新品首发。",
                "1", "您的订单已发货", "没有任何新的物流消息")));
        // Each entry holds a layout id name, the list title and the expected msg_sort and
        // msg_type: sort 0 for the two system lists and 1 for the two personal ones, with type
        // telling the pair apart.
        String[][] rows = {{"msg_system_layout", "通知消息", "0", "0"}, {"msg_new_goods_layout", "品牌上新", "0", "1"},
                {"msg_trade_layout", "我的资产", "1", "0"}, {"msg_carriage_layout", "物流信息", "1", "1"}};
        for (String[] row : rows) {
            // The id is looked up by its name so the table can hold plain strings.
            centre.findViewById(centre.getResources().getIdentifier(row[0], "id", centre.getPackageName())).performClick();
            Intent list = shadowOf(centre).getNextStartedActivity();
            // All three extras are compared as one list, so a failure shows the whole row.
            assertEquals(Arrays.asList(row[1], Integer.parseInt(row[2]), Integer.parseInt(row[3])), Arrays.asList(
                    list.getStringExtra("msg_title"), list.getIntExtra("msg_sort", -1), list.getIntExtra("msg_type", -1)));
        }
    }

    @Test
    public void systemListMarksReadOpensWhereItPointsAndDeletes() throws Exception {
        Store.Account me = signedIn("13800004002", "pw");
        MessageActivity centre = centre();
        centre.findViewById(R.id.msg_system_layout).performClick();
        Intent opened = shadowOf(centre).getNextStartedActivity();
        // Opens the list with the exact intent the centre started, so the same extras are used.
        MsgListActivity list = open(MsgListActivity.class, opened);
        waitFor(() -> rows(list) == 3);
        for (int i = 0; i < 3; i++) {
            // Rows are newest first: row 0 is s3, row 1 s2, row 2 s1, as the later read and delete
            // checks confirm.
            assertTrue(texts(row(list, i)).contains(new String[]{"爆款推荐", "发货通知", "平台公告"}[i]));
        }

        // the product notice, then the text notice
        row(list, 0).findViewById(R.id.tv_msg_detail_item).performClick();
        Intent product = started(list);
        // Opening a message records "accountId/id" in the store's read set.
        assertTrue(store().sysRead.contains(me.accountId + "/s3"));
        assertEquals(GoodsDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("product_id"));
        // The unread dot of the opened row is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_msg_read_item).getVisibility());
        row(list, 1).findViewById(R.id.tv_msg_detail_item).performClick();
        SystemMsgDetailActivity detail = open(SystemMsgDetailActivity.class, started(list));
        assertTrue(store().sysRead.contains(me.accountId + "/s2"));
        // The detail shows the content after four tabs and the date in the store's formatted form.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "发货通知", "\t\t\t\t春节期间物流暂停，2月18日起恢复发货。", "2026年12月02日")));

        // long press deletes one; edit mode, all chosen, deletes the rest
        row(list, 2).findViewById(R.id.rl_msg_item).performLongClick();
        // A long press asks first; only confirming deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        waitFor(() -> rows(list) == 2);
        assertTrue(store().sysDeleted.contains(me.accountId + "/s1"));
        // The toolbar's right action switches to edit mode, which shows the bottom bar with
        // choose-all and delete.
        list.findViewById(R.id.tv_main_toolbar_right).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_msg_list_bottom).getVisibility());
        list.findViewById(R.id.tv_msg_list_all).performClick();
        list.findViewById(R.id.tv_msg_list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        waitFor(() -> list.findViewById(R.id.ll_message_empty).getVisibility() == View.VISIBLE);
        assertTrue(store().sysDeleted.containsAll(Arrays.asList(me.accountId + "/s2", me.accountId + "/s3")));

        // back: the centre asks again
        list.onBackPressed();
        // Going back reports RESULT_OK, and the test hands that result to the centre itself.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(centre).receiveResult(opened, Activity.RESULT_OK, null);
        // On that result the centre loads again and shows the empty text for system messages.
        waitFor(() -> texts(centre.findViewById(android.R.id.content)).contains("没有任何新的系统消息"));
        assertEquals(View.GONE, centre.findViewById(R.id.tv_msg_system_num).getVisibility());

        // a brand message leads to its style
        MsgListActivity brands = open(MsgListActivity.class, new Intent(app(), MsgListActivity.class)
                .putExtra("msg_title", "品牌上新").putExtra("msg_sort", 0).putExtra("msg_type", 1));
        waitFor(() -> rows(brands) == 2);
        row(brands, 1).findViewById(R.id.tv_msg_detail_item).performClick();
        Intent style = started(brands);
        assertTrue(store().sysRead.contains(me.accountId + "/s4"));
        assertEquals(HomeStyleActivity.class.getName(), style.getComponent().getClassName());
        assertEquals("1", style.getStringExtra("style_id"));
    }

    @Test
    public void personalListsOpenOrderAndLogisticsRefreshAndDeleteTheChosen() throws Exception {
        Store.Account me = signedIn("13800004003", "pw");
        // Kept so the test can read isRead on the same object the store updates.
        Store.PersonalMsg paid = store().addPersonalMsg(me.accountId, 0, "您的订单已付款", "5001");
        store().addPersonalMsg(me.accountId, 0, "您的订单已发货", "5002");
        MsgListActivity trade = open(MsgListActivity.class, new Intent(app(), MsgListActivity.class)
                .putExtra("msg_title", "我的资产").putExtra("msg_sort", 1).putExtra("msg_type", 0));
        waitFor(() -> rows(trade) == 2);
        // Row 1 is the older, paid message, because the list is newest first.
        row(trade, 1).findViewById(R.id.tv_msg_detail_item).performClick();
        Intent order = started(trade);
        assertEquals(1, paid.isRead);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order id appears somewhere in the extras; only its presence is checked.
        assertTrue(order.getExtras().toString().contains("5001"));

        // pull to refresh shows what came since; the chosen one goes
        store().addPersonalMsg(me.accountId, 0, "退款已到账", "5003");
        ((SwipeRefreshLayout.OnRefreshListener) trade).onRefresh();
        waitFor(() -> rows(trade) == 3);
        trade.findViewById(R.id.tv_main_toolbar_right).performClick();
        // After the refresh the rows are 5003, 5002 and 5001, so row 1 is the shipped message that
        // the later check shows is gone.
        row(trade, 1).findViewById(R.id.iv_msg_choose_item).performClick();
        trade.findViewById(R.id.tv_msg_list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        waitFor(() -> rows(trade) == 2);
        assertEquals(2, store().personalMsgs.stream().filter(m -> m.accountId.equals(me.accountId)).count());
        assertFalse(texts(trade.findViewById(R.id.recycler_view)).contains("您的订单已发货"));

        // logistics, unread and read, lead to the tracking page
        Store.PersonalMsg shipped = store().addPersonalMsg(me.accountId, 1, "您的包裹已发出", "shunfeng,SF1001");
        MsgListActivity post = open(MsgListActivity.class, new Intent(app(), MsgListActivity.class)
                .putExtra("msg_title", "物流信息").putExtra("msg_sort", 1).putExtra("msg_type", 1));
        waitFor(() -> rows(post) == 1);
        // Clicked twice, first while unread and then while read, and both times it leads to
        // tracking with the number after the comma.
        for (int time = 0; time < 2; time++) {
            row(post, 0).findViewById(R.id.tv_msg_detail_item).performClick();
            Intent tracking = started(post);
            assertEquals(LogisticsDetailsActivity.class.getName(), tracking.getComponent().getClassName());
            assertEquals("SF1001", tracking.getStringExtra("tracking_number"));
        }
        assertEquals(1, shipped.isRead);
    }

    @Test
    public void detailFromANotificationGoesHomeOnBack() {
        SystemMsgDetailActivity detail = open(SystemMsgDetailActivity.class, new Intent(app(), SystemMsgDetailActivity.class)
                .putExtra("msg_title", "平台公告").putExtra("msg_content", "内容").putExtra("msg_entry", "notify"));
        detail.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private static MessageActivity centre() throws Exception {
        MessageActivity centre = open(MessageActivity.class, new Intent(app(), MessageActivity.class));
        // The centre counts as loaded once the system row shows a time and non-empty content.
        waitFor(() -> centre.findViewById(R.id.tv_msg_systen_time).getVisibility() == View.VISIBLE
                && !((android.widget.TextView) centre.findViewById(R.id.msg_system_content)).getText().toString().isEmpty());
        settle();
        return centre;
    }

    /** What the screen started, once it did. */
    static Intent started(Activity screen) throws Exception {
        // Peeks so the start is not consumed while waiting, then takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static int rows(MsgListActivity list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // Returns -1 while no adapter is set, so a wait for a row count cannot pass before the
        // first load.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static View row(MsgListActivity list, int position) throws Exception {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Scrolls and settles so the position has a bound holder before it is looked up.
        rows.scrollToPosition(position);
        settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
