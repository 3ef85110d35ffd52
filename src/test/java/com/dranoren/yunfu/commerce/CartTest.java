/*
 * Drives the shop's cart screens under Robolectric by seeding cart rows straight into the shared
 * Store, then reading back both the rendered views and the Store. Each test signs in its own
 * account, seeds rows with put and opens a cart activity through openCart. Clicks inside
 * RecyclerView rows go through row and click, which force a layout so the view holders exist. The
 * rows put returns are the objects the Store later changes, so a waitFor on their num or skuId
 * sees edits once the app has saved them. Toasts, started activities and broadcasts are read from
 * Robolectric shadows.
 */
package com.dranoren.yunfu.commerce;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.MyCarActivity;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.ui.home.activity.ShoppingCarActivity;
import com.dranoren.yunfu.ui.home.model.AddCarModel;
import com.dranoren.yunfu.ui.order.ComfirmOrderActivity;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab and the cart page, against the stand-in. */
public class CartTest extends ShopTest {

    /**
     * Adds one cart line for the account directly to store().cart with a fresh id from nextId,
     * bypassing the app. The same object is returned so a test can later watch its num or skuId
     * change, or check by identity whether the Store still holds it.
     */
    static Store.CartRow put(Store.Account account, String skuId, int num) {
        Store.CartRow row = new Store.CartRow();
        row.carId = store().nextId();
        row.accountId = account.accountId;
        row.skuId = skuId;
        row.num = num;
        store().cart.add(row);
        return row;
    }

