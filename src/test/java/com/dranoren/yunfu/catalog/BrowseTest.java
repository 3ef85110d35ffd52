/*
 * Catalog tests for the style page, the sort tab's categories, search with hot words and history,
 * and the goods list with sorting, price filter, paging and refresh. The lists are
 * LoaderRecyclerView wrappers, and their row counts include a footer row. For example, a
 * goods-list count of 11 is 10 products plus the footer, 21 is two pages, and 24 is 23 products
 * plus the "没有更多了" footer. Helpers such as count, row, texts and started come from the base class.
 */
package com.dranoren.yunfu.catalog;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.PriceFilterActivity;
import com.dranoren.yunfu.ui.brand.v2.activity.GoodsListActivity;
import com.dranoren.yunfu.ui.home.activity.SearchGoodsActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeStyleActivity;
import com.dranoren.yunfu.ui.home.v2.activity.SortActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.LoaderRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The style page, the sort tab, search and the goods list. */
public class BrowseTest extends CatalogCase {

    private static RecyclerView list(Activity activity, int id) {
        // The rows live in the wrapper's inner RecyclerView.
        return ((LoaderRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    @Test
    public void stylePageShowsTheProductsOfAStyleByIdOrByName() throws Exception {
        // A bare host activity launches screens through their static newInstance methods.
        Activity host = open(Activity.class, new Intent());
        HomeStyleActivity.newInstance(host, "3");
        HomeStyleActivity style = follow(HomeStyleActivity.class);
        RecyclerView products = list(style, R.id.recycler_view);
        // Style "3" has seven products, and the second one opens product 105.
        waitFor(() -> count(products) == 7);
        assertEquals("优雅通勤", title(style));
        assertEquals(Arrays.asList("收腰衬衫裙", "279.00"), texts(row(products, 0)));
        row(products, 1).performClick();
        assertEquals("105", started(GoodsDetailActivity.class).getStringExtra("product_id"));

        // A style looked up by a name that does not exist shows a toast and an empty list.
        HomeStyleActivity.newInstance(host, "", "不存在的风格", "ad");
        HomeStyleActivity unknown = follow(HomeStyleActivity.class);
        waitFor(() -> "款式不存在".equals(toast()));
        assertEquals(0, count(list(unknown, R.id.recycler_view)));
    }

    @Test
    public void sortTabShowsTheCategoriesOfEachTopTypeAndOpensTheGoodsOfOne() throws Exception {
        SortActivity sort = open(SortActivity.class, new Intent(app(), SortActivity.class));
        TabLayout tabs = sort.findViewById(R.id.tl_home_sort);
        // Each top-level type becomes one tab.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("男装", tabs.getTabAt(0).getText().toString());
        assertEquals("女装", tabs.getTabAt(1).getText().toString());
        // The first fragment belongs to the first tab, 男装.
        Fragment men = sort.getSupportFragmentManager().getFragments().get(0);
        RecyclerView categories = men.getView().findViewById(R.id.recycler_category);
        waitFor(() -> count(categories) == 2);
        row(categories, 0).performClick(); // 男士上装 opens: T恤 衬衫 卫衣 夹克, then 毛衣
        // Two category rows plus the two rows of children make 4.
        waitFor(() -> count(categories) == 4);
        assertEquals(Arrays.asList("T恤", "衬衫", "卫衣", "夹克"), texts(row(categories, 1)));
        assertEquals(Arrays.asList("毛衣"), texts(row(categories, 2)));
        // The second item in that row of children is 衬衫, whose type id is "12".
        row(categories, 1).findViewById(R.id.ll_sort_child_item_2).performClick();
        Intent shirts = started(GoodsListActivity.class);
        assertEquals("12", shirts.getStringExtra("type_id"));

        GoodsListActivity goods = open(GoodsListActivity.class, shirts);
        RecyclerView rows = list(goods, R.id.loader_recycler_view_goods_list);
        // Two shirts plus the footer make 3.
        waitFor(() -> count(rows) == 3 && texts(row(rows, 2)).contains("没有更多了"));
        assertEquals("衬衫", title(goods));
        assertEquals(Arrays.asList("修身商务衬衫", "亚麻短袖衬衫"), names(rows, 2));
    }

    /**
     * The names of the first n rows. Callers pass a count that leaves out the footer.
     */
    private static List<String> names(RecyclerView rows, int n) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(((android.widget.TextView) row(rows, i).findViewById(R.id.tv_collect_goods_name_item)).getText().toString());
        }
        return out;
    }

    @Test
    public void searchOffersHotWordsHistoryAndMatchingTypes() throws Exception {
        // A controller is kept so the test can later stop and restart the page as if returning to
        // it.
        ActivityController<SearchGoodsActivity> page = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent(app(), SearchGoodsActivity.class)).setup();
        SearchGoodsActivity search = page.get();
        RecyclerView rows = search.findViewById(R.id.rv_search_name);
        // The page opens with two rows, recent searches (empty) and hot words.
        waitFor(() -> count(rows) == 2);
        assertEquals(Arrays.asList("最近搜索", "热门搜索", "T恤", "连衣裙", "衬衫", "外套", "卫衣"), rowTexts(rows, 0, 2));

        EditText word = search.findViewById(R.id.et_search_toolbar);
        word.setText("裙");
        // Typing filters the matching types, and "衬" matches a single one.
        waitFor(() -> count(rows) == 2 && rowTexts(rows, 0, 2).equals(Arrays.asList("连衣裙", "半身裙")));
        word.setText("衬");
        waitFor(() -> count(rows) == 1);
        click(row(rows, 0), "衬衫");
        Intent byType = started(GoodsListActivity.class);
        assertEquals("12", byType.getStringExtra("type_id"));
        // Tapping a type saves its name in the comma-separated history.
        assertEquals("衬衫", SPCache.getString("search_content", ""));

        word.setText("连衣裙");
        search.findViewById(R.id.tv_search).performClick();
        Intent byWord = started(GoodsListActivity.class);
        assertEquals("连衣裙", byWord.getStringExtra("search_name"));
        GoodsListActivity dresses = open(GoodsListActivity.class, byWord);
        RecyclerView found = list(dresses, R.id.loader_recycler_view_goods_list);
        // Four dresses plus the footer make 5.
        waitFor(() -> count(found) == 5);
        assertEquals(Arrays.asList("雪纺印花连衣裙", "收腰衬衫裙", "碎花雪纺连衣裙", "针织连衣裙"), names(found, 4));

        // an empty search: every product, titled 搜索结果; the history keeps its words
        word.setText("");
        search.findViewById(R.id.tv_search).performClick();
        GoodsListActivity all = follow(GoodsListActivity.class);
        // Ten products plus the footer make 11.
        waitFor(() -> count(list(all, R.id.loader_recycler_view_goods_list)) == 11);
        assertEquals("搜索结果", title(all));
        // The empty search adds nothing to the history.
        assertEquals("衬衫,连衣裙", SPCache.getString("search_content", ""));

        // back on the search page: the history, a hot word, clearing the history
        page.pause().stop().restart().start().resume();
        // After the restart, the history row shows the recent words in the order they were saved.
        assertEquals(Arrays.asList("最近搜索", "衬衫", "连衣裙"), rowTexts(rows, 0, 1));
        click(row(rows, 1), "外套");
        assertEquals("外套", started(GoodsListActivity.class).getStringExtra("search_name"));
        // A tapped hot word is appended to the history.
        assertEquals("衬衫,连衣裙,外套", SPCache.getString("search_content", ""));
        // The delete icon clears both the history row and the stored history.
        row(rows, 0).findViewById(R.id.iv_search_init_delete).performClick();
        assertEquals(Arrays.asList("最近搜索"), rowTexts(rows, 0, 1));
        assertEquals("", SPCache.getString("search_content", ""));
    }

