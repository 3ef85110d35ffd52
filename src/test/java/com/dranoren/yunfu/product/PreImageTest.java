/*
 * Robolectric tests of the picture preview opened from the product banner, run with native
 * graphics so the images really decode. The test opens product 101, clicks the banner view tagged
 * 1, reaches the preview, swipes one page on, then saves the shown picture twice, expecting
 * success and then a refusal. Preview pages are found by their position label, since a ViewPager's
 * child order need not match its item order.
 */
package com.dranoren.yunfu.product;

import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.PreImageActivity;
import com.dranoren.yunfu.widget.zoomable.ZoomableDraweeView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picture preview: decoding needs the host's real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreImageTest extends ShopTest {

    @Test
    public void bannerPictureOpensPreviewThatSwipesAndSavesTheShownPictureOnce() throws Exception {
        GoodsDetailActivity page = GoodsDetailTest.product("101");
        // Tag 1 opens the preview at item 1, whose label reads 2 / 3.
        tagged(page.findViewById(R.id.rpv_goods_ad), 1).performClick();
        PreImageActivity preview = follow(PreImageActivity.class);
        final ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_preimage);
        assertEquals(1, pager.getCurrentItem());

        final ZoomableDraweeView second = (ZoomableDraweeView) pageView(pager, "2 / 3").findViewById(R.id.zdv_pre);
        // The picture must have decoded before the swipe and the later checks.
        waitFor(() -> second.getHierarchy().hasImage());
        swipeLeft(pager);
        settle();
        assertEquals(2, pager.getCurrentItem());
        final ZoomableDraweeView shown = (ZoomableDraweeView) pageView(pager, "3 / 3").findViewById(R.id.zdv_pre);
        waitFor(() -> shown.getHierarchy().hasImage());

        preview.findViewById(R.id.fab_preimage_save).performClick();
        settle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // Expected under the public pictures folder in YunfuPics, with the file name as the test
        // spells it for the third picture of product 101.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YunfuPics/p101_3.jpg.jpg");
        assertTrue(saved.length() > 0);

        // Saving the same picture again is refused with a toast.
        preview.findViewById(R.id.fab_preimage_save).performClick();
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
    }

    /** One finger from x=300 to x=20 over 300 ms, as a person swipes. */
    private static void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        // Ten moves of 28 px, one every 30 ms, take x from 300 to 20 (300 − 10 × 28) at mid
        // height.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 30, MotionEvent.ACTION_MOVE, 300 - step * 28, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, 20, y, 0));
    }

    private static View pageView(ViewPager pager, String position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView label = (TextView) pager.getChildAt(i).findViewById(R.id.tv_pre_pager);
            if (position.equals(label.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        // No child showing the label fails the test, for example when that page is not laid out
        // yet.
        throw new AssertionError("no page " + position);
    }

    static View tagged(View root, Object tag) {
        // Same depth-first walk as labelled, but by tag; tag.equals is false for a null view tag,
        // and null comes back when nothing matches.
        if (tag.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
