/*
 * Binds the home page banner: an auto-playing RollPagerView of ads plus a sign-in button. Both
 * clicks are forwarded to listeners held by the HomeAdapter.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdAdapter;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeAdModelV2;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.List;

public class HomeAdHolder extends RecyclerView.ViewHolder {

    private RollPagerView rollPagerView;
    private ImageView sign_in_home;
    private HomeAdAdapter adAdapter;

    public HomeAdHolder(View itemView) {
        super(itemView);
        rollPagerView = (RollPagerView) itemView.findViewById(R.id.rpv_home_ad);
        // Autoplay advances every 5000 ms with a 1000 ms page transition.
        rollPagerView.setPlayDelay(5000);
        rollPagerView.setAnimationDurtion(1000);
        sign_in_home = (ImageView) itemView.findViewById(R.id.sign_in_home);
    }

    public void bindData(List<HomeAdModelV2.DataBean> ads, HomeAdapter adapter) {
        // Each bind builds a new HomeAdAdapter over the given list and replaces the pager's
        // adapter and hint view, so rebinding resets the banner.
        adAdapter = new HomeAdAdapter(rollPagerView, ads);
        rollPagerView.setAdapter(adAdapter);

//      设置指示器
        rollPagerView.setHintView(new ColorPointHintView(itemView.getContext(), itemView.getContext().getResources().getColor(R.color.colorPrimary), 0xffffffff));
        adAdapter.setOnAdItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad clicks are dropped while the home adapter or its ad listener is missing.
                if (adapter != null && adapter.getOnAdItemListener() != null) {
                    adapter.getOnAdItemListener().onClick(v);
                }
            }
        });
        sign_in_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the adapter and its sign-in listener to be set before the button is
                // tapped.
                adapter.getOnSignInListener().onClick(v);
            }
        });
    }
}
