/*
 * Fills one product card from a GoodsProductModel.DataBean: its picture, a sold-out overlay, a new
 * badge, the brand, the name and the price. A tap on the card goes to the item listener of the
 * GoodsListAdapter passed to the constructor. The listener receives the card layout, which carries
 * the product as its tag.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.GoodsListAdapter;
import com.dranoren.yunfu.ui.home.model.GoodsProductModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class GoodsListHolder extends BaseViewHolder<GoodsProductModel.DataBean> {
    private LinearLayout llParent;
    private SimpleDraweeView ivCollectGoodsItem;
    private SimpleDraweeView ivSale;
    private TextView tvCollectGoodsBrandItem;
    private TextView tvCollectGoodsNameItem;
    private TextView tvCollectGoodsPriceItem;
    private ImageView ivNew;

    private GoodsListAdapter adapter;

    public GoodsListHolder(View itemView, GoodsListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;

        llParent = (LinearLayout) itemView.findViewById(R.id.ll_collect_goods_item);
        ivCollectGoodsItem = (SimpleDraweeView) itemView.findViewById(R.id.iv_collect_goods_item);
        ivSale = (SimpleDraweeView) itemView.findViewById(R.id.iv_collect_goods_sale_out);
        tvCollectGoodsBrandItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_brand_item);
        tvCollectGoodsNameItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_name_item);
        tvCollectGoodsPriceItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_price_item);
        ivNew = (ImageView) itemView.findViewById(R.id.iv_collect_isnew_item);
    }

    @Override
    public void setData(final GoodsProductModel.DataBean data) {
        // The image is requested at full screen width and width / 1.42 tall, for example 1080 by
        // about 761.
        FrescoTool.loadImage(ivCollectGoodsItem, Constants.ImageResource.GOODS_IMG_URL + data.getPicturePath(), Tools.getScreenWidth(ivCollectGoodsItem.getContext()), Tools.getScreenWidth(ivCollectGoodsItem.getContext()) / 1.42);
        // A total count of 0 shows the sold-out overlay, requested at the same size as the product
        // picture. Any other count, negative included, hides it.
        if (data.getTotalNum() != 0) {
            ivSale.setVisibility(View.GONE);
        } else {
            ivSale.setVisibility(View.VISIBLE);
            FrescoTool.loadResImage(ivSale, R.mipmap.ic_sale_out_bg, Tools.getScreenWidth(ivSale.getContext()), Tools.getScreenWidth(ivSale.getContext()) / 1.42);
        }
        // Only the exact string "0" hides the new badge. A null or any other value shows it.
        ivNew.setVisibility("0".equals(data.getIsNew()) ? View.GONE : View.VISIBLE);
        // An empty or null brand removes the brand line entirely instead of showing blank text.
        if (TextUtils.isEmpty(data.getBrandName())) {
            tvCollectGoodsBrandItem.setVisibility(View.GONE);
        } else {
            tvCollectGoodsBrandItem.setVisibility(View.VISIBLE);
            tvCollectGoodsBrandItem.setText(data.getBrandName());
        }
        tvCollectGoodsNameItem.setText(data.getProductName());
        tvCollectGoodsPriceItem.setText(data.getPrice());
        // A new listener is set on every bind. The adapter's listener is looked up at click time,
        // so a listener added to the adapter later still receives taps.
        llParent.setTag(data);
        llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getOnItemListener() != null)
                    adapter.getOnItemListener().onClick(view);
            }
        });

    }
}
