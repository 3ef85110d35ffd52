/*
 * Carries chosen cart rows, or a single SKU passed as an extra, through the order confirmation
 * screen, into the Store's order list, and on to payment. address and post add data through the
 * app's OkHttpClientManager so the Store receives it as the app would send it. Waits poll until
 * each callback has answered. openConfirm waits for the payable price, and payWith drives the pay
 * way dialog and then the password dialog. Store.payAccepted and account balances are switched
 * within a test to step through refused and accepted payments, and last reads the newest order.
 */
package com.dranoren.yunfu.commerce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.home.activity.ShoppingCarActivity;
import com.dranoren.yunfu.ui.home.v2.activity.NoUserCouponActivity;
import com.dranoren.yunfu.ui.order.ComfirmOrderActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.user.activity.address.MyAddressActivity;
import com.google.gson.Gson;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import yunfu.stub.PayApi;
import yunfu.stub.Store;

import static com.dranoren.yunfu.commerce.CartTest.click;
import static com.dranoren.yunfu.commerce.CartTest.put;
import static com.dranoren.yunfu.commerce.Orders.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order confirmation, from the cart or one SKU, and paying it. */
public class ConfirmOrderTest extends ShopTest {

    /** An address in the stand-in, added as the address screen adds one. */
    static void address(Store.Account account, String consignee, String area) throws Exception {
        // The province and city codes are fixed. The area code is passed in, and the confirm
        // screen renders it into the full address text.
        HashMap<String, String> form = new HashMap<>();
        form.put("accountId", account.accountId);
        form.put("province", "1");
        form.put("city", "101");
        form.put("area", area);
        form.put("address", "体育西路" + area + "号");
        form.put("consignee", consignee);
        form.put("mobile", "13800138000");
        // post answers "ok" on success and the error text otherwise, so a failed add fails here
        // with its message.
        String answer = post("app/address/addAddress", form);
        assertEquals("ok", answer);
    }

