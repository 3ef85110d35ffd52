/*
 * Shows two customer-service phone numbers and opens the system dialer with a number when its text
 * view is tapped; ACTION_DIAL only fills in the number, and no call is placed until the user
 * confirms.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;

public class CustomerServiceActivity extends BaseActivity{

    private TextView tv_cs_phone1;
    private TextView tv_cs_phone2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "联系客服页";
        setTitle("联系客服");
        tv_cs_phone1 = (TextView) findViewById(R.id.tv_cs_phone1);
        tv_cs_phone2 = (TextView) findViewById(R.id.tv_cs_phone2);

        setListener(tv_cs_phone1);
        setListener(tv_cs_phone2);
    }

    /**
     * Reads the text at click time, so whatever the view holds then is dialed; empty or
     * whitespace-only text does nothing.
     */
    private void setListener(final TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = tv.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_number)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_number));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
