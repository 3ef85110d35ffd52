/*
 * Supplies the looping banner of product detail pictures. Each page inflates an image view, loads
 * the picture from the goods image URL, stores its index as the view tag and passes clicks to an
 * optional listener. getRealCount gives the number of real pictures, which the looping base class
 * works from.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdAdapter extends LoopPagerAdapter {
    /**
     * Never null after construction, since a null list given to the constructor is replaced by an
     * empty one.
     */
    private List<GoodsDetailModel.DataBean.PictureListBean> data;

    /**
     * Receives the clicked image view, whose tag holds the picture index.
     */
    private View.OnClickListener onAdItemListener;

    public void setOnAdItemListener(View.OnClickListener onAdItemListener) {
        this.onAdItemListener = onAdItemListener;
    }

    public GoodsAdAdapter(RollPagerView viewPager ,List<GoodsDetailModel.DataBean.PictureListBean> data) {
        super(viewPager);
        // A null list falls back to an empty one, so getRealCount returns 0 instead of throwing.
        if (data != null ){
            this.data = data;
        }else {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        // Inflated with no parent; the returned view is handed to the looping pager.
        SimpleDraweeView adView = (SimpleDraweeView)LayoutInflater.from(container.getContext()).inflate(R.layout.banner_goods_detail_image_item,null);
        GoodsDetailModel.DataBean.PictureListBean item = data.get(position);
        // Height is the screen width divided by 1.42, so on a 1080-pixel-wide screen the image is
        // loaded at 1080 by about 760.
        FrescoTool.loadImage(adView, Constants.ImageResource.GOODS_IMG_URL + item.getPath(), Tools.getScreenWidth(adView.getContext()), Tools.getScreenWidth(adView.getContext()) / 1.42);
        // The tag lets one shared listener tell which picture was tapped.
        adView.setTag(position);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after the page was built
                // still receives the click.
                if (onAdItemListener != null) {
                    onAdItemListener.onClick(v);
                }
            }
        });
        return adView;
    }

    @Override
    protected int getRealCount() {
        // The count of real pictures, not the looped page count.
        return data.size();
    }
}