    @Test
    public void goodsListSortsFiltersRefreshesAndLoadsMore() throws Exception {
        Activity host = open(Activity.class, new Intent());
        // Empty arguments list every product.
        GoodsListActivity.newInstance(host, "", "", "");
        GoodsListActivity goods = follow(GoodsListActivity.class);
        RecyclerView rows = list(goods, R.id.loader_recycler_view_goods_list);
        waitFor(() -> count(rows) == 11);
        assertEquals("加绒连帽卫衣", names(rows, 1).get(0));
        // Reaching the footer row loads the next page, as the count going from 11 to 21 shows.
        row(rows, 10);
        waitFor(() -> count(rows) == 21);
        row(rows, 20);
        waitFor(() -> count(rows) == 24 && texts(row(rows, 23)).contains("没有更多了"));

        // back to top
        View top = goods.findViewById(R.id.iv_goods_list_top);
        // The back-to-top button shows once the list has scrolled, and disappears after it is
        // used.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        waitFor(() -> top.getVisibility() == View.GONE);

        // Sorting by popularity reloads page one.
        goods.findViewById(R.id.ll_brand_goods_header_hot).performClick();
        waitFor(() -> count(rows) == 11);
        assertEquals(Arrays.asList("印花短袖T恤", "直筒牛仔裤"), names(rows, 2));
        // A second click on price reverses the order the first click gave.
        goods.findViewById(R.id.ll_brand_goods_header_price).performClick();
        waitFor(() -> count(rows) == 11 && names(rows, 1).get(0).equals("双面羊绒大衣"));
        goods.findViewById(R.id.ll_brand_goods_header_price).performClick();
        waitFor(() -> count(rows) == 11 && names(rows, 1).get(0).equals("条纹长袖T恤"));

        // the price filter, once left without a choice: the next page neither repeats nor reorders
        goods.findViewById(R.id.ll_brand_goods_header_new).performClick();
        // Sorting by newest brings back the original order, and one more page is loaded before the
        // filter is opened.
        waitFor(() -> count(rows) == 11 && names(rows, 1).get(0).equals("加绒连帽卫衣"));
        row(rows, 10);
        waitFor(() -> count(rows) == 21);
        goods.findViewById(R.id.ll_brand_goods_header_filter).performClick();
        Intent filter = started(PriceFilterActivity.class);
        // A cancelled filter must not reset paging. Page three then adds the last 3 products, and
        // all 23 names stay distinct.
        shadowOf(goods).receiveResult(filter, Activity.RESULT_CANCELED, null);
        row(rows, 20);
        waitFor(() -> count(rows) == 24);
        assertEquals(23, new HashSet<>(names(rows, 23)).size());

        goods.findViewById(R.id.ll_brand_goods_header_filter).performClick();
        PriceFilterActivity prices = open(PriceFilterActivity.class, started(PriceFilterActivity.class));
        // The 100 to 200 range leaves 8 products, plus the footer for 9.
        prices.findViewById(R.id.tv_price_filter_2).performClick(); // 100-200
        shadowOf(goods).receiveResult(filter, shadowOf(prices).getResultCode(), shadowOf(prices).getResultIntent());
        waitFor(() -> count(rows) == 9);
        assertEquals(Arrays.asList("加绒连帽卫衣", "直筒牛仔裤", "印花短袖T恤", "高腰A字半身裙", "修身商务衬衫", "百褶半身裙",
                "亚麻短袖衬衫", "牛仔半身裙"), names(rows, 8));

        // pull to refresh: page 1 again, with what the shop holds now
        store().product("102").status = "0";
        // Product 102 is hidden through its status "0", and the finally block restores it so that
        // later tests see the full catalog.
        try {
            goods.onRefresh();
            // The refreshed page one holds 7 products plus the footer.
            waitFor(() -> count(rows) == 8);
            assertTrue(!names(rows, 7).contains("印花短袖T恤"));
        } finally {
            store().product("102").status = "1";
        }
    }
}
