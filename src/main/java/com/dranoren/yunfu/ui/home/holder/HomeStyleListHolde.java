/*
 * Binds a row of up to two product cards from a list the adapter supplies per row. With exactly
 * two products both cards are filled and each card is its own click target. With any other count
 * only the first product is shown, the second card is hidden but keeps its space, and the whole
 * row becomes the click target. Clicks go to the adapter's goods listener with the clicked view,
 * whose tag is the product.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeStyleAdapter;
import com.dranoren.yunfu.ui.home.model.HomeStyleListModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class HomeStyleListHolde extends BaseViewHolder<HomeStyleListModel.DataBean> implements View.OnClickListener {
    private LinearLayout llItem, llItem02;
    private SimpleDraweeView iv, iv02;
    private TextView tvTitle, tvSubTitle, tvPrice, tvTitle02, tvSubTitle02, tvPrice02, tvPrice01, tvPrice022;
    private HomeStyleAdapter adapter;

    public HomeStyleListHolde(View itemView) {
        super(itemView);
        llItem = (LinearLayout) $(R.id.ll_home_goods_1);
        iv = (SimpleDraweeView) $(R.id.iv_goods_item);
        tvTitle = (TextView) $(R.id.tv_goods_title_item);
        tvSubTitle = (TextView) $(R.id.tv_goods_subtitle_item);
        tvPrice = (TextView) $(R.id.tv_goods_price_item);
        tvPrice01 = (TextView) $(R.id.tv_goods_price_item_1);
        llItem02 = (LinearLayout) $(R.id.ll_home_goods_2);
        iv02 = (SimpleDraweeView) $(R.id.iv_goods_item_2);
        tvTitle02 = (TextView) $(R.id.tv_goods_title_item_2);
        tvSubTitle02 = (TextView) $(R.id.tv_goods_subtitle_item_2);
        tvPrice02 = (TextView) $(R.id.tv_goods_price_item_2);
        tvPrice022 = (TextView) $(R.id.tv_goods_price_item_2_2);
    }

    /**
     * The list must hold at least one product, since both branches read data.get(0).
     */
    public void bindData(List<HomeStyleListModel.DataBean> data, HomeStyleAdapter adapter) {
        int count = data.size();
        this.adapter = adapter;
        // Only a count of exactly 2 fills both cards; a list of 3 or more falls to the single-card
        // branch and shows just the first.
        if (count == 2) {
            // Visibility is set in both branches because a recycled holder may still carry the
            // INVISIBLE second card from an earlier single-product row.
            llItem.setVisibility(View.VISIBLE);
            // The image is half the screen width wide, and its height is half the screen height
            // divided by 0.73.
            FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + data.get(0).getPicturePath(), Tools.getScreenWidth(iv.getContext()) / 2, Tools.getScreenHeight(iv.getContext()) / 2 / 0.73);
            tvTitle.setText(data.get(0).getTrademark());
            tvSubTitle.setText(data.get(0).getProductName());
            tvPrice.setText("¥" + data.get(0).getPrice());
            llItem.setTag(data.get(0));
            llItem.setOnClickListener(this);

            llItem02.setVisibility(View.VISIBLE);
            // The second image is sized from the first image's context, which yields the same
            // screen measurements.
            FrescoTool.loadImage(iv02, Constants.ImageResource.GOODS_IMG_URL + data.get(1).getPicturePath(), Tools.getScreenWidth(iv.getContext()) / 2, Tools.getScreenHeight(iv.getContext()) / 2 / 0.73);
            tvTitle02.setText(data.get(1).getTrademark());
            tvSubTitle02.setText(data.get(1).getProductName());
            tvPrice02.setText("¥" + data.get(1).getPrice());
            llItem02.setTag(data.get(1));
            llItem02.setOnClickListener(this);

        } else {
            llItem.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the second card's space in the layout.
            llItem02.setVisibility(View.INVISIBLE);
            FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + data.get(0).getPicturePath(), Tools.getScreenWidth(iv.getContext()) / 2, Tools.getScreenHeight(iv.getContext()) / 2 / 0.73);
            tvTitle.setText(data.get(0).getTrademark());
            tvSubTitle.setText(data.get(0).getProductName());
            tvPrice.setText("¥" + data.get(0).getPrice());
            // Here the whole row, not the first card, gets the click listener, with the same
            // product as its tag.
            itemView.setTag(data.get(0));
            itemView.setOnClickListener(this);
            // The first card is tagged too, so a listener left on it from an earlier two-product
            // bind of this recycled holder reports the current product.
            llItem.setTag(data.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        // Without an adapter or a goods listener the tap is dropped.
        if (adapter != null && adapter.getOnGoodsListener() != null) {
            adapter.getOnGoodsListener().onClick(v);
        }
    }
}
