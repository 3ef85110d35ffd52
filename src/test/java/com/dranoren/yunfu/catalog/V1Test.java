/*
 * Exercises the earlier v1 catalogue screens, opening each straight from an Intent with the extra
 * it reads and checking rows, started intents and toasts. Many lists sit inside
 * LoaderRecyclerView, reached through list(), and their row counts include a trailing load-more or
 * 没有更多了 footer row, which is why counts are one above the number of content rows. Paging is driven
 * by scrolling to the footer and waiting for the count to grow. The tests covering collections and
 * brand sorting also seed or inspect the shared store and run PinyinComparator directly.
 */
package com.dranoren.yunfu.catalog;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.PriceFilterActivity;
import com.dranoren.yunfu.ui.home.activity.CollectionActivity;
import com.dranoren.yunfu.ui.home.activity.GoodsListActivity;
import com.dranoren.yunfu.ui.home.activity.HomeActivity;
import com.dranoren.yunfu.ui.home.activity.HomeNaviFirstActivity;
import com.dranoren.yunfu.ui.home.activity.HomeNaviSecondActivity;
import com.dranoren.yunfu.ui.home.activity.HomeNaviThirdActivity;
import com.dranoren.yunfu.ui.home.activity.HomeStyleActivity;
import com.dranoren.yunfu.ui.home.activity.SortActivity;
import com.dranoren.yunfu.ui.home.fragment.CollectBrandFragment;
import com.dranoren.yunfu.ui.home.model.HomeSortBrandModel;
import com.dranoren.yunfu.utils.PinyinComparator;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.LoaderRecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier (v1) home screens, opened by their intents. */
public class V1Test extends CatalogCase {