    static String post(String path, Store.Account account) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("accountId", account.accountId);
        return post(path, form);
    }

    /**
     * Posts through the app's own client so the request goes the same way a screen's would. The
     * callback maps success to "ok" and failure to the error text, and waitFor blocks until either
     * has arrived.
     */
    static String post(String path, HashMap<String, String> form) throws Exception {
        final String[] done = new String[1];
        OkHttpClientManager.postAsyn(path, form, new OkHttpClientManager.ResultCallback<Object>() {
            public void onError(Request request, String e) { done[0] = e; }
            public void onResponse(Object response) { done[0] = "ok"; }
        });
        waitFor(() -> done[0] != null);
        return done[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ComfirmOrderActivity openConfirm(Intent intent) throws Exception {
        ComfirmOrderActivity confirm = open(ComfirmOrderActivity.class, intent);
        // Prices load asynchronously, so a leading ¥ on the payable price shows that the order
        // data has been rendered.
        waitFor(() -> text(confirm, R.id.tv_comfirm_order_price).startsWith("¥"));
        return confirm;
    }

    static Store.Order last() {
        List<Store.Order> orders = store().orders;
        // Null when no order has been created yet, which lets waits test for the first order
        // without throwing.
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    /** Picks a pay way in the way list, then types the password into the pay dialog. */
    static Dialog payWith(int way, String password) throws Exception {
        // The pay way list is checked inside the latest dialog, because other dialogs can be the
        // latest one before it appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_way_recyclerview) != null);
        RecyclerView ways = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_way_recyclerview);
        item(ways, way).findViewById(R.id.tv_pay_way_item).performClick();
        // Tapping a way opens the password dialog, which is now the latest one.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_pay_dialog)).setText(password);
        pay.findViewById(R.id.tv_pay_comfirm).performClick();
        return pay;
    }

    @Test
    public void chosenCartRowsBecomeAnOrderWithPostageBelowTheThresholdAndPaidRowsLeaveTheCart() throws Exception {
        Store.Account me = signedIn("13400000001", "pw");
        // 200 is below the 208 to pay, so the first accepted attempt is refused for balance.
        me.balance = 200;
        address(me, "李四", "10101");
        Store.CartRow m = put(me, "10101", 1);
        Store.CartRow l = put(me, "10102", 1);
        Store.CartRow grey = put(me, "10201", 1);
        ShoppingCarActivity cart = CartTest.openCart(ShoppingCarActivity.class);
        click(cart, 0, R.id.iv_car_choose_item);
        cart.findViewById(R.id.tv_carshopping_complete).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        Intent checkout = shadowOf(cart).getNextStartedActivityForResult().intent;

        ComfirmOrderActivity confirm = openConfirm(checkout);
        assertEquals("李四", text(confirm, R.id.tv_comfirm_order_user_name));
        assertEquals("广东省广州市天河区体育西路10101号", text(confirm, R.id.tv_comfirm_order_user_address));
        assertEquals("共2件", text(confirm, R.id.tv_comfirm_order_goods_total));
        // 99 + 99 = 198, below the free-postage threshold, so 10 is added for 208.
        assertEquals("¥198.00", text(confirm, R.id.tv_comfirm_order_total_price));
        assertEquals("¥10.00", text(confirm, R.id.tv_comfirm_order_carriage_price));
        assertEquals("¥208.00", text(confirm, R.id.tv_comfirm_order_price));

        confirm.findViewById(R.id.tv_comfirm_order_pay).performClick();
        Dialog pay = payWith(0, "123456");
        // With payAccepted false the order exists unpaid (status 0), and the pay dialog stays open
        // for a retry.
        waitFor(() -> PayApi.UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = last();
        assertEquals(0, order.status);
        assertEquals(208.0, order.totalAmount, 0.001);
        assertEquals("李四", order.consignee);
        assertTrue(pay.isShowing());
        assertFalse(confirm.isFinishing());

        // The flag is reset in finally so that a failed wait leaves the Store refusing payments
        // again.
        store().payAccepted = true;
        try {
            ((EditText) pay.findViewById(R.id.et_pay_dialog)).setText("123456");
            pay.findViewById(R.id.tv_pay_comfirm).performClick();
            waitFor(() -> "余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
            me.balance = 300;
            ((EditText) pay.findViewById(R.id.et_pay_dialog)).setText("123456");
            pay.findViewById(R.id.tv_pay_comfirm).performClick();
            waitFor(confirm::isFinishing);
        } finally {
            store().payAccepted = false;
        }
        assertEquals(1, order.status);
        // 300 − 208 = 92 left after paying from the balance.
        assertEquals(92.0, me.balance, 0.001);                  // paid from the balance
        assertEquals(OrderListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The confirm activity was started for a result, so its result is handed back to the cart
        // by hand. That result triggers removal of the paid rows, while the unchosen grey row
        // stays.
        shadowOf(cart).receiveResult(checkout, shadowOf(confirm).getResultCode(), null);
        waitFor(() -> !store().cart.contains(m) && !store().cart.contains(l));
        assertTrue(store().cart.contains(grey));
    }

    static Intent buyNow(String skuJson, int number) {
        // Gson parses the lenient single-quoted JSON the tests pass into the screen's SKU bean.
        // That bean and the extras beside it are what the confirm screen reads.
        GoodsDetailModel.DataBean.SkuListBean sku = new Gson().fromJson(skuJson, GoodsDetailModel.DataBean.SkuListBean.class);
        return new Intent(app(), ComfirmOrderActivity.class).putExtra("sku_data", sku).putExtra("brand_name", "云服")
                .putExtra("number", number).putExtra("product_img", "p103_1.jpg");
    }

    @Test
    public void buyingOneSkuAtTheThresholdShipsFreeToThePickedAddressAndNeedsAnAddress() throws Exception {
        Store.Account me = signedIn("13400000002", "pw");
        String shirt = "{skuId:'10301',productId:'103',productName:'修身商务衬衫',sizeName:'M',colorName:'蓝色',num:4,price:'199.00',postage:'10.00'}";
        ComfirmOrderActivity confirm = openConfirm(buyNow(shirt, 1));
        // One shirt at 199 reaches the threshold, so postage is 0 and the payable price equals the
        // goods total.
        assertEquals("¥0.00", text(confirm, R.id.tv_comfirm_order_carriage_price));
        assertEquals("¥199.00", text(confirm, R.id.tv_comfirm_order_price));
        confirm.findViewById(R.id.tv_comfirm_order_pay).performClick();
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());

        address(me, "王五", "10101");
        address(me, "赵六", "10102");
        confirm.findViewById(R.id.rl_comfirm_order_address_choose).performClick();
        Intent choose = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        MyAddressActivity addresses = follow(MyAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.lv_my_address);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The order of the address list is not asserted, so the index of 赵六 is found from the
        // first child's texts.
        int zhao = texts(list.getChildAt(0)).contains("赵六") ? 0 : 1;
        list.performItemClick(list.getChildAt(zhao), zhao, zhao);
        // The chosen address returns through the address screen's result intent, delivered to the
        // confirm screen by hand.
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("赵六", text(confirm, R.id.tv_comfirm_order_user_name));

        confirm.findViewById(R.id.tv_comfirm_order_pay).performClick();
        waitFor(() -> last() != null && last().accountId.equals(me.accountId));
        assertEquals("赵六", last().consignee);
        assertEquals(0.0, last().postage, 0.001);
        // Stock drops from 4 to 3 when the order is created, before any payment.
        assertEquals(3, store().sku("10301").stock);
        // Way 1 with an empty password is refused in the dialog itself.
        payWith(1, "");
        assertEquals("密码不能为空，请输入支付密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThanTheStockIsRefusedWhenTheOrderIsCreated() throws Exception {
        Store.Account me = signedIn("13400000003", "pw");
        address(me, "钱七", "10101");
        String coat = "{skuId:'10702',productId:'107',productName:'双排扣毛呢外套',sizeName:'L',colorName:'驼色',num:1,price:'599.00',postage:'10.00'}";
        ComfirmOrderActivity confirm = openConfirm(buyNow(coat, 2));
        // 599 x 2 = 1198, with no postage shown added for this total.
        assertEquals("¥1198.00", text(confirm, R.id.tv_comfirm_order_price));
        confirm.findViewById(R.id.tv_comfirm_order_pay).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("库存不足"));
        // The refusal leaves no order for this account and the stock untouched at 1.
        assertTrue(store().orders.isEmpty() || !last().accountId.equals(me.accountId));
        assertEquals(1, store().sku("10702").stock);
    }

    @Test
    public void aCouponPickedFromTheListsOfThoseTheTotalReachesIsTakenOffAndUsed() throws Exception {
        // A coupon of the same kind for another account must not appear in this account's list.
        store().grantCoupon(signedIn("13400000005", "pw").accountId, "1");    // another's
        Store.Account me = signedIn("13400000004", "pw");
        address(me, "孙八", "10101");
        Store.Coupon twenty = store().grantCoupon(me.accountId, "1");     // 20 off from 199
        // The 500 threshold is above the 199 total, so this coupon is left out of the list.
        store().grantCoupon(me.accountId, "2");                           // 50 off from 500: not listed
        String shirt = "{skuId:'10303',productId:'103',productName:'修身商务衬衫',sizeName:'L',colorName:'白色',num:7,price:'199.00',postage:'10.00'}";
        ComfirmOrderActivity confirm = openConfirm(buyNow(shirt, 1));
        confirm.findViewById(R.id.rl_comfirm_order_coupon).performClick();
        Intent choose = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        NoUserCouponActivity coupons = follow(NoUserCouponActivity.class);
        RecyclerView rows = ((LoaderRecyclerView) coupons.findViewById(R.id.ll_nousercoupon_list)).getRecyclerView();
        // Waits for the first row's text, then settle lets the rest of the list render before
        // every "满" label is read.
        waitFor(() -> Orders.count(rows) > 0 && texts(item(rows, 0)).contains("优惠A券"));
        settle();
        assertEquals(Arrays.asList("满199可用"), texts(rows).stream().filter(t -> t.startsWith("满")).collect(Collectors.toList()));
        item(rows, 0).performClick();
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("优惠A券 满199减20", text(confirm, R.id.tv_comfirm_order_coupon_price));
        // 199 − 20 = 179, with postage still 0 at the threshold.
        assertEquals("¥179.00", text(confirm, R.id.tv_comfirm_order_price));

        confirm.findViewById(R.id.tv_comfirm_order_pay).performClick();
        waitFor(() -> last() != null && last().accountId.equals(me.accountId));
        assertEquals(twenty.id, last().couponId);
        assertEquals(179.0, last().totalAmount, 0.001);
        // Creating the order with the coupon moves the coupon to status 1.
        assertEquals(1, twenty.statusNow());
    }
}
