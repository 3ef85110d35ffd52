/*
 * Feeds a looping RollPagerView banner with ad images. getRealCount reports how many ads exist,
 * and getView inflates a page for a position, loads that ad's image from BASE_AD_URL plus its
 * path, and forwards taps to one shared listener. Each image view carries its ad entry as its tag,
 * so that listener can tell which ad was tapped from v.getTag(). The ad list is fixed at
 * construction and never null.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.v2.model.HomeAdModelV2;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeAdAdapter extends LoopPagerAdapter {
    private List<HomeAdModelV2.DataBean> data;
    private View.OnClickListener onAdItemListener;

    public void setOnAdItemListener(View.OnClickListener onAdItemListener) {
        this.onAdItemListener = onAdItemListener;
    }

    public HomeAdAdapter(RollPagerView viewPager, final List<HomeAdModelV2.DataBean> data) {
        super(viewPager);
        // A null list becomes an empty one, so getRealCount returns 0 instead of failing.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
    }

    /*
    获取对应位置的view
    @param container
    @param position
    @return
    */

    public View getView(ViewGroup container, int position) {
        // Inflated with a null parent, so layout parameters declared on the item's root are
        // dropped.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_view_image_item, null);
        final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
        HomeAdModelV2.DataBean dataBean = data.get(position);
        // The requested height is screen width divided by 2.16, e.g. a 1080 px wide screen asks
        // for 1080 x 500.
        FrescoTool.loadImage(imageView, Constants.ImageResource.BASE_AD_URL + dataBean.getPath(), Tools.getScreenWidth(imageView.getContext()), Tools.getScreenWidth(imageView.getContext()) / 2.16);
        imageView.setTag(dataBean);
        // The listener field is read at click time, so setOnAdItemListener still takes effect on
        // pages already built, and a null listener makes taps do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdItemListener != null) {
                    onAdItemListener.onClick(v);
                }
            }
        });
        return view;
    }

    protected int getRealCount() {
        return data.size();
    }
}
