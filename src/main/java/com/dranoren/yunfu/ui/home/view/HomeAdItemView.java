/*
 * Supplies the auto-scrolling advert banner as a header item of the home list. It builds a new
 * HomeAdAdapter over the given advert list on each bind, and it passes banner clicks on to the ad
 * listener held by the HomePinnedRecyclerAdapter given at construction.
 */
package com.dranoren.yunfu.ui.home.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.HomeAdAdapter;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.dranoren.yunfu.ui.home.model.HomeHeaderModel;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.List;

public class HomeAdItemView implements RecyclerArrayAdapter.ItemView {

    private List<HomeHeaderModel.DataBean.AdvertListBean> data;
    private RollPagerView rollPagerView;
    private HomeAdAdapter adAdapter;
    private HomePinnedRecyclerAdapter adapter;

    public HomeAdItemView(List<HomeHeaderModel.DataBean.AdvertListBean> data, HomePinnedRecyclerAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_header_1, parent, false);
    }

    /**
     * Each bind looks up the banner in the view it is given and gives it a new HomeAdAdapter over
     * the same data list. The previous adapter is then no longer referenced here.
     */
    @Override
    public void onBindView(View headerView) {
        rollPagerView = (RollPagerView) headerView.findViewById(R.id.rpv_home_ad);
        // 2000 is passed as the autoplay delay and 500 as the page animation duration.
        rollPagerView.setPlayDelay(2000);
        rollPagerView.setAnimationDurtion(500);
        adAdapter = new HomeAdAdapter(rollPagerView, data);
        rollPagerView.setAdapter(adAdapter);
        // The indicator dots use colorPrimary for the current page and white for the others.
        rollPagerView.setHintView(new ColorPointHintView(headerView.getContext(), headerView.getContext().getResources()
                .getColor(R.color.colorPrimary), Color.WHITE));
        adAdapter.setOnAdItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeHeaderModel.DataBean.AdvertListBean model = (HomeHeaderModel.DataBean.AdvertListBean) v.getTag();
                // The outer adapter's listener is read at click time, so a listener set after
                // binding still takes effect. The same view is passed on, so that listener can
                // read the advert stored in its tag.
                if (adapter != null && adapter.getOnAdItemListener() != null) {
                    adapter.getOnAdItemListener().onClick(v);
                }
            }
        });
    }

}
