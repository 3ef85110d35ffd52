/*
 * Exercises the collection screen against a store seeded with three collected goods for one
 * signed-in account. A tapped row opens the goods detail with its product id. Edit mode is then
 * driven: the choose-all control toggles, single choices move the counter, and deleting with
 * nothing chosen only warns. Deleting two leaves one row and hides the bottom bar, and deleting
 * the last shows the empty view. The rows and row helpers read the RecyclerView through its
 * adapter, and row scrolls first so that the holder exists.
 */
package com.dranoren.yunfu.extras;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.v2.activity.CollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection tab: collected goods, edit, choose and choose all with the counter, delete. */
public class CollectionTest extends ShopTest {

    @Test
    public void collectedGoodsAreChosenDeletedAndOpened() throws Exception {
        Store.Account me = signedIn("13800007001", "pw");
        // Each collect is put at the head of the list, so the store ends up holding 105, 102, 101
        // in that order, and row 0 is expected to be 105.
        for (String productId : new String[]{"101", "102", "105"}) {
            Store.Collect collect = new Store.Collect();
            collect.collectId = store().nextId();
            collect.accountId = me.accountId;
            collect.productId = productId;
            store().collects.add(0, collect);
        }
        CollectionActivity tab = open(CollectionActivity.class, new Intent(app(), CollectionActivity.class));
        waitFor(() -> rows(tab) == 3);
        assertTrue(texts(row(tab, 0)).contains("碎花雪纺连衣裙"));
        row(tab, 0).performClick();
        Intent product = shadowOf(tab).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("105", product.getStringExtra("product_id"));

        // edit: choose one, all, none, then two; the counter follows
        tab.findViewById(R.id.iv_main_toolbar_right).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_collect_bottom).getVisibility());
        TextView counter = (TextView) tab.findViewById(R.id.tv_choose_num);
        tab.findViewById(R.id.iv_collect_delete).performClick();
        assertEquals("请先选择要取消收藏的商品", ShadowToast.getTextOfLatestToast());
        row(tab, 1).findViewById(R.id.iv_collect_goods_choose_item).performClick();
        assertEquals("1", counter.getText().toString());
        // The choose-all control toggles: with one chosen, a tap chooses all three, and a second
        // tap clears the counter back to 0.
        tab.findViewById(R.id.tv_collect).performClick();
        assertEquals("3", counter.getText().toString());
        tab.findViewById(R.id.tv_collect).performClick();
        assertEquals("0", counter.getText().toString());
        row(tab, 0).findViewById(R.id.iv_collect_goods_choose_item).performClick();
        row(tab, 2).findViewById(R.id.iv_collect_goods_choose_item).performClick();
        assertEquals("2", counter.getText().toString());

        // Rows 0 and 2 (105 and 101) go, so only 102 remains, both in the store for this account
        // and on screen, and edit mode ends with the bottom bar hidden.
        tab.findViewById(R.id.iv_collect_delete).performClick();
        waitFor(() -> rows(tab) == 1);
        assertEquals(1, store().collects.stream().filter(c -> c.accountId.equals(me.accountId)).count());
        assertTrue(texts(row(tab, 0)).contains("印花短袖T恤"));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_collect_bottom).getVisibility());

        // the last one goes: the empty page
        tab.findViewById(R.id.iv_main_toolbar_right).performClick();
        tab.findViewById(R.id.tv_collect).performClick();
        tab.findViewById(R.id.iv_collect_delete).performClick();
        waitFor(() -> tab.findViewById(R.id.rl_collect_empty).getVisibility() == View.VISIBLE);
    }

    private static int rows(CollectionActivity tab) {
        return ((RecyclerView) tab.findViewById(R.id.collection_rv)).getAdapter().getItemCount();
    }

    private static View row(CollectionActivity tab, int position) throws Exception {
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.collection_rv);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and allowed to settle first.
        rows.scrollToPosition(position);
        settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
