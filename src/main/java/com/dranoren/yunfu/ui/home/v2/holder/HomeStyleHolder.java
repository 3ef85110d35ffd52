/*
 * Binds one product card in the home style grid: a remote picture, a sold-out overlay, the name,
 * the price and a new badge, and it forwards taps to the adapter's item listener. Both images are
 * sized from the screen width with a height of width / 1.42, so a 1080 px wide screen requests
 * about 760 px.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeStyleAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeStyleModelV2;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class HomeStyleHolder extends BaseViewHolder<HomeStyleModelV2.DataBean.ProductListBean> {

    private final SimpleDraweeView ivSale;
    private final TextView tvName;
    private final TextView tvPrice;
    private final SimpleDraweeView sdv;
    private final ImageView ivNew;
    private HomeStyleAdapter adapter;

    public HomeStyleHolder(View itemView, HomeStyleAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        sdv = $(R.id.sdv_style_item);
        ivSale = $(R.id.iv_style_sale_out);
        tvName = $(R.id.tv_style_title_item);
        tvPrice = $(R.id.tv_style_price_item);
        ivNew = $(R.id.iv_style_isnew_item);
    }

    @Override
    public void setData(HomeStyleModelV2.DataBean.ProductListBean data) {
        FrescoTool.loadImage(sdv, Constants.ImageResource.GOODS_IMG_URL + ((HomeStyleModelV2.DataBean.ProductListBean) data).getPicturePath(),
                Tools.getScreenWidth(sdv.getContext()), Tools.getScreenWidth(sdv.getContext()) / 1.42);
        // A stock total of zero marks the product sold out and shows the overlay. Any other count
        // hides it, which also clears an overlay left over from a recycled row.
        if (((HomeStyleModelV2.DataBean.ProductListBean) data).getTotalNum() != 0) {
            ivSale.setVisibility(View.GONE);
        } else {
            ivSale.setVisibility(View.VISIBLE);
            FrescoTool.loadResImage(ivSale, R.mipmap.ic_sale_out_bg, Tools.getScreenWidth(ivSale.getContext()), Tools.getScreenWidth(ivSale.getContext()) / 1.42);
        }
        tvName.setText(data.getProductName());
        tvPrice.setText(data.getPrice());
        // Only the exact string "0" hides the badge; null or any other value shows it.
        ivNew.setVisibility("0".equals(data.getIsNew())?View.GONE:View.VISIBLE);

        // The bean is stored as the view's tag, so the listener can tell from the clicked View
        // which product was tapped.
        itemView.setTag(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so a listener set on the adapter after
                // binding is still used.
                if (adapter != null && adapter.getOnItemListener() != null) {
                    adapter.getOnItemListener().onClick(v);
                }
            }
        });
    }
}