    /** The view of an adapter row, laid out as the screen shows it. */
    static View row(Activity activity, int position) {
        // The list must be measured and laid out by hand because nothing draws under Robolectric.
        // A RecyclerView only creates view holders during layout, so without these steps
        // findViewHolderForAdapterPosition returns null. The 5000 px height gives room for every
        // seeded row, so the positions used here all get a holder.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_shoppingcar);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Positions count the brand header rows too. With two 云服 SKUs and one 北极光 SKU, 0 is the 云服
     * header, 1 and 2 are its SKUs, 3 is the next header and 4 is the last SKU.
     */
    static void click(Activity activity, int position, int id) {
        row(activity, position).findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The cart's data arrives asynchronously, and the adapter is only set once it does, so callers
     * can index rows as soon as this returns.
     */
    static <T extends Activity> T openCart(Class<T> type) throws Exception {
        T cart = open(type, new Intent(app(), type));
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.recycler_shoppingcar)).getAdapter() != null);
        return cart;
    }

    @Test
    public void cartTabGroupsByBrandTotalsTheChosenRowsAndChecksOut() throws Exception {
        Store.Account me = signedIn("13900000001", "pw");
        put(me, "10101", 2);
        put(me, "10102", 1);
        put(me, "10201", 1);
        ShoppingCarActivity cart = openCart(ShoppingCarActivity.class);
        // Called only for its layout side effect, so that texts below can read the row views.
        row(cart, 0);
        List<String> shown = texts(cart.findViewById(R.id.recycler_shoppingcar));
        assertEquals("云服", shown.get(0));
        assertTrue(shown.contains("北极光"));
        assertTrue(shown.contains("颜色：白色, 尺码：L"));

        // Nothing is chosen yet, so checkout is refused with a toast instead of starting an
        // activity.
        cart.findViewById(R.id.tv_carshopping_complete).performClick();
        assertEquals("请先选择要结算的商品", ShadowToast.getTextOfLatestToast());

        // Choosing the brand header chooses both of its SKUs: 99 x 2 + 99 x 1 = 297, counted as 2
        // rows.
        click(cart, 0, R.id.iv_car_choose_item);           // brand 云服: 99 x 2 + 99 x 1
        assertEquals("¥297.00", text(cart, R.id.tv_carshopping_total_price));
        assertEquals("结算(2)", text(cart, R.id.tv_carshopping_complete));
        // 297 + 129 = 426.
        click(cart, 4, R.id.iv_car_choose_item_normal);    // 印花短袖T恤 129 x 1
        assertEquals("¥426.00", text(cart, R.id.tv_carshopping_total_price));
        // 426 − 99 x 2 = 228, leaving the L row and the T-shirt, so the count is back to 2.
        click(cart, 1, R.id.iv_car_choose_item_normal);    // unchoose M 白色 x 2
        assertEquals("¥228.00", text(cart, R.id.tv_carshopping_total_price));
        assertEquals("结算(2)", text(cart, R.id.tv_carshopping_complete));

        cart.findViewById(R.id.tv_carshopping_complete).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(ComfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Only the chosen rows are passed on, in list order: the L row of the first brand, then
        // the second brand's SKU.
        ArrayList<CarListModelV2.DataBean.CarVoListBean> rows = confirm.getParcelableArrayListExtra("car_data");
        assertEquals(2, rows.size());
        assertEquals("10102", rows.get(0).getSkuId());
        assertEquals("10201", rows.get(1).getSkuId());
    }

    @Test
    public void editModeSavesQuantitiesWithinStockAndDeletesRows() throws Exception {
        Store.Account me = signedIn("13900000002", "pw");
        Store.CartRow white = put(me, "10101", 2);
        Store.CartRow large = put(me, "10102", 4);
        Store.CartRow grey = put(me, "10201", 1);
        ShoppingCarActivity cart = openCart(ShoppingCarActivity.class);
        // The toolbar's right text toggles edit mode, and leaving edit mode is what saves the
        // edited quantities.
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        assertEquals("完成", text(cart, R.id.tv_main_toolbar_right));
        click(cart, 1, R.id.tv_car_sub_item_edit);          // 2 -> 1
        // Raising 4 to 5 reaches the stock, so the second add is refused with a toast and the
        // number stays at 5.
        click(cart, 2, R.id.tv_car_add_item_edit);          // 4 -> 5, the stock
        click(cart, 2, R.id.tv_car_add_item_edit);
        assertEquals("已经达到库存上限", ShadowToast.getTextOfLatestToast());
        assertEquals("5", ((TextView) row(cart, 2).findViewById(R.id.tv_car_number_item_edit)).getText().toString());
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        // The saved numbers show up on the very CartRow objects put returned, once the save
        // request has gone through.
        waitFor(() -> white.num == 1 && large.num == 5);

        // The per-brand handler puts only that brand into edit mode, which exposes the delete
        // control on its rows.
        click(cart, 0, R.id.tv_car_handler_item);            // one brand in edit mode
        click(cart, 1, R.id.tv_car_delete_item_edit);
        waitFor(() -> !store().cart.contains(white));
        // Five adapter items (two headers, three SKUs) drop to four once the M white row is
        // deleted. The other brand's row stays in the Store.
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.recycler_shoppingcar)).getAdapter().getItemCount() == 4);
        assertTrue(store().cart.contains(grey));
    }

    @Test
    public void aQuantityTheStockNoLongerHoldsIsRefusedAndTheCartReloads() throws Exception {
        Store.Account me = signedIn("13900000003", "pw");
        put(me, "10301", 1);
        Store.CartRow row = put(me, "10302", 2);
        ShoppingCarActivity cart = openCart(ShoppingCarActivity.class);
        cart.findViewById(R.id.tv_shoppingcar_all_choose).performClick();
        // Choose-all takes both rows: 199 x 1 + 199 x 2 = 597.
        assertEquals("¥597.00", text(cart, R.id.tv_carshopping_total_price));
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        click(cart, 2, R.id.tv_car_add_item_edit);          // 3 of L, all the stock
        // Lowering stock behind the app's back makes the save of 3 fail on the Store side, even
        // though the screen allowed it.
        store().sku("10302").stock = 2;                       // meanwhile another buyer took one
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("库存不足"));
        // After the refusal the cart reloads. The stored quantity stays 2, and the reload drops
        // every choice, so the total reads 0 and checkout is refused again.
        settle();
        assertEquals(2, row.num);
        assertEquals("¥0.00", text(cart, R.id.tv_carshopping_total_price));
        cart.findViewById(R.id.tv_carshopping_complete).performClick();
        assertEquals("请先选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingToTheCartRaisesTheBadgeAndOpeningTheCartClearsIt() throws Exception {
        Store.Account me = signedIn("13900000004", "pw");
        final String[] count = new String[1];
        // The callbacks write either "added" or the error text into count[0], so the waitFor below
        // ends on either result.
        AddCarModel.sendAddCarRequest(me.accountId, "10701", 2, "1", new OkHttpClientManager.ResultCallback<AddCarModel>() {
            public void onError(Request request, String e) { count[0] = e; }
            public void onResponse(AddCarModel response) { count[0] = "added"; }
        });
        waitFor(() -> count[0] != null);
        AddCarModel.sendAddCarRequest(me.accountId, "10701", 1, "1", new OkHttpClientManager.ResultCallback<AddCarModel>() {
            public void onError(Request request, String e) { count[0] = e; }
            public void onResponse(AddCarModel response) { count[0] = "added"; }
        });
        // The second add of the same SKU is refused for stock, so the cart still holds a single
        // row and the badge count reads 1.
        waitFor(() -> count[0].startsWith("库存不足"));
        assertEquals("1", count(me));

        openCart(ShoppingCarActivity.class);
        // Opening the cart sends the resetcar broadcast, and after it the count request answers 0.
        waitFor(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "com.dranoren.resetcar".equals(i.getAction())));
        assertEquals("0", count(me));
    }

    /**
     * Fetches the badge number through the app's own notify request. It returns the response data,
     * or the error text if the request fails.
     */
    private static String count(Store.Account me) throws Exception {
        final String[] count = new String[1];
        BaseModel.sendNotifyCarNumRequest(me.accountId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            public void onError(Request request, String e) { count[0] = e; }
            public void onResponse(BaseModel response) { count[0] = response.getData(); }
        });
        waitFor(() -> count[0] != null);
        return count[0];
    }

    @Test
    public void theCartPageChoosesEditsAndChecksOutToo() throws Exception {
        Store.Account me = signedIn("13900000005", "pw");
        Store.CartRow m = put(me, "10501", 1);
        put(me, "10502", 1);
        // The same flow is run on MyCarActivity to check that it shares the cart page's choose,
        // edit and checkout behaviour.
        MyCarActivity cart = openCart(MyCarActivity.class);
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        // Position 1 is the 10501 row, the first one under the header. Its 1 becomes 2, so the
        // brand total below covers three units.
        click(cart, 1, R.id.tv_car_add_item_edit);
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        waitFor(() -> m.num == 2);
        click(cart, 0, R.id.iv_car_choose_item);
        assertEquals("¥777.00", text(cart, R.id.tv_carshopping_total_price));
        cart.findViewById(R.id.tv_carshopping_complete).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        ArrayList<CarListModelV2.DataBean.CarVoListBean> rows =
                shadowOf(cart).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("car_data");
        assertEquals(2, rows.size());
    }

    @Test
    public void aRowChangesToAnotherSizeOrColourOfItsProduct() throws Exception {
        Store.Account me = signedIn("13900000006", "pw");
        Store.CartRow blueM = put(me, "10301", 1);
        Store.CartRow blueL = put(me, "10302", 2);
        ShoppingCarActivity cart = openCart(ShoppingCarActivity.class);
        // The L row is chosen before editing so the test can check that the choice and the
        // quantity of 2 survive the SKU change.
        click(cart, 2, R.id.iv_car_choose_item_normal);
        cart.findViewById(R.id.tv_main_toolbar_right).performClick();
        click(cart, 2, R.id.rl_car_att_item_edit);
        // carPop is private and the popup is not reachable from the view tree, so it is read by
        // reflection. The wait also ends on a toast, so a failed attribute request does not hang
        // here.
        Field field = ShoppingCarActivity.class.getDeclaredField("carPop");
        field.setAccessible(true);
        waitFor(() -> field.get(cart) != null || ShadowToast.getTextOfLatestToast() != null);
        PopupWindow cancelled = (PopupWindow) field.get(cart);
        // The stock text of the row's current SKU, used later to prove that the cancelled colour
        // choice did not stick.
        String blueStock = ((TextView) cancelled.getContentView().findViewById(R.id.tv_goods_store)).getText().toString();
        chooseColour(cancelled, "白色");
        cancelled.getContentView().findViewById(R.id.iv_goods_cancel).performClick();
        click(cart, 2, R.id.rl_car_att_item_edit);
        // Each tap builds a new PopupWindow, so waiting for a different object shows that the
        // second popup has been set.
        waitFor(() -> field.get(cart) != cancelled);
        PopupWindow pop = (PopupWindow) field.get(cart);
        // the row kept its blue L, not the white L chosen and cancelled
        assertEquals(blueStock, ((TextView) pop.getContentView().findViewById(R.id.tv_goods_store)).getText().toString());
        chooseColour(pop, "白色");
        pop.getContentView().findViewById(R.id.tv_goods_comfirm).performClick();
        // Confirming white for the L row switches its SKU to 10303 in place. Its M sibling keeps
        // 10301.
        waitFor(() -> "10303".equals(blueL.skuId));
        settle();
        assertEquals("10301", blueM.skuId);
        assertEquals("颜色：蓝色\n尺码：M", ((TextView) row(cart, 1).findViewById(R.id.tv_car_att_item_edit)).getText().toString());
        assertEquals("颜色：白色\n尺码：L", ((TextView) row(cart, 2).findViewById(R.id.tv_car_att_item_edit)).getText().toString());
        // The L row is still chosen with its quantity of 2: 199 x 2 = 398.
        assertEquals("¥398.00", text(cart, R.id.tv_carshopping_total_price));
    }

    /**
     * The item at index 1 of the popup's attribute list holds the colour flow layout. Every child
     * whose label matches the colour is clicked.
     */
    private static void chooseColour(PopupWindow pop, String colour) {
        RecyclerView atts = (RecyclerView) pop.getContentView().findViewById(R.id.rv_goods_atts);
        ViewGroup colours = (ViewGroup) Orders.item(atts, 1).findViewById(R.id.flow_layout);
        for (int i = 0; i < colours.getChildCount(); i++) {
            if (((TextView) colours.getChildAt(i)).getText().toString().equals(colour)) {
                colours.getChildAt(i).performClick();
            }
        }
    }
}
