/*
 * Drives the v2 home screen under Robolectric against the stub server and its seeded store,
 * asserting on the rows, intents, dialogs, preferences and badges that user actions produce. Most
 * tests reach the screen through home(), which opens HomeActivity with the package's launch intent
 * and waits for the full ten-row list. Then they tap rows, adverts, the drawer or the bottom bar
 * and read what was started through the shadow application. The seed data and server routes are
 * shared by every test, so each test that changes them puts back the default in a finally block
 * before the next test runs.
 */
package com.dranoren.yunfu.catalog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.activity.BaseHomeActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeAdDetailActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeStyleActivity;
import com.dranoren.yunfu.ui.home.v2.activity.ManWearActivity;
import com.dranoren.yunfu.ui.home.v2.activity.ModelHomeActivity;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeAdModelV2;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import yunfu.stub.CatalogApi;
import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page (v2) and its adverts. */
public class HomeTest extends CatalogCase {

    /**
     * Opens the screen the way the launcher does and returns only once all ten rows are bound, so
     * callers can index rows 0 to 9 without waiting again.
     */
    private static HomeActivity home() throws Exception {
        HomeActivity home = open(HomeActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        RecyclerView list = home.findViewById(R.id.home_rv);
        waitFor(() -> count(list) == 10);
        return home;
    }

    @Test
    public void homeShowsAdvertsNewStylesAndCategoriesThatFoldAndOpen() throws Exception {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_rv);
        // advert row, 新品首发 and the two new styles, then each top type with its styles
        assertEquals(4, ((HomeAdModelV2) adapterRow(list, 0)).getData().size());
        // Rows 1 to 5 in order: the 新品首发 header, its two styles, the 男装 header and its first
        // style; a header yields a name and an English name, a style adds the currency sign and
        // price as separate texts.
        assertEquals(Arrays.asList("新品首发", "THE NEW START", "街头潮流", "STREET", "¥", "99.00", "甜美约会", "SWEET DATE", "¥", "129.00",
                "男装", "MEN", "商务休闲", "BUSINESS CASUAL", "¥", "89.00"), rowTexts(list, 1, 6));
        assertEquals(Arrays.asList("女装", "WOMEN", "优雅通勤", "ELEGANT", "¥", "159.00"), rowTexts(list, 7, 9));

        // Tapping the 新品首发 header folds its two styles: 10 rows become 8.
        row(list, 1).performClick();
        assertEquals(8, count(list));
        // Folding 男装 as well takes 8 rows to 6, which brings 女装 up to row 3.
        row(list, 2).performClick(); // 男装 folds its two styles
        assertEquals(6, count(list));
        assertEquals(Arrays.asList("女装", "WOMEN"), texts(row(list, 3)));
        // Unfolding 新品首发 again gives 8 rows: advert, 新品首发, two styles, folded 男装, 女装 and its two
        // styles, so row 6 is 优雅通勤 and row 2 is 街头潮流.
        row(list, 1).performClick();
        assertEquals(8, count(list));
        assertEquals(Arrays.asList("街头潮流", "STREET", "¥", "99.00"), texts(row(list, 2)));
        row(list, 6).performClick(); // 优雅通勤
        assertEquals("3", started(HomeStyleActivity.class).getStringExtra("style_id"));
        row(list, 2).performClick();
        assertEquals("2", started(HomeStyleActivity.class).getStringExtra("style_id"));

        // back to top
        View top = home.findViewById(R.id.iv_home_top);
        // The back-to-top button is hidden at the top of the list and only shows once row 7 has
        // been scrolled into view; tapping it scrolls back, and the wait covers the scroll
        // finishing.
        assertEquals(View.GONE, top.getVisibility());
        row(list, 7);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        waitFor(() -> top.getVisibility() == View.GONE);
    }

    /**
     * Reads the adapter's private data list by reflection to reach the model behind a row, here
     * the advert row whose four adverts have no visible text to assert on; it throws if the
     * adapter class declares no field named data.
     */
    private static Object adapterRow(RecyclerView list, int position) throws Exception {
        java.lang.reflect.Field data = list.getAdapter().getClass().getDeclaredField("data");
        data.setAccessible(true);
        return ((List<?>) data.get(list.getAdapter())).get(position);
    }

