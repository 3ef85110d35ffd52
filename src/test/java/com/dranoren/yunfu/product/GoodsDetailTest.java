/*
 * Robolectric tests of the product detail page, run against the in-process stub store that the
 * assertions read back. Static helpers open a page the way a list row or an advert does, wait for
 * its title view and let queued work settle, then find views by id, by exact text, or inside the
 * size/colour popup of the page's first fragment. The other product tests reuse these helpers, so
 * a page returned by product or loaded already shows its data. Tests that need an account sign in
 * before opening a page, and the cart and collect checks read the store's rows for that account,
 * not only the screen.
 */
package com.dranoren.yunfu.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;

import com.dranoren.yunfu.ui.brand.fragment.GoodsHomeFragment;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.home.v2.activity.HomeActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.order.ComfirmOrderActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.widget.sharedPop.PopupWindowForSharedBoard;
import com.dranoren.yunfu.widget.shinebutton.ShineButton;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailTest extends ShopTest {

    /** The product page as a list row opens it (by id), once its data arrived. */
    static GoodsDetailActivity product(String productId) throws Exception {
        // A bare host activity calls newInstance, Robolectric records the launch instead of
        // running it, and the recorded intent is then opened by loaded, the same route a list row
        // takes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsDetailActivity.newInstance(host, productId);
        return loaded(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Opens the page from any intent and returns only after the title view exists and queued work
     * has settled; an intent for a product that never loads is opened with open and settle
     * directly instead, as the unknown advert number below is.
     */
    static GoodsDetailActivity loaded(Intent intent) throws Exception {
        final GoodsDetailActivity page = open(GoodsDetailActivity.class, intent);
        waitFor(() -> page.findViewById(R.id.tv_goods_detail_title) != null);
        // The settle after the wait lets work queued by the arriving data finish before the
        // caller's assertions read the views.
        settle();
        return page;
    }

    static String text(Activity page, int id) {
        // Expects the id to name a TextView on the page; a missing view or another view type
        // throws, which fails the test.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The view showing exactly this text. */
    static View labelled(View root, String label) {
        // Depth-first in child order, so when a label appears twice the earlier view wins; buttons
        // match too, being TextViews, and null comes back when nothing matches.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String started() {
        // Consumes the next launch recorded on the application, so each call moves on and a test
        // checks launches in the order its clicks made them; with nothing recorded the chain
        // throws a NullPointerException.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the size/colour popup by the given button and returns its view. */
    static View popup(GoodsDetailActivity page, int button) throws Exception {
        // Expects the first fragment to be the GoodsHomeFragment that owns goodsPop, the popup the
        // spec, cart and pay buttons open; the wait holds until that popup exists and is showing.
        final GoodsHomeFragment home = (GoodsHomeFragment) page.getSupportFragmentManager().getFragments().get(0);
        page.findViewById(button).performClick();
        waitFor(() -> home.goodsPop != null && home.goodsPop.isShowing());
        settle();
        return home.goodsPop.getContentView();
    }

    static void choose(View popup, String... labels) throws Exception {
        // A settle after each click lets a later choice see the enabled states the earlier one
        // left; an absent label makes labelled return null and the click throws.
        for (String label : labels) {
            labelled(popup, label).performClick();
            settle();
        }
    }

    @Test
    public void productPageShowsGoodsPostageStockAndFirstComments() throws Exception {
        // Product 101 is on sale with 12 comments, of which the page lists the first two by user
        // name.
        GoodsDetailActivity page = product("101");
        assertEquals("纯棉圆领T恤", text(page, R.id.tv_goods_detail_title));
        assertEquals("¥99.00", text(page, R.id.tv_goods_detail_price));
        assertEquals("快递：¥10.00", text(page, R.id.tv_goods_detail_postage));
        assertEquals("商品评价（12）", text(page, R.id.tv_goods_home_comment_counter));
        ViewGroup comments = (ViewGroup) page.findViewById(R.id.ll_goods_home_container);
        assertEquals(2, comments.getChildCount());
        assertEquals(Arrays.asList("小云", "阿杰"), Arrays.asList(
                ((TextView) comments.getChildAt(0).findViewById(R.id.tv_goods_comment_username_item)).getText().toString(),
                ((TextView) comments.getChildAt(1).findViewById(R.id.tv_goods_comment_username_item)).getText().toString()));
        assertEquals(View.GONE, page.findViewById(R.id.tv_goods_detail_shelf_down).getVisibility());
        assertTrue(page.findViewById(R.id.tv_goods_detail_pay).isEnabled());

        // Product 108 is off the shelf: the off-shelf and sold-out marks show, pay and cart are
        // disabled, and its empty comment state shows.
        GoodsDetailActivity offShelf = product("108");
        assertEquals(View.VISIBLE, offShelf.findViewById(R.id.tv_goods_detail_shelf_down).getVisibility());
        assertEquals(View.VISIBLE, offShelf.findViewById(R.id.iv_goods_sale_out).getVisibility());
        assertFalse(offShelf.findViewById(R.id.tv_goods_detail_pay).isEnabled());
        assertFalse(offShelf.findViewById(R.id.tv_goods_detail_car).isEnabled());
        assertEquals(View.VISIBLE, offShelf.findViewById(R.id.tv_goods_home_comment_nodata).getVisibility());

        // a product without pictures opens too
        Store.Product bare = store().product("102");
        // The list is copied before it is cleared and put back in finally, so product 102 keeps
        // its pictures for later checks even when the assertion fails.
        List<String> pictures = new ArrayList<>(bare.pictures);
        bare.pictures.clear();
        try {
            assertEquals(bare.productName, text(product(bare.productId), R.id.tv_goods_detail_title));
        } finally {
            bare.pictures.addAll(pictures);
        }

        // an advert names the product by number; its comments are the product's
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Here the page gets a product number and an extra argument instead of an id, and must
        // resolve YF1002 to its product and that product's two comments.
        GoodsDetailActivity.newInstance(host, "YF1002", "ad");
        GoodsDetailActivity advert = loaded(shadowOf(host).getNextStartedActivity());
        assertEquals("印花短袖T恤", text(advert, R.id.tv_goods_detail_title));
        assertEquals("商品评价（2）", text(advert, R.id.tv_goods_home_comment_counter));
        assertEquals(2, ((ViewGroup) advert.findViewById(R.id.ll_goods_home_container)).getChildCount());

        // An unknown number never loads a title, so the page is opened without loaded and the
        // toast is what gets checked.
        GoodsDetailActivity.newInstance(host, "YF9999", "ad");
        open(GoodsDetailActivity.class, shadowOf(host).getNextStartedActivity());
        settle();
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLoginCollectCartBuyAndOrdersAskForTheLogin() throws Exception {
        // With an empty user id the page acts as logged out: collect answers with a toast, while
        // cart, pay and the orders menu item each launch the login page.
        SPCache.putString("user_id", "");
        GoodsDetailActivity page = product("101");
        page.findViewById(R.id.sb_goods_detail_collect).performClick();
        assertEquals("请先登录才能收藏商品", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_goods_detail_car).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        page.findViewById(R.id.tv_goods_detail_pay).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        page.findViewById(R.id.iv_goods_detail_message).performClick();
        // The message icon opens a popup menu; its orders entry is found by its label text rather
        // than by id.
        labelled(shadowOf(app()).getLatestPopupWindow().getContentView(), "我的订单").performClick();
        assertEquals(LoginActivity.class.getName(), started());
        // The refused collect must leave the store without any collect row.
        assertTrue(store().collects.isEmpty());
    }

    @Test
    public void specPopupMatchesTheSkuShowsItsStockAndPriceAndCapsTheNumber() throws Exception {
        // Product 101's sizes and colours add up to 23 in stock; before any choice both add and
        // confirm refuse with a toast.
        signedIn("13900000001", "pw");
        GoodsDetailActivity page = product("101");
        View popup = popup(page, R.id.ll_goods_att_choose);
        assertTrue(texts(popup).contains("总库存23件"));
        popup.findViewById(R.id.tv_goods_add).performClick();
        assertEquals("请先选择商品规格", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.tv_goods_att_comfirm).performClick();
        assertEquals("请选择商品规格才能添加购买", ShadowToast.getTextOfLatestToast());
        settle();

        // Choosing a size disables the colours with no stock in that size; 白色/L has 5 left.
        choose(popup, "L");
        assertFalse(labelled(popup, "黑色").isEnabled());   // L/黑色 is out of stock
        assertTrue(labelled(popup, "白色").isEnabled());
        choose(popup, "白色");
        assertTrue(texts(popup).containsAll(Arrays.asList("已选：白色/L", "库存5件", "¥99.00")));
        // Six adds would overshoot, but the number stops at 5, the stock of 白色/L; one subtract
        // then gives 4.
        for (int i = 0; i < 6; i++) {
            popup.findViewById(R.id.tv_goods_add).performClick();
        }
        assertEquals("5", text(popup, R.id.tv_goods_num));
        popup.findViewById(R.id.tv_goods_sub).performClick();
        assertEquals("4", text(popup, R.id.tv_goods_num));

        // Switching to M keeps 白色 and shows M's stock of 10; confirm copies the choice to the
        // page's spec row.
        choose(popup, "M");
        assertTrue(texts(popup).containsAll(Arrays.asList("已选：白色/M", "库存10件")));
        popup.findViewById(R.id.tv_goods_att_comfirm).performClick();
        settle();
        assertEquals("已选：白色/M", text(page, R.id.tv_goods_att_choose));
    }

    /**
     * View-rooted twin of the Activity text helper, for reading views inside a popup.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void addToCartPutsTheChosenSkuInTheCartAndShowsTheBadgeUpToTheStock() throws Exception {
        Store.Account account = signedIn("13900000002", "pw");
        GoodsDetailActivity page = product("101");
        View popup = popup(page, R.id.tv_goods_detail_car);
        // One add lifts the number to 2, so the row reads 10103x2; the badge counts cart rows, not
        // pieces, so it shows 1, and the latest broadcast carries that same count.
        choose(popup, "黑色", "M");
        popup.findViewById(R.id.tv_goods_add).performClick();
        popup.findViewById(R.id.tv_goods_att_comfirm).performClick();
        waitFor(() -> page.findViewById(R.id.tv_goods_car_num).getVisibility() == View.VISIBLE);
        assertEquals("购物车添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("10103x2"), cart(account));
        assertEquals("1", text(page, R.id.tv_goods_car_num));
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.dranoren.notifycar", badge.getAction());
        assertEquals(1, badge.getIntExtra("car_notify_num", -1));

        // once a size and colour are chosen the button adds them at once
        page.findViewById(R.id.tv_goods_detail_car).performClick();
        // With a choice kept, the cart button skips the popup and adds the kept number again, so
        // the same row grows from 2 to 4 instead of a second row appearing.
        waitFor(() -> cart(account).equals(Collections.singletonList("10103x4")));

        // Confirm from the spec row only records the new choice; the later cart tap adds it as a
        // second row, lifting the badge to 2.
        popup = popup(page, R.id.ll_goods_att_choose);
        choose(popup, "白色", "L");
        for (int i = 0; i < 3; i++) {
            popup.findViewById(R.id.tv_goods_add).performClick();
        }
        popup.findViewById(R.id.tv_goods_att_comfirm).performClick();
        page.findViewById(R.id.tv_goods_detail_car).performClick();
        waitFor(() -> "2".equals(text(page, R.id.tv_goods_car_num)));
        // The 白色/L row holds 5, its whole stock, since the popup number cannot pass the stock.
        assertEquals(Arrays.asList("10103x4", "10102x5"), cart(account));
        page.findViewById(R.id.tv_goods_detail_car).performClick();   // all 5 of L/白色 are in the cart
        // The refusal comes only as a toast and leaves both rows as they were.
        waitFor(() -> "库存不足，最多还能加入0件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("10103x4", "10102x5"), cart(account));
    }

    private static List<String> cart(Store.Account account) {
        // The store's cart holds every account's rows, so only this account's are kept, in store
        // order, each as skuId x number.
        List<String> rows = new ArrayList<>();
        for (Store.CartRow row : store().cart) {
            if (row.accountId.equals(account.accountId)) {
                rows.add(row.skuId + "x" + row.num);
            }
        }
        return rows;
    }

    @Test
    public void buyNowOpensTheOrderConfirmationWithTheChosenSku() throws Exception {
        signedIn("13900000003", "pw");
        // On product 103, L then 白色 gives sku 10303 and one add makes the number 2; buy now sends
        // the sku as a parcelable extra together with the number and brand name.
        GoodsDetailActivity page = product("103");
        View popup = popup(page, R.id.tv_goods_detail_pay);
        choose(popup, "L", "白色");
        popup.findViewById(R.id.tv_goods_add).performClick();
        popup.findViewById(R.id.tv_goods_att_comfirm).performClick();
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(ComfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        GoodsDetailModel.DataBean.SkuListBean sku = order.getParcelableExtra("sku_data");
        assertEquals("10303", sku.getSkuId());
        assertEquals("修身商务衬衫", sku.getProductName());
        assertEquals("199.00", sku.getPrice());
        assertEquals(2, order.getIntExtra("number", 0));
        assertEquals("云服", order.getStringExtra("brand_name"));
    }

    @Test
    public void collectAndUncollectTheProduct() throws Exception {
        Store.Account account = signedIn("13900000004", "pw");
        GoodsDetailActivity page = product("101");
        ShineButton collect = (ShineButton) page.findViewById(R.id.sb_goods_detail_collect);
        // The test waits until the shine button reports checked before reading the collect label.
        collect.performClick();
        waitFor(() -> collect.isChecked());
        assertEquals("已收藏", text(page, R.id.tv_goods_detail_collect));
        // A second page collects 105, and the store lists the newer collect before 101.
        product("105").findViewById(R.id.sb_goods_detail_collect).performClick();
        settle();
        assertEquals(Arrays.asList("105", "101"), collected(account));

        // A freshly opened page reads the collected state back; clicking again removes only that
        // product's collect.
        page = product("101");
        assertEquals("已收藏", text(page, R.id.tv_goods_detail_collect));
        page.findViewById(R.id.sb_goods_detail_collect).performClick();
        settle();
        assertEquals("收藏", text(page, R.id.tv_goods_detail_collect));
        assertEquals(Collections.singletonList("105"), collected(account));
    }

    private static List<String> collected(Store.Account account) {
        // Keeps only this account's collects, in store order, as product ids.
        List<String> products = new ArrayList<>();
        for (Store.Collect collect : store().collects) {
            if (collect.accountId.equals(account.accountId)) {
                products.add(collect.productId);
            }
        }
        return products;
    }

    @Test
    public void menuOpensHomeAndOrdersAndTheShareBoardReportsNothingShared() throws Exception {
        signedIn("13900000005", "pw");
        GoodsDetailActivity page = product("102");
        // Each menu item needs the menu reopened; the content view captured after the first open
        // is reused for all three items.
        page.findViewById(R.id.iv_goods_detail_message).performClick();
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.pop_home).performClick();
        assertEquals(HomeActivity.class.getName(), started());
        page.findViewById(R.id.iv_goods_detail_message).performClick();
        menu.findViewById(R.id.pop_myorder).performClick();
        assertEquals(OrderListActivity.class.getName(), started());
        page.findViewById(R.id.iv_goods_detail_message).performClick();
        menu.findViewById(R.id.pop_shared).performClick();
        PopupWindow board = shadowOf(app()).getLatestPopupWindow();
        assertTrue(board instanceof PopupWindowForSharedBoard && board.isShowing());
        // Tapping the wechat target closes the share board, and the toast reports the share as
        // failed.
        board.getContentView().findViewById(R.id.umeng_socialize_shareboard_wechat).performClick();
        settle();
        assertFalse(board.isShowing());
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
    }
}
