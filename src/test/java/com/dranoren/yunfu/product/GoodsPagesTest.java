/*
 * Robolectric tests of pages reached from the product detail page: the paged all-comments list,
 * the description opened by pulling past the end of the goods scroll, and a rating sent through
 * BaseModel that then heads the product's comments. Pages are opened with GoodsDetailTest.product,
 * and the launched page is reached with follow. The rating test writes a received order straight
 * into the stub store and sends the request itself before checking what the page shows for product
 * 101.
 */
package com.dranoren.yunfu.product;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsCommentActivity;
import com.dranoren.yunfu.ui.brand.GoodsDescriActivity;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import yunfu.stub.Store;

import static com.dranoren.yunfu.product.GoodsDetailTest.product;
import static com.dranoren.yunfu.product.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All comments, the description, and the comments the order rating adds. */
public class GoodsPagesTest extends ShopTest {

    @Test
    public void allCommentsPageLoadsTenAPageUntilNoMore() throws Exception {
        GoodsDetailActivity page = product("101");
        page.findViewById(R.id.tv_goods_home_comment_all).performClick();
        GoodsCommentActivity comments = follow(GoodsCommentActivity.class);
        final RecyclerView list = ((LoaderRecyclerView) comments.findViewById(R.id.recycler_view)).getRecyclerView();
        final RecyclerArrayAdapter<?> rows = (RecyclerArrayAdapter<?>) list.getAdapter();
        // The first page brings 10 of product 101's 12 comments.
        waitFor(() -> rows.getCount() == 10);
        assertTrue(texts(list).contains("小云"));

        list.scrollToPosition(rows.getItemCount() - 1);   // the "more" footer asks for page 2
        // Page 2 holds the other 2, making 12; scrolling to the end again must not load more.
        waitFor(() -> rows.getCount() == 12);
        list.scrollToPosition(rows.getItemCount() - 1);
        settle();
        assertEquals(12, rows.getCount());
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("七七", "阿飞")));
    }

    @Test
    public void pullingUpAtTheEndOpensTheDescriptionWhichTheDetailTabAlsoShows() throws Exception {
        // The detail tab and the description page are both expected to load exactly this HTML.
        String html = "<html><head></head><body><p>纯棉圆领T恤</p><p>面料：棉。洗涤：手洗。</p></body></html>";
        GoodsDetailActivity page = product("101");
        WebView tab = (WebView) page.findViewById(R.id.wv_goods_detail_more);
        assertEquals(html, shadowOf(tab).getLastLoadDataWithBaseURL().data);

        ScrollView goods = (ScrollView) page.findViewById(R.id.dsv_goods_home);
        // Scrolls to the bottom of the content, then the finger moves up from y 900 to 650,
        // pulling past the end.
        goods.scrollTo(0, goods.getChildAt(0).getMeasuredHeight());
        drag(goods, 900, 650);
        GoodsDescriActivity description = follow(GoodsDescriActivity.class);
        WebView web = (WebView) description.findViewById(R.id.wv_goods_descri);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        drag(web, 100, 400);   // pulling down at its top closes it
        assertTrue(description.isFinishing());
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Only a down and an up event 100 ms apart at x 100, with no moves between, so a pull is
        // judged from these two points alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void aRatingSentByTheAppShowsFirstOnTheProductPage() throws Exception {
        Store.Account account = signedIn("13900000011", "pw");
        // The new comment must show this nickname as its author.
        account.nickName = "评价者";
        Store.Order order = new Store.Order();   // received, as confirming the receipt leaves it
        order.orderId = store().nextId();
        order.accountId = account.accountId;
        order.status = 3;
        Store.OrderLine line = new Store.OrderLine();
        line.detailId = store().nextId();
        line.skuId = "10103";
        line.productId = "101";
        line.num = 1;
        // isComment 1 lets the line be rated; a successful rating turns it into 2.
        line.isComment = 1;
        order.lines.add(line);
        store().orders.add(order);
        final List<String> answers = new ArrayList<>();
        // The error text or the response message is recorded, so each reply counts as exactly one
        // answer.
        OkHttpClientManager.ResultCallback<BaseModel> answer = new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                answers.add(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                answers.add(response.getMessage());
            }
        };
        for (String stars : new String[]{"0", "4", "5"}) {   // no stars, rated, rated again
            // Each send waits for its own answer, so answers line up with the star values: 0 is
            // refused, 4 is accepted, 5 is refused as the line is already rated.
            final int before = answers.size();
            BaseModel.sendGoodsCommentRequest(account.accountId, "10103", "101", line.detailId, stars, answer);
            waitFor(() -> answers.size() > before);
        }
        assertEquals(java.util.Arrays.asList("请选择评价星级", "操作成功", "该商品不能评价"), answers);
        assertEquals(2, line.isComment);

        GoodsDetailActivity page = product("101");
        // The count rises from 12 to 13, and the new comment comes first with its sku's colour and
        // size and 4 stars.
        assertEquals("商品评价（13）", text(page, R.id.tv_goods_home_comment_counter));
        View first = ((android.view.ViewGroup) page.findViewById(R.id.ll_goods_home_container)).getChildAt(0);
        assertTrue(texts(first).containsAll(java.util.Arrays.asList("评价者", "颜色分类：黑色，尺寸：M")));
        assertEquals(4f, ((android.widget.RatingBar) first.findViewById(R.id.rb_goods_comment_level_item)).getRating(), 0f);
    }
}
