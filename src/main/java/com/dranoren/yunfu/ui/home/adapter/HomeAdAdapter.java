/*
 * Supplies the looping banner of a RollPagerView with advert images. getRealCount reports how many
 * adverts there are, and getView builds one page per advert, loading its image and tagging the
 * view with the advert bean. A single click listener, set through setOnAdItemListener, receives
 * the tapped view and can read the advert from its tag.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.model.HomeHeaderModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeAdAdapter extends LoopPagerAdapter {

    private List<HomeHeaderModel.DataBean.AdvertListBean> data;
    private View.OnClickListener onAdItemListener;

    public void setOnAdItemListener(View.OnClickListener onAdItemListener) {
        this.onAdItemListener = onAdItemListener;
    }

    /**
     * A null list is stored as an empty one, so getRealCount returns 0.
     */
    public HomeAdAdapter(RollPagerView viewPager, List<HomeHeaderModel.DataBean.AdvertListBean> data) {
        super(viewPager);
        if(data != null) {
            this.data = data;
        }else{
            this.data = new ArrayList<>();
        }
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_view_image_item,null);
        SimpleDraweeView iv = (SimpleDraweeView) adView.findViewById(R.id.my_image_view);
        // Position indexes data directly, so it has to lie between 0 and getRealCount() - 1.
        HomeHeaderModel.DataBean.AdvertListBean item = data.get(position);
        // The image is requested at full screen width by 180 dp, with the advert path appended to
        // the base advert URL.
        FrescoTool.loadImage(iv, Constants.ImageResource.BASE_AD_URL + item.getPath(), Tools
                .getScreenWidth(iv.getContext()), Tools.dip2px(iv.getContext(), 180));
        iv.setTag(item);
        // The listener is looked up at click time, so one set after the pages were built still
        // receives clicks. A null listener makes the tap do nothing.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAdItemListener != null){
                    onAdItemListener.onClick(v);
                }
            }
        });
        return adView;
    }

    @Override
    protected int getRealCount() {
        return data.size();
    }
}
