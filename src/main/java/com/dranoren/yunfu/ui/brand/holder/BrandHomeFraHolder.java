/*
 * Binds one row of the brand home product list, up to two products side by side, with images sized
 * to half the screen width. bindData fills both slots for a list of exactly two and only the first
 * slot otherwise, hiding the second while keeping its space. Filled slots carry their product as
 * the tag and send clicks to the adapter's goods-item listener. With one item, the whole row view
 * is tagged and clickable too. setData does nothing.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.adapter.BrandHomeFraAdapter;
import com.dranoren.yunfu.ui.brand.model.BrandHomeFraModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class BrandHomeFraHolder extends BaseViewHolder<List<BrandHomeFraModel.DataBean.ProductListBean>> implements View.OnClickListener {

    private LinearLayout llItem;
    private SimpleDraweeView iv;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvPrice;
    private TextView tvPrice01;

    private LinearLayout llItem02;
    private SimpleDraweeView iv02;
    private TextView tvTitle02;
    private TextView tvSubTitle02;
    private TextView tvPrice02;
    private TextView tvPrice022;
    private BrandHomeFraAdapter adapter;

    public BrandHomeFraHolder(View itemView, BrandHomeFraAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.llItem = $(R.id.ll_home_goods_1);
        this.iv = $(R.id.iv_goods_item);
        this.tvTitle = $(R.id.tv_goods_title_item);
        this.tvSubTitle = $(R.id.tv_goods_subtitle_item);
        this.tvPrice = $(R.id.tv_goods_price_item);
        this.tvPrice01 = $(R.id.tv_goods_price_item_1);

        this.llItem02 = $(R.id.ll_home_goods_2);
        this.iv02 = $(R.id.iv_goods_item_2);
        this.tvTitle02 = $(R.id.tv_goods_title_item_2);
        this.tvSubTitle02 = $(R.id.tv_goods_subtitle_item_2);
        this.tvPrice02 = $(R.id.tv_goods_price_item_2);
        this.tvPrice022 = $(R.id.tv_goods_price_item_2_2);
    }

    /**
     * The list must hold at least one item, or data.get(0) throws. A list longer than two shows
     * only its first product.
     */
    public void bindData(List<BrandHomeFraModel.DataBean.ProductListBean> data) {
        if (data.size() == 2) {
            llItem.setVisibility(View.VISIBLE);

            // The target is half the screen width by that half / 0.73, so a 1080-wide screen asks
            // for 540 by about 739.7.
            FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + data.get(0).getPicturePath(), Tools.getScreenWidth(iv.getContext()) / 2, Tools.getScreenWidth(iv.getContext()) / 2 / 0.73);
            tvTitle.setText(data.get(0).getTrademark());
            tvSubTitle.setText(data.get(0).getProductName());
            // Price is prefixed with a yuan sign, so 99 reads "¥99".
            tvPrice.setText("¥" + data.get(0).getPrice());
            llItem.setTag(data.get(0));
            llItem.setOnClickListener(this);

            llItem02.setVisibility(View.VISIBLE);
            FrescoTool.loadImage(iv02, Constants.ImageResource.GOODS_IMG_URL + data.get(1).getPicturePath(), Tools.getScreenWidth(iv.getContext()) / 2, Tools.getScreenWidth(iv.getContext()) / 2 / 0.73);
            tvTitle02.setText(data.get(1).getTrademark());
            tvSubTitle02.setText(data.get(1).getProductName());
            tvPrice02.setText("¥" + data.get(1).getPrice());
            llItem02.setTag(data.get(1));
            llItem02.setOnClickListener(this);
        } else {
            llItem.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the empty second slot's space, unlike GONE.
            llItem02.setVisibility(View.INVISIBLE);
            FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + data.get(0).getPicturePath(), Tools.getScreenWidth(iv.getContext()) / 2, Tools.getScreenWidth(iv.getContext()) / 2 / 0.73);
            tvTitle.setText(data.get(0).getTrademark());
            tvSubTitle.setText(data.get(0).getProductName());
            tvPrice.setText("¥" + data.get(0).getPrice());
            // With one item, both the first slot and the whole row view take the tag and click.
            llItem.setTag(data.get(0));
            llItem.setOnClickListener(this);
            // A tap on the row outside the first slot reaches the listener with itemView as the
            // view, whose tag is the same product.
            itemView.setTag(data.get(0));
            itemView.setOnClickListener(this);

        }
    }

    @Override
    public void setData(List<BrandHomeFraModel.DataBean.ProductListBean> data) {

    }

    @Override
    public void onClick(View view) {
        // Without an adapter or a listener set, the click is ignored.
        if (adapter != null && adapter.getOnGoodsItemListener() != null) {
            adapter.getOnGoodsItemListener().onClick(view);
        }
    }
}