    /**
     * The list is first scrolled down to row 5 so the refresh starts away from the top.
     */
    @Test
    public void pullToRefreshShowsTheNewStylesWhileTheListIsScrolled() throws Exception {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_rv);
        row(list, 5);
        // A new style under top type 2 with isNew set appears twice after a reload, in the 新品首发
        // section and under its type, so the count goes from 10 to 12.
        Store.Style style = new Store.Style();
        style.styleId = "9";
        style.name = "周末度假";
        style.englishName = "HOLIDAY";
        style.topType = "2";
        style.isNew = 1;
        store().seed.styles.add(style);
        try {
            home.onRefresh();
            // Scrolling up while the reload is still running checks that the list stays usable
            // mid-refresh; the added style then sits at row 4, after the header and the two older
            // new styles.
            list.scrollBy(0, -3000); // the user scrolls while the list reloads
            waitFor(() -> count(list) == 12);
            assertEquals(Arrays.asList("周末度假", "HOLIDAY"), texts(row(list, 4)));
        } finally {
            // The added style is taken out of the shared seed even when an assertion fails.
            store().seed.styles.remove(style);
        }
    }

    @Test
    public void withoutAdvertDataTheNewStylesAndCategoriesStillLoad() throws Exception {
        // The advert route answers with no data, so the page must build without the advert row: 9
        // rows, and 新品首发 moves to row 0.
        server.route("app/advert/getAdvertList", req -> null);
        try {
            HomeActivity home = open(HomeActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
            RecyclerView list = home.findViewById(R.id.home_rv);
            waitFor(() -> count(list) == 9); // no advert row
            assertEquals(Arrays.asList("新品首发", "THE NEW START"), texts(row(list, 0)));
            // The loading indicator must not stay up when one of the requests returns nothing.
            assertFalse(home.isWaitShow());
        } finally {
            // Registering the catalogue routes again restores the advert route for the later
            // tests.
            CatalogApi.register(server, store());
        }
    }

    @Test
    public void drawerListsTheTopTypesAndOpensTheProductsOfOneWithLoadMore() throws Exception {
        HomeActivity home = home();
        RecyclerView drawer = home.findViewById(R.id.dl_home_content);
        // The drawer holds 首页 and the two top types; its rows are read after the toolbar's left
        // button opens it.
        waitFor(() -> count(drawer) == 3);
        home.findViewById(R.id.iv_special_toolbar_left).performClick();
        assertEquals(Arrays.asList("首页      HOME", "男装      MEN", "女装      WOMEN"), rowTexts(drawer, 0, 3));
        // Choosing 女装 stores its type id both in the app_style preference and as the one selected
        // row of the app-style table before the next screen starts.
        row(drawer, 2).findViewById(R.id.ll_style_item).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("2", SPCache.getString("app_style", ""));
        try (Cursor selected = app().getContentResolver().query(DBContent.DBAppStyle.CONTENT_URI, null, "is_select = 1", null, null)) {
            selected.moveToFirst();
            assertEquals("2", selected.getString(selected.getColumnIndex("type_id")));
        }

        ManWearActivity women = follow(ManWearActivity.class);
        assertEquals("女装   WOMEN", title(women));
        RecyclerView products = ((com.javon.loaderrecyclerview.LoaderRecyclerView) women.findViewById(R.id.lrv_manwear_v2)).getRecyclerView();
        // The first page has 10 products plus the load-more footer; scrolling to the footer (row
        // 10) loads a page with one more product, giving 12 rows, the last being the 没有更多了 footer.
        waitFor(() -> count(products) == 11); // a page of 10 and the load-more footer
        row(products, 10); // scrolled to the end: the next page
        waitFor(() -> count(products) == 12 && texts(row(products, 11)).contains("没有更多了"));
        assertTrue(texts(row(products, 0)).contains("雪纺印花连衣裙"));
        row(products, 0).findViewById(R.id.ll_manwear_item).performClick();
        assertEquals("123", started(GoodsDetailActivity.class).getStringExtra("product_id"));
    }

    @Test
    public void bottomBarBadgesShowTheCartCountAndTheUnreadCount() throws Exception {
        signedIn("13800000011", "pw");
        HomeActivity home = home();
        TextView cart = home.findViewById(R.id.tv_goods_car_num);
        TextView unread = home.findViewById(R.id.tv_user_msg_num);
        // The signed-in account starts with the shop's five notices unread; settle lets the cart
        // request finish before the cart badge is checked as hidden.
        waitFor(() -> "5".equals(unread.getText().toString())); // the shop's five notices unread
        settle();
        assertEquals(View.GONE, cart.getVisibility()); // an empty cart
        // The two broadcasts carry the new badge counts; idle runs the main looper so the
        // receivers update the views before the asserts.
        app().sendBroadcast(new Intent(BaseHomeActivity.NOFITY_CAR_NUM).putExtra(BaseHomeActivity.CAR_NOTIFY_NUM, 3));
        app().sendBroadcast(new Intent(BaseHomeActivity.USER_MSG_RECEIVER).putExtra(BaseHomeActivity.USER_MSG_NUM, 150));
        idle();
        assertEquals("3", cart.getText().toString());
        assertEquals(View.VISIBLE, cart.getVisibility());
        // An unread count of 150 is shown as 99, so the badge is capped at two digits.
        assertEquals("99", unread.getText().toString());
        home.findViewById(R.id.rl_shoppingcar).performClick(); // opening the cart clears its badge
        idle();
        assertEquals(View.GONE, cart.getVisibility());
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        // Raising the seeded server version from 1 to 2 makes the check on start offer an update;
        // the finally block puts 1 back so other tests see no dialog.
        store().seed.version.versionCode = 2;
        try {
            home();
            waitFor(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否确认更新到最新版？"));
            // Confirming opens the download page through an ACTION_VIEW intent and closes the
            // dialog.
            dialog.findViewById(R.id.infra_dialog_confirm).performClick();
            Intent view = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://www.pgyer.com/yunffs", view.getDataString());
            assertFalse(dialog.isShowing());
        } finally {
            store().seed.version.versionCode = 1;
        }
    }

    /**
     * Looks through every dialog Robolectric has recorded and returns the showing one whose text
     * contains 有新的版本, or null so waitFor can keep polling.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("有新的版本")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void advertsOpenAWebPageAStyleByNameAProductByNumberAndTheContest() throws Exception {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_rv);
        RollPagerView carousel = row(list, 0).findViewById(R.id.rpv_home_ad);
        // Under the default version no update dialog is showing, so taps below are not hidden
        // behind one.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("有新的版本")));
        HomeAdAdapter ads = (HomeAdAdapter) ((ViewPager) carousel.getChildAt(0)).getAdapter();
        // A throwaway parent lets the carousel adapter inflate the page view of any advert by
        // index without swiping to it.
        FrameLayout parent = new FrameLayout(home);

        // The four seeded adverts in order: a web page, a style found by its name, a product found
        // by its number, and the contest page.
        ads.getView(parent, 0).findViewById(R.id.my_image_view).performClick();
        Intent ad = started(HomeAdDetailActivity.class);
        String url = ad.getStringExtra("ad_url");
        assertEquals("http://127.0.0.1:8081/yffs/page/ad/1", url);
        HomeAdDetailActivity page = open(HomeAdDetailActivity.class, ad);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wb_ad)).getLastLoadedUrl());
        // Fetching the advert address from the stub server checks that it serves the page the
        // WebView was given.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h2>新品上市</h2>"));
        }

        ads.getView(parent, 1).findViewById(R.id.my_image_view).performClick();
        HomeStyleActivity style = follow(HomeStyleActivity.class);
        RecyclerView products = ((com.javon.loaderrecyclerview.LoaderRecyclerView) style.findViewById(R.id.recycler_view)).getRecyclerView();
        waitFor(() -> count(products) == 6);
        assertEquals("商务休闲", title(style));

        ads.getView(parent, 2).findViewById(R.id.my_image_view).performClick();
        // A product advert passes the product number rather than an id, and marks the entry as ad.
        Intent product = started(GoodsDetailActivity.class);
        assertEquals("YF1002", product.getStringExtra("product_number"));
        assertEquals("ad", product.getStringExtra("entry"));

        ads.getView(parent, 3).findViewById(R.id.my_image_view).performClick();
        assertEquals("http://127.0.0.1:8081/yffs/page/model/home", started(ModelHomeActivity.class).getStringExtra("web_url"));

        // a web advert without an address opens nothing; the sign-in button asks a guest to log in
        store().seed.adverts.get(0).url = "";
        try {
            home.onRefresh();
            waitFor(() -> count(list) == 10);
            ads = (HomeAdAdapter) ((ViewPager) ((RollPagerView) row(list, 0).findViewById(R.id.rpv_home_ad)).getChildAt(0)).getAdapter();
            ads.getView(parent, 0).findViewById(R.id.my_image_view).performClick();
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            // The original relative address is restored for the later tests.
            store().seed.adverts.get(0).url = "page/ad/1";
        }
        // As a guest, the sign-in button on the advert row opens the login screen.
        row(list, 0).findViewById(R.id.sign_in_home).performClick();
        started(LoginActivity.class);
    }
}
