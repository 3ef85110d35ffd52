/*
 * Seeds sign-ins on the two previous days, then checks that the sign-in screen shows their count
 * and history. Signing in once must raise both to 3 and disable the button. A second attempt the
 * same day must be refused and leave the store unchanged. A fresh account shows a zero count and
 * the empty-history text.
 */
package com.dranoren.yunfu.extras;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.home.v2.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import yunfu.stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily sign-in: today's state, the count, the history, once a day. */
public class SignInTest extends ShopTest {

    @Test
    public void signsInOnceADay() throws Exception {
        Store.Account me = signedIn("13800001001", "pw");
        // Each earlier record lies 1 or 2 days of 86,400,000 ms before now, so neither falls on
        // today and the button starts enabled.
        for (int daysAgo = 2; daysAgo >= 1; daysAgo--) {
            Store.SignIn earlier = new Store.SignIn();
            earlier.accountId = me.accountId;
            earlier.signTime = System.currentTimeMillis() - daysAgo * 86400000L;
            store().signIns.add(earlier);
        }
        SignInActivity screen = open(SignInActivity.class, new Intent(app(), SignInActivity.class));
        waitFor(() -> screen.findViewById(R.id.sign_in_yrn_img).isEnabled() && history(screen) == 2);
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("2次，继续加油！"));

        screen.findViewById(R.id.sign_in_yrn_img).performClick();
        waitFor(() -> texts(screen.findViewById(android.R.id.content)).contains("3次，继续加油！") && history(screen) == 3);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.sign_in_yrn_img).isEnabled());
        assertEquals(3, store().signIns.size());

        // a second sign-in the same day: the stand-in refuses it, a new visit shows it done
        screen.findViewById(R.id.sign_in_yrn_img).performClick();
        // performClick runs the listener whatever the enabled state, so the tap above still goes
        // out, and the refusal toast comes back with the store count staying at 3.
        waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, store().signIns.size());
        SignInActivity again = open(SignInActivity.class, new Intent(app(), SignInActivity.class));
        waitFor(() -> texts(again.findViewById(android.R.id.content)).contains("3次，继续加油！"));
        // Settling after the count appears lets the button's state be applied before it is
        // checked.
        settle();
        assertFalse(again.findViewById(R.id.sign_in_yrn_img).isEnabled());
    }

    private static int history(SignInActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.sign_in_loadrcv)).getAdapter().getItemCount();
    }

    @Test
    public void aNewUserHasNoHistory() throws Exception {
        signedIn("13800001002", "pw");
        SignInActivity screen = open(SignInActivity.class, new Intent(app(), SignInActivity.class));
        waitFor(() -> screen.findViewById(R.id.sign_in_yrn_img).isEnabled() && texts(screen.findViewById(android.R.id.content))
                .containsAll(java.util.Arrays.asList("0次，继续加油！", "还没有签到记录")));
    }
}
