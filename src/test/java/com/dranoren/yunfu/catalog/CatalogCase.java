package com.dranoren.yunfu.catalog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranoren.yunfu.ShopTest;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the catalogue's job tests: rows of a list as the user scrolls to them. */
public abstract class CatalogCase extends ShopTest {

    /** Scrolls the list to a row and returns its view, as it shows. */
    protected static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text of the rows from..to of a list. */
    protected static List<String> rowTexts(RecyclerView list, int from, int to) throws Exception {
        List<String> out = new java.util.ArrayList<>();
        for (int i = from; i < to; i++) {
            out.addAll(texts(row(list, i)));
        }
        return out;
    }

    /** Taps the shown text view that reads text. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent the app started last, checked to open the given screen. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The title the screen's toolbar shows. */
    protected static String title(Activity activity) {
        return ((android.widget.TextView) activity.findViewById(com.dranoren.yunfu.R.id.tv_main_toolbar_title)).getText().toString();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
