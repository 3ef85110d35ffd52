/*
 * Opens the customer service screen and taps each of its two phone numbers, checking that the dial
 * intent carries the number exactly as displayed.
 */
package com.dranoren.yunfu.extras;

import android.content.Intent;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Customer service: each phone number opens the dialer with it. */
public class CustomerServiceTest extends ShopTest {

    @Test
    public void phoneNumbersOpenTheDialer() {
        CustomerServiceActivity screen = open(CustomerServiceActivity.class, new Intent(app(), CustomerServiceActivity.class));
        for (int id : new int[]{R.id.tv_cs_phone1, R.id.tv_cs_phone2}) {
            TextView phone = (TextView) screen.findViewById(id);
            phone.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the one
            // started by its own click.
            Intent dial = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + phone.getText(), dial.getDataString());
        }
    }
}
