/*
 * Helpers shared by the commerce tests. order builds an order record directly in the given Store
 * and advances it to the requested status. item, count, shown and confirmDialog read and tap
 * Robolectric views. The Store passed to order is changed in place: it gains the order, and from
 * status 2 up OrderApi.deliver also acts on it. item lays the RecyclerView out in a fixed tall
 * frame before each lookup, so callers reach any position without scrolling.
 */
package com.dranoren.yunfu.commerce;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import yunfu.stub.OrderApi;
import yunfu.stub.ShopServer;
import yunfu.stub.Store;

/** Orders in the stand-in as the buyer's earlier steps leave them, and views of the screens. */
class Orders {

    /** An order of the given SKUs ("10101:2"), moved on to status 0 (unpaid) ... 5 (closed). */
    static Store.Order order(Store store, Store.Account account, int status, String... items) throws ShopServer.Fail {
        Store.Order order = new Store.Order();
        order.orderId = store.nextId();
        // The order number is a fixed prefix followed by the id, so numbers differ exactly when
        // ids do.
        order.orderNumber = "20250101" + order.orderId;
        order.accountId = account.accountId;
        order.consignee = "张三";
        order.consigneeMobile = "13800138000";
        order.consigneeAddress = "浙江省杭州市西湖区文三路1号";
        order.createTime = System.currentTimeMillis();
        for (String item : items) {
            // Each item must have the form "sku:count". parts[1] is parsed as an int, so "10302:2"
            // gives a line of two units.
            String[] parts = item.split(":");
            Store.OrderLine line = new Store.OrderLine();
            line.detailId = store.nextId();
            line.skuId = parts[0];
            line.productId = store.productOfSku(parts[0]).productId;
            line.num = Integer.parseInt(parts[1]);
            line.price = store.sku(parts[0]).price;
            // yfAmount first sums price times quantity over the lines. A line of two units at
            // price p adds 2p.
            order.yfAmount += line.price * line.num;
            order.lines.add(line);
        }
        // Postage is waived once the goods total reaches the seed's free-postage amount. Otherwise
        // it is charged and added in, so yfAmount and totalAmount both include it.
        order.postage = order.yfAmount >= store.seed.freePostageAmount ? 0 : store.seed.postage;
        order.yfAmount += order.postage;
        order.totalAmount = order.yfAmount;
        store.orders.add(order);
        // A cancelled order is returned straight after being added, so it carries no pay, delivery
        // or sign data.
        if (status == 4) {
            order.status = 4;
            return order;
        }
        // The steps are cumulative: every status from 1 up is paid with pay way "0". For status 2
        // the final status is whatever OrderApi.deliver leaves. From 3 up the status is
        // overwritten below.
        if (status >= 1) {
            order.status = 1;
            order.payWay = "0";
            order.payTime = System.currentTimeMillis();
        }
        if (status >= 2) {
            OrderApi.deliver(store, order.orderId);
        }
        if (status >= 3) {
            order.status = status;
            order.signTime = System.currentTimeMillis();
            for (Store.OrderLine line : order.lines) {
                // Lines of a closed order (5) are already rated (2). Lines of a received order (3)
                // are open for rating (1).
                line.isComment = status == 5 ? 2 : 1;
            }
        }
        return order;
    }

    /** An adapter row's view, laid out as the screen shows it. */
    static View item(RecyclerView list, int position) {
        // Exact specs of 1080 by 20000 pixels let the RecyclerView bind far more rows than a
        // screen would. Rows beyond that height would get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty rather than failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The visible texts among the given views of a row, joined with "|". */
    static String shown(View root, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            View view = root.findViewById(id);
            // Hidden views are skipped, and the texts keep the order of ids. Every visible view
            // must be a TextView, or the cast fails.
            if (view.getVisibility() == View.VISIBLE) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return String.join("|", out);
    }

    /** Taps the confirm button of the dialog showing last (CustomDialogBuilder). */
    static void confirmDialog() {
        // Acts on whichever dialog was shown last, so it must be called right after the action
        // that opened the confirm dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.infra_dialog_confirm).performClick();
    }
}
