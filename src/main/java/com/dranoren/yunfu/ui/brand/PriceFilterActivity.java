/*
 * Lets the user pick one of five price ranges and sends the chosen label back to the screen that
 * opened it. A launch helper starts the screen for a result from either a fragment or an activity.
 * A tap on any of the five labels returns that label's text under "filter_price" with RESULT_OK
 * and closes the screen.
 */
package com.dranoren.yunfu.ui.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;

public class PriceFilterActivity extends BaseActivity {
    private TextView tvPriceFilter1;
    private TextView tvPriceFilter2;
    private TextView tvPriceFilter3;
    private TextView tvPriceFilter4;
    private TextView tvPriceFilter5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_filter;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = getString(R.string.price_filter_activity);
        setTitle(getString(R.string.price_filter_activity));
        tvPriceFilter1 = (TextView) findViewById(R.id.tv_price_filter_1);
        tvPriceFilter2 = (TextView) findViewById(R.id.tv_price_filter_2);
        tvPriceFilter3 = (TextView) findViewById(R.id.tv_price_filter_3);
        tvPriceFilter4 = (TextView) findViewById(R.id.tv_price_filter_4);
        tvPriceFilter5 = (TextView) findViewById(R.id.tv_price_filter_5);
        // All five labels share the one onClick handler, which tells them apart by view id.
        tvPriceFilter1.setOnClickListener(this);
        tvPriceFilter2.setOnClickListener(this);
        tvPriceFilter3.setOnClickListener(this);
        tvPriceFilter4.setOnClickListener(this);
        tvPriceFilter5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The launching Intent is reused as the result Intent, so any extras it brought are
        // returned along with the price.
        Intent intent = getIntent();
        // If the id matches none of the five labels, an empty string is returned as the price.
        String price = "";
        switch (view.getId()) {
            case R.id.tv_price_filter_1:
                price = tvPriceFilter1.getText().toString();
                break;
            case R.id.tv_price_filter_2:
                price = tvPriceFilter2.getText().toString();
                break;
            case R.id.tv_price_filter_3:
                price = tvPriceFilter3.getText().toString();
                break;
            case R.id.tv_price_filter_4:
                price = tvPriceFilter4.getText().toString();
                break;
            case R.id.tv_price_filter_5:
                price = tvPriceFilter5.getText().toString();
                break;
            default:
                break;
        }
        intent.putExtra("filter_price", price);
        // RESULT_OK is sent on every tap; backing out without tapping gives the caller no
        // "filter_price".
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Started from the fragment, so the result is delivered to that fragment's onActivityResult
     * with this requestCode.
     */
    public static void newInstance(Fragment fgt, int requestCode) {
        Intent intent = new Intent(fgt.getActivity(), PriceFilterActivity.class);
        fgt.startActivityForResult(intent, requestCode);
    }

    /**
     * Started from the activity, so the result is delivered to that activity's onActivityResult.
     */
    public static void newInstance(Activity act, int requestCode) {
        Intent intent = new Intent(act, PriceFilterActivity.class);
        act.startActivityForResult(intent, requestCode);
    }
}