    /**
     * Unwraps the RecyclerView inside a LoaderRecyclerView; the cast fails if the id names another
     * kind of view.
     */
    private static RecyclerView list(Activity activity, int id) {
        return ((LoaderRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /**
     * Opens a screen with an explicit intent carrying one string extra, the id the screen loads
     * by.
     */
    private static <T extends Activity> T start(Class<T> type, String extra, String value) {
        return open(type, new Intent(app(), type).putExtra(extra, value));
    }

    @Test
    public void homeShowsItsHeaderAndPagedProductsOfTheChosenStyle() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView rows = list(home, R.id.home_lrv);
        // adverts, navigation and brands, the four styles, the tab row, five pairs of products, "more"
        waitFor(() -> count(rows) == 13);
        assertTrue(texts(row(rows, 1)).containsAll(Arrays.asList("品牌精选", "新锐品牌", "品牌街")));
        assertEquals(Arrays.asList("商务休闲", "/ BUSINESS CASUAL", "条纹长袖T恤", "修身商务衬衫", "弹力休闲长裤",
                "羊毛圆领毛衣", "亚麻短袖衬衫", "羊毛商务西裤"), texts(row(rows, 2)));
        assertEquals(Arrays.asList("加绒连帽卫衣", "¥169.00", "雪纺印花连衣裙", "¥239.00"), texts(row(rows, 7)));
        // Scrolling to the footer loads the next five pairs: 13 becomes 18.
        row(rows, 12);
        waitFor(() -> count(rows) == 18);

        // The 热销 tab reloads from the first page, so the count drops back to 13 and row 7 shows a
        // different first pair.
        row(rows, 6).findViewById(R.id.tv_home_header_section_2).performClick(); // 热销
        waitFor(() -> count(rows) == 13 && texts(row(rows, 7)).contains("印花短袖T恤"));
        assertEquals(Arrays.asList("印花短袖T恤", "¥129.00", "直筒牛仔裤", "¥189.00"), texts(row(rows, 7)));
        row(rows, 6).findViewById(R.id.tv_home_header_section_3).performClick(); // 特价
        // The 特价 tab has only two pairs: seven header rows, rows 7 and 8, and the 没有更多了 footer at
        // row 9, 10 in all.
        waitFor(() -> count(rows) == 10 && texts(row(rows, 9)).contains("没有更多了"));
        assertEquals(Arrays.asList("百褶半身裙", "¥139.00", "羊毛圆领毛衣", "¥359.00"), texts(row(rows, 7)));

        row(rows, 1).findViewById(R.id.rl_home_header_2_item_2).performClick();
        assertEquals("2", started(HomeNaviSecondActivity.class).getStringExtra("navigation_id"));
        row(rows, 2).findViewById(R.id.iv_home_header_3_item).performClick();
        assertEquals("1", started(HomeStyleActivity.class).getStringExtra("style_id"));

        // the drawer: 女装 reloads the page for it, from its newest products
        RecyclerView drawer = home.findViewById(R.id.dl_home_content);
        waitFor(() -> count(drawer) == 3);
        row(drawer, 2).findViewById(R.id.ll_style_item).performClick();
        // Choosing 女装 rebuilds the page for that type: it has two styles, so the header shrinks to
        // five rows and products start at row 5, with 11 rows in all.
        waitFor(() -> count(rows) == 11);
        assertEquals("2", SPCache.getString("app_style", ""));
        assertEquals(Arrays.asList("优雅通勤", "甜美约会"), Arrays.asList(texts(row(rows, 2)).get(0), texts(row(rows, 3)).get(0)));
        assertEquals(Arrays.asList("雪纺印花连衣裙", "¥239.00", "收腰衬衫裙", "¥279.00"), texts(row(rows, 5)));
    }

    @Test
    public void navigationPagesShowTheirBrandsAndProducts() throws Exception {
        HomeNaviFirstActivity first = start(HomeNaviFirstActivity.class, "navigation_id", "1");
        RecyclerView products = list(first, R.id.recycler_view);
        // Row 0 is the brand's advert; row 1 shows the first product's name, description and
        // price, and the buy button on row 2 opens product 102.
        waitFor(() -> count(products) == 6); // the brand's advert, then its five products
        assertEquals(Arrays.asList("碎花雪纺连衣裙", "碎花雪纺连衣裙，舒适面料，做工精细。", "¥259.00"), texts(row(products, 1)).subList(0, 3));
        row(products, 2).findViewById(R.id.tv_home_navi_first_item_buy).performClick();
        assertEquals("102", started(GoodsDetailActivity.class).getStringExtra("product_id"));

        HomeNaviSecondActivity second = start(HomeNaviSecondActivity.class, "navigation_id", "2");
        RecyclerView brands = second.findViewById(R.id.recycler_view);
        // The new-brands strip is one row; each discounted brand is a row of its own, and tapping
        // the last one opens brand 1.
        waitFor(() -> count(brands) == 5); // advert, the new brands, three discounted brands
        assertEquals(Arrays.asList("北极光", "山岚", "素简"), texts(row(brands, 1)));
        assertEquals(Arrays.asList("山岚", "拾光", "云服"), rowTexts(brands, 2, 5));
        row(brands, 4).performClick();
        assertEquals("1", started(BrandHomeActivity.class).getStringExtra("brand_id"));

        HomeNaviThirdActivity third = start(HomeNaviThirdActivity.class, "navigation_id", "3");
        RecyclerView street = list(third, R.id.recycler_view);
        waitFor(() -> count(street) == 3);
        assertEquals(Arrays.asList("纯棉圆领T恤", "¥99.00", "针织连衣裙", "¥329.00"), texts(row(street, 0)).subList(0, 4));
        row(street, 1).findViewById(R.id.iv_home_navi_third_item).performClick();
        assertEquals("3", started(BrandHomeActivity.class).getStringExtra("brand_id"));

        // An unknown navigation id loads nothing and only shows the 导航不存在 toast.
        start(HomeNaviThirdActivity.class, "navigation_id", "9");
        waitFor(() -> "导航不存在".equals(toast()));
    }

    @Test
    public void stylePageShowsBrandsSortChipsAndPairsOfProducts() throws Exception {
        HomeStyleActivity style = start(HomeStyleActivity.class, "style_id", "3");
        RecyclerView rows = list(style, R.id.loader_recycler_view_style);
        // picture, four brands, the type chips, four rows of two, "no more"
        waitFor(() -> count(rows) == 11 && texts(row(rows, 10)).contains("没有更多了"));
        assertEquals(Arrays.asList("全部", "连衣裙", "半身裙", "外套", "风衣"), texts(row(rows, 5)));
        assertEquals(Arrays.asList("TIME", "收腰衬衫裙", "¥279.00", "AURORA", "碎花雪纺连衣裙", "¥259.00"), texts(row(rows, 6)));
        // Picking the 外套 chip reloads with one pair: six header rows, the pair at row 6 and the
        // footer, 8 rows; the second product of that pair is 122.
        click(row(rows, 5), "外套");
        waitFor(() -> count(rows) == 8 && texts(row(rows, 7)).contains("没有更多了"));
        assertEquals(Arrays.asList("YUNFU", "双排扣毛呢外套", "¥599.00", "TIME", "短款羽绒外套", "¥899.00"), texts(row(rows, 6)));
        row(rows, 6).findViewById(R.id.ll_home_goods_2).performClick();
        assertEquals("122", started(GoodsDetailActivity.class).getStringExtra("product_id"));
    }

    @Test
    public void sortShowsCategoriesAndBrandsByPinyin() throws Exception {
        SortActivity sort = open(SortActivity.class, new Intent(app(), SortActivity.class));
        TabLayout tabs = sort.findViewById(R.id.tl_home_sort);
        assertEquals("品类", tabs.getTabAt(0).getText().toString());
        List<Fragment> pages = sort.getSupportFragmentManager().getFragments();
        RecyclerView categories = pages.get(0).getView().findViewById(R.id.recycler_category);
        waitFor(() -> count(categories) == 4);
        // Tapping the 女士裙装 category unfolds one row of its children under it, taking 4 rows to 5;
        // the second child opens type 22.
        row(categories, 2).performClick(); // 女士裙装
        waitFor(() -> count(categories) == 5);
        assertEquals(Arrays.asList("连衣裙", "半身裙"), texts(row(categories, 3)));
        row(categories, 3).findViewById(R.id.ll_sort_child_item_2).performClick(); // 半身裙
        assertEquals("22", started(GoodsListActivity.class).getStringExtra("type_id"));

        RecyclerView brands = pages.get(1).getView().findViewById(R.id.rv_home_brand);
        waitFor(() -> count(brands) == 5);
        // Brands are grouped under their first pinyin letter, the letter row printed before the
        // first brand of each group, so five rows hold three letters and five brands.
        assertEquals(Arrays.asList("B", "AURORA / 北极光", "S", "MOUNTAIN MIST / 山岚", "TIME / 拾光", "SIMPLE / 素简",
                "Y", "YUNFU / 云服"), rowTexts(brands, 0, 5));
        View bar = pages.get(1).getView().findViewById(R.id.home_brand_sidebar);
        // A touch a little above the bottom of the letter sidebar selects Y, and the letter is
        // shown in the overlay text view.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 24.5f / 27, 0));
        assertEquals("Y", ((TextView) pages.get(1).getView().findViewById(R.id.tv_home_brand_dialog)).getText().toString());
        row(brands, 4).findViewById(R.id.rl_home_brand_item).performClick();
        assertEquals("1", started(BrandHomeActivity.class).getStringExtra("brand_id"));
    }

    /**
     * Brands whose pinyin does not start with a letter carry # and sort after lettered ones; among
     * themselves they compare by the full pinyin, so 1st comes before 2nd.
     */
    @Test
    public void brandsOutsideAToZSortAfterTheOthersAndByPinyinAmongThemselves() {
        PinyinComparator order = new PinyinComparator();
        HomeSortBrandModel.DataBean first = brand("1st"), second = brand("2nd"), lettered = brand("aurora");
        assertTrue(order.compare(first, second) < 0);
        assertTrue(order.compare(second, first) > 0);
        assertTrue(order.compare(first, lettered) > 0);
    }

    /**
     * Builds a brand as the sort screen sees it: first-letter key is the uppercased first
     * character for a letter, # otherwise; charAt throws on an empty pinyin.
     */
    private static HomeSortBrandModel.DataBean brand(String pinyin) {
        HomeSortBrandModel.DataBean brand = new HomeSortBrandModel.DataBean();
        brand.setPinYin(pinyin);
        brand.setFirstPinYin(Character.isLetter(pinyin.charAt(0)) ? pinyin.substring(0, 1).toUpperCase() : "#");
        return brand;
    }

    @Test
    public void goodsListOfATypeSortsAndFilters() throws Exception {
        // A bare activity stands in as the caller, since newInstance needs a context to start
        // from; empty type and brand ids list all goods.
        Activity host = open(Activity.class, new Intent());
        GoodsListActivity.newInstance(host, "", "");
        GoodsListActivity goods = follow(GoodsListActivity.class);
        RecyclerView rows = list(goods, R.id.loader_recycler_view_goods_list);
        // Pages of ten plus a footer: 11 rows, then 21 after scrolling to row 10.
        waitFor(() -> count(rows) == 11);
        row(rows, 10);
        waitFor(() -> count(rows) == 21);
        goods.findViewById(R.id.ll_brand_goods_header_filter).performClick();
        Intent filter = started(PriceFilterActivity.class);
        // Cancelling the price filter must leave the list as it was, so the next page still
        // follows on: 24 rows, 23 goods and the footer.
        shadowOf(goods).receiveResult(filter, Activity.RESULT_CANCELED, null);
        row(rows, 20);
        waitFor(() -> count(rows) == 24);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 23; i++) {
            names.add(((TextView) row(rows, i).findViewById(R.id.tv_collect_goods_name_item)).getText().toString());
        }
        // All 23 names differ, so no page was loaded twice or restarted by the cancelled filter.
        assertEquals(23, names.size());

        GoodsListActivity.newInstance(host, "", "11");
        GoodsListActivity shirts = follow(GoodsListActivity.class);
        RecyclerView tees = list(shirts, R.id.loader_recycler_view_goods_list);
        // Type 11 has three goods and the 没有更多了 footer; sorting by price puts 印花短袖T恤 first.
        waitFor(() -> count(tees) == 4 && texts(row(tees, 3)).contains("没有更多了"));
        shirts.findViewById(R.id.ll_brand_goods_header_price).performClick();
        waitFor(() -> count(tees) == 4 && texts(row(tees, 0)).contains("印花短袖T恤"));
    }

    @Test
    public void collectionsListEditChooseAllAndDeleteGoodsAndBrands() throws Exception {
        Store.Account me = signedIn("13800000171", "pw");
        // Each product id also yields a liked brand, its id being the id after its first two
        // characters: 101 gives brand 1 and 102 brand 2. Inserting at index 0 puts the later seed
        // first.
        for (String id : new String[]{"101", "102"}) {
            Store.Collect collect = new Store.Collect();
            collect.collectId = store().nextId();
            collect.accountId = me.accountId;
            collect.productId = id;
            store().collects.add(0, collect);
            Store.LikeBrand like = new Store.LikeBrand();
            like.id = store().nextId();
            like.accountId = me.accountId;
            like.brandId = id.substring(2);
            store().likeBrands.add(0, like);
        }
        CollectionActivity page = open(CollectionActivity.class, new Intent(app(), CollectionActivity.class));
        List<Fragment> tabs = page.getSupportFragmentManager().getFragments();
        View goods = tabs.get(0).getView(), brands = tabs.get(1).getView();
        assertTrue(tabs.get(1) instanceof CollectBrandFragment);
        RecyclerView goodsRows = goods.findViewById(R.id.recycler_collect), brandRows = brands.findViewById(R.id.recycler_collect);
        // Both tabs load at once; each shows the two seeded rows for this account.
        waitFor(() -> count(goodsRows) == 2 && count(brandRows) == 2);
        assertEquals(Arrays.asList("北极光", "印花短袖T恤", "¥129.00"), texts(row(goodsRows, 0)));
        assertEquals(Arrays.asList("北极光", "云服"), rowTexts(brandRows, 0, 2));
        row(brandRows, 1).performClick();
        assertEquals("1", started(BrandHomeActivity.class).getStringExtra("brand_id"));

        // One edit button switches both tabs into edit mode, showing each tab's bottom bar.
        page.findViewById(R.id.iv_special_toolbar_collect_right).performClick();   // edit: both tabs
        idle();
        assertEquals(View.VISIBLE, goods.findViewById(R.id.rl_collect_bottom).getVisibility());
        assertEquals(View.VISIBLE, brands.findViewById(R.id.rl_collect_bottom).getVisibility());
        goods.findViewById(R.id.iv_collect_delete).performClick();
        // Deleting with nothing chosen only shows a toast and removes nothing.
        assertEquals("请先选择要取消收藏的商品", toast());
        row(goodsRows, 0).findViewById(R.id.iv_collect_goods_choose_item).performClick();
        goods.findViewById(R.id.iv_collect_delete).performClick();
        // After a delete the tab reloads with one row and leaves edit mode, hiding the bottom bar;
        // the account's remaining collect is product 101.
        waitFor(() -> count(goodsRows) == 1 && goods.findViewById(R.id.rl_collect_bottom).getVisibility() == View.GONE);
        assertEquals("101", store().collects.stream().filter(c -> c.accountId.equals(me.accountId)).findFirst().get().productId);

        // Edit mode is entered again because the delete left it.
        page.findViewById(R.id.iv_special_toolbar_collect_right).performClick();
        idle();
        brands.findViewById(R.id.tv_collect).performClick();                       // choose all
        brands.findViewById(R.id.iv_collect_delete).performClick();
        waitFor(() -> count(brandRows) == 0);
        // Choosing all and deleting empties the whole liked-brand store, since this account held
        // every seeded like.
        assertTrue(store().likeBrands.isEmpty());
        TextView all = brands.findViewById(R.id.tv_collect);                       // the reload clears "all"
        // After the reload the choose-all control shows its unchosen icon again, checked through
        // the resource the drawable was made from.
        assertEquals(R.mipmap.ic_car_unchoose_bg, shadowOf(all.getCompoundDrawables()[0]).getCreatedFromResId());
        row(goodsRows, 0).findViewById(R.id.ll_collect_goods_item).performClick();
        assertEquals("101", started(GoodsDetailActivity.class).getStringExtra("product_id"));
    }
}
