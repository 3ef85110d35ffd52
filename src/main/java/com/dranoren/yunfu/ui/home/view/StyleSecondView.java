/*
 * Builds a list header for one brand: its name, a full-width advert image, and a strip of up to
 * seven products with name and price, plus a more link when the brand has more than seven.
 * onBindView works from the view it is given, so it keeps no state from onCreateView. The advert
 * image and the more link both carry the brand as their tag and share one adapter listener.
 * Product rows carry their product and go to a second listener.
 */
package com.dranoren.yunfu.ui.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeStyleAdapter;
import com.dranoren.yunfu.ui.home.model.HomeStyleHeaderModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 款第二个item的view
 */

public class StyleSecondView implements RecyclerArrayAdapter.ItemView, View.OnClickListener {

    private TextView tvTitle;
    private SimpleDraweeView ivBg;
    private LinearLayout llStyleContainer;
    private HomeStyleHeaderModel.DataBean.BrandListBean data;
    private HomeStyleAdapter adapter;

    public StyleSecondView(HomeStyleHeaderModel.DataBean.BrandListBean data, HomeStyleAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_style_second_item, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        tvTitle = (TextView) headerView.findViewById(R.id.tv_style_second_title);
        ivBg = (SimpleDraweeView) headerView.findViewById(R.id.iv_style_second_item);
        // The listener and tag are set before the null check below, and the title and image lines
        // read data directly, so data must be non-null here.
        ivBg.setTag(data);
        ivBg.setOnClickListener(this);
        llStyleContainer = (LinearLayout) headerView.findViewById(R.id.ll_style_container);
        tvTitle.setText(data.getName());
        // The advert image is requested at screen width by width/2.35, about 1080 by 460 on a
        // 1080-wide screen.
        FrescoTool.loadImage(ivBg, Constants.ImageResource.BRAND_IMG_URL + data.getAdvertPath(), Tools.getScreenWidth(ivBg.getContext()), Tools.getScreenWidth(ivBg.getContext()) / 2.35);

        if (data != null && data.getProductList() != null && data.getProductList().size() > 0) {
            llStyleContainer.removeAllViews();
            int limitCount;
            // Same cap as the home style header: 9 products show the first seven and the more
            // link.
            if (data.getProductList().size() > 7) {
                limitCount = 7;
            } else {
                limitCount = data.getProductList().size();
            }

            for (int i = 0; i < limitCount; i++) {
                HomeStyleHeaderModel.DataBean.BrandListBean.ProductListBean item = data.getProductList().get(i);
                View child = LayoutInflater.from(headerView.getContext()).inflate(R.layout.list_home_navigate_item, null);
                LinearLayout llParent = (LinearLayout) child.findViewById(R.id.ll_home_navi_third_item);
                SimpleDraweeView ivChild = (SimpleDraweeView) child.findViewById(R.id.iv_home_navi_third_item);
                TextView tvName = (TextView) child.findViewById(R.id.tv_home_navi_third_name);
                TextView tvPrice = (TextView) child.findViewById(R.id.tv_home_navi_third_price);
                // Product images are requested at 100dp in pixels wide and that value divided by
                // 1.03 high, so they are nearly square.
                FrescoTool.loadImage(ivChild, Constants.ImageResource.GOODS_IMG_URL + item.getPicturePath(), Tools.dip2px(ivChild.getContext(), 100), Tools.dip2px(ivChild.getContext(), 100) / 1.03);
                tvName.setText(item.getProductName());
                // The price is shown after a yuan sign, so a price of 99 reads ¥99.
                tvPrice.setText("¥" + item.getPrice());
                llParent.setTag(item);
                llParent.setOnClickListener(this);
                llStyleContainer.addView(child);
            }

            if (data.getProductList().size() > 7) {

                View child = LayoutInflater.from(headerView.getContext()).inflate(R.layout
                        .list_home_header_3_item_more, null);
                llStyleContainer.addView(child);

                TextView tvMore = (TextView) child.findViewById(R.id.tv_home_header_3_item_more);
                // Tagged with the brand, not a product, so the listener shared with the advert
                // image gets the same kind of bean from either view.
                tvMore.setTag(data);
                tvMore.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Product rows go to the item listener; the more link and the advert image fall through to
        // the same brand listener.
        switch (view.getId()) {
            case R.id.ll_home_navi_third_item:
                if (adapter != null && adapter.getOnConvertItemListener() != null) {
                    adapter.getOnConvertItemListener().onClick(view);
                }
                break;
            case R.id.tv_home_header_3_item_more:
            case R.id.iv_style_second_item:
                if (adapter != null && adapter.getOnConverListener() != null) {
                    adapter.getOnConverListener().onClick(view);
                }
                break;
            default:
                break;

        }
    }
}
