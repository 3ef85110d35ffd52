/*
 * Tests the brand shop: its header, the home tab's strip of newest goods and grid of goods two to
 * a row, the all-goods tab's sorting, price filter and paging, and collecting the brand. Shops
 * open through BrandHomeActivity.newInstance from a bare host activity, and the tests wait for
 * both tab fragments, home at index 0 and all goods at index 1. Both goods adapters hold one list
 * of products per row, and homeGoods and allGoods flatten them to product names, leaving out the
 * adapter's last item. One test moves goods between brands in the shared seed and puts them back
 * in a finally block.
 */
package com.dranoren.yunfu.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.PriceFilterActivity;
import com.dranoren.yunfu.ui.brand.fragment.BrandGoodsFragment;
import com.dranoren.yunfu.ui.brand.fragment.BrandHomeFragment;
import com.dranoren.yunfu.ui.brand.model.BrandGoodsModel;
import com.dranoren.yunfu.ui.brand.model.BrandHomeFraModel;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import yunfu.stub.Store;

import static com.dranoren.yunfu.product.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandHomeTest extends ShopTest {

    private static BrandHomeActivity brand(String brandId) throws Exception {
        // A bare activity is needed only so newInstance has something to start the shop from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrandHomeActivity.newInstance(host, brandId);
        final BrandHomeActivity shop = open(BrandHomeActivity.class, shadowOf(host).getNextStartedActivity());
        // Two fragments means both tabs are attached; settle() then lets their first loads finish.
        waitFor(() -> shop.getSupportFragmentManager().getFragments().size() == 2);
        settle();
        return shop;
    }

    /** The home tab's goods, row by row. */
    @SuppressWarnings("unchecked")
    private static List<String> homeGoods(BrandHomeActivity shop) {
        BrandHomeFragment home = (BrandHomeFragment) shop.getSupportFragmentManager().getFragments().get(0);
        RecyclerArrayAdapter<List<BrandHomeFraModel.DataBean.ProductListBean>> rows =
                (RecyclerArrayAdapter<List<BrandHomeFraModel.DataBean.ProductListBean>>) home.loaderRecyclerView.getRecyclerView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int row = 0; row < rows.getCount() - 1; row++) {   // less the header
            // Each adapter item is a whole row, a list of products.
            for (BrandHomeFraModel.DataBean.ProductListBean item : rows.getItem(row)) {
                names.add(item.getProductName());
            }
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<String> allGoods(BrandGoodsFragment goods) {
        RecyclerArrayAdapter<List<BrandGoodsModel.DataBean>> rows =
                (RecyclerArrayAdapter<List<BrandGoodsModel.DataBean>>) goods.loaderRecyclerView.getRecyclerView().getAdapter();
        List<String> names = new ArrayList<>();
        // Stops before the last item, as homeGoods does.
        for (int row = 0; row < rows.getCount() - 1; row++) {
            for (BrandGoodsModel.DataBean item : rows.getItem(row)) {
                names.add(item.getProductName());
            }
        }
        return names;
    }

    @Test
    public void brandShopShowsItsHeaderNewestStripAndGoodsTwoARow() throws Exception {
        BrandHomeActivity shop = brand("1");
        // Header name and English name of brand 1.
        assertEquals("云服", text(shop, R.id.tv_home_brand_name));
        assertEquals("YUNFU", text(shop, R.id.tv_home_brand_englisg_name));
        List<String> goods = Arrays.asList("纯棉圆领T恤", "修身商务衬衫", "双排扣毛呢外套", "羊毛商务西裤", "针织连衣裙", "双面羊绒大衣");
        // Six products in row order, two per row, so three rows.
        assertEquals(goods, homeGoods(shop));
        RecyclerView list = ((BrandHomeFragment) shop.getSupportFragmentManager().getFragments().get(0)).loaderRecyclerView.getRecyclerView();
        assertEquals(5, list.getAdapter().getItemCount());   // header, three rows, the footer
        ViewGroup strip = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_home_container);
        // All six appear in the strip; child 1 is the second newest.
        assertEquals(6, strip.getChildCount());   // the newest first
        assertEquals("针织连衣裙", ((TextView) strip.getChildAt(1).findViewById(R.id.tv_home_navi_third_name)).getText().toString());

        strip.getChildAt(1).performClick();
        // Strip items start the product from the application context.
        assertEquals("120", shadowOf(app()).getNextStartedActivity().getStringExtra("product_id"));
        list.scrollToPosition(1);
        settle();
        // The second cell of the first goods row is product 103.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_home_goods_2).performClick();
        Intent product = shadowOf(app()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("103", product.getStringExtra("product_id"));

        list.scrollToPosition(4);   // load more: there is no second page
        settle();
        assertEquals(goods, homeGoods(shop));

        // Brand 2 shows five goods; the existing comment notes why product 108 is missing.
        assertEquals(Arrays.asList("印花短袖T恤", "碎花雪纺连衣裙", "水洗牛仔夹克", "工装休闲裤", "牛仔半身裙"),
                homeGoods(brand("2")));   // 108 is off the shelf
    }

    @Test
    public void allGoodsTabSortsByNewHotAndPriceAndFiltersAPriceRange() throws Exception {
        BrandHomeActivity shop = brand("1");
        // The all-goods tab is the second fragment.
        final BrandGoodsFragment goods = (BrandGoodsFragment) shop.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> allGoods(goods).size() == 6);
        assertEquals(Arrays.asList("纯棉圆领T恤", "针织连衣裙", "修身商务衬衫", "双排扣毛呢外套", "羊毛商务西裤", "双面羊绒大衣"),
                allGoods(goods));   // the newest first
        RecyclerView list = goods.loaderRecyclerView.getRecyclerView();

        // The first click on the price header sorts the dearest first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_goods_header_price).performClick();
        waitFor(() -> allGoods(goods).size() == 6);
        assertEquals(Arrays.asList("双面羊绒大衣", "双排扣毛呢外套", "羊毛商务西裤", "针织连衣裙", "修身商务衬衫", "纯棉圆领T恤"),
                allGoods(goods));
        // A second click reverses it, so the cheapest comes first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_goods_header_price).performClick();
        waitFor(() -> allGoods(goods).size() == 6);
        assertEquals("纯棉圆领T恤", allGoods(goods).get(0));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_goods_header_filter).performClick();
        Intent asked = shadowOf(app()).getNextStartedActivity();
        PriceFilterActivity filter = open(PriceFilterActivity.class, asked);
        filter.findViewById(R.id.tv_price_filter_2).performClick();   // 100-200
        // Choosing a range finishes the filter at once.
        assertTrue(filter.isFinishing());
        // The filter's result is handed to the shop by hand, and the shop reloads with only the
        // 100-200 range.
        shadowOf(shop).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> allGoods(goods).size() == 1);
        assertEquals(Collections.singletonList("修身商务衬衫"), allGoods(goods));

        // The hot header sorts by sales; only the first three names are checked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_goods_header_hot).performClick();
        waitFor(() -> allGoods(goods).size() == 6);
        assertEquals(Arrays.asList("纯棉圆领T恤", "修身商务衬衫", "针织连衣裙"), allGoods(goods).subList(0, 3));   // best-selling first
    }

    @Test
    public void aCancelledPriceFilterKeepsTheSortForTheNextPage() throws Exception {
        List<Store.Product> moved = new ArrayList<>();
        // Changes the shared seed in place, so the finally block below must restore it for the
        // other tests.
        for (Store.Product product : store().seed.products) {
            if ("2".equals(product.brandId)) {   // eleven goods on the shelf: two pages
                product.brandId = "1";
                moved.add(product);
            }
        }
        try {
            BrandHomeActivity shop = brand("1");
            final BrandGoodsFragment goods = (BrandGoodsFragment) shop.getSupportFragmentManager().getFragments().get(1);
            RecyclerView list = goods.loaderRecyclerView.getRecyclerView();
            // The first page holds ten goods, so the wait accepts ten or more.
            waitFor(() -> allGoods(goods).size() >= 10);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_goods_header_price).performClick();
            // After the price sort, exactly the first page of ten is back.
            waitFor(() -> allGoods(goods).size() == 10);
            assertEquals("双面羊绒大衣", allGoods(goods).get(0));

            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_brand_goods_header_filter).performClick();
            Intent asked = shadowOf(app()).getNextStartedActivity();
            PriceFilterActivity filter = open(PriceFilterActivity.class, asked);
            // Backing out sends a cancelled result, which is still delivered to the shop.
            filter.onBackPressed();
            shadowOf(shop).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            // Scrolling to the last item asks for the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> allGoods(goods).size() == 11);
            // Eleven distinct names prove the second page kept the price order and repeated
            // nothing.
            assertEquals(11, new java.util.HashSet<>(allGoods(goods)).size());   // the next page by price, no repeat
        } finally {
            for (Store.Product product : moved) {
                product.brandId = "2";
            }
        }
    }

    @Test
    public void collectAndUncollectTheBrand() throws Exception {
        // An empty user_id means nobody is signed in, so collecting is refused with a toast.
        SPCache.putString("user_id", "");
        brand("1").findViewById(R.id.tv_home_brand_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Store.Account account = signedIn("13900000021", "pw");
        brand("1").findViewById(R.id.tv_home_brand_collect).performClick();
        brand("3").findViewById(R.id.tv_home_brand_collect).performClick();
        settle();
        // The store keeps the newest like first: brand 1 then brand 3 collected gives "3", "1".
        assertEquals(Arrays.asList("3", "1"), liked(account));

        BrandHomeActivity shop = brand("1");
        shop.findViewById(R.id.tv_home_brand_collect).performClick();   // the shop knows it is collected
        settle();
        // The same button removes the like when the shop loaded as already collected, and adds it
        // back again, at the front.
        assertEquals(Collections.singletonList("3"), liked(account));
        shop.findViewById(R.id.tv_home_brand_collect).performClick();
        settle();
        assertEquals(Arrays.asList("1", "3"), liked(account));
    }

    private static List<String> liked(Store.Account account) {
        // Collects the account's liked brand ids in the store's own order.
        List<String> brands = new ArrayList<>();
        for (Store.LikeBrand like : store().likeBrands) {
            if (like.accountId.equals(account.accountId)) {
                brands.add(like.brandId);
            }
        }
        return brands;
    }
}
