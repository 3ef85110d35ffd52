/*
 * Binds one favourited product row: image, sold-out overlay, new badge, brand, name, price, and a
 * selection checkbox shown only in edit mode. Clicks on the checkbox and on the row go to
 * listeners fetched from the CollectGoodsAdapter at click time. Listeners set on the adapter after
 * binding therefore still take effect, and clicks are ignored while none is set.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.model.HomeCollectSingleModel;
import com.dranoren.yunfu.ui.home.v2.adapter.CollectGoodsAdapter;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class CollectGoodsHolder extends RecyclerView.ViewHolder {

    private TextView tvCollectGoodsTitleItem;
    private TextView tvCollectGoodsSubTitleItem;
    private TextView tvCollectGoodsPriceItem;
    private ImageView ivNew;
    private SimpleDraweeView ivCollectGoodsItem;
    private ImageView ivCollectGoodsChooseItem;
    private SimpleDraweeView ivSale;

    public CollectGoodsHolder(View itemView) {
        super(itemView);
        ivCollectGoodsChooseItem = (ImageView) itemView.findViewById(R.id.iv_collect_goods_choose_item);
        ivCollectGoodsItem = (SimpleDraweeView) itemView.findViewById(R.id.sdv_collection_item);
        ivSale = (SimpleDraweeView) itemView.findViewById(R.id.iv_collect_sale_out);
        tvCollectGoodsTitleItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_title_item);
        tvCollectGoodsSubTitleItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_subtitle_item);
        tvCollectGoodsPriceItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_price_item);
        ivNew = (ImageView) itemView.findViewById(R.id.iv_collect_isnew_item);
    }

    public void setData(HomeCollectSingleModel.DataBean data, CollectGoodsAdapter adapter, int position) {
        // The image box is screen wide with height width / 1.42; a 1080 px wide screen gives about
        // 760.6 px. The sold-out overlay below uses the same box, so it covers the picture.
        FrescoTool.loadImage(ivCollectGoodsItem, Constants.ImageResource.GOODS_IMG_URL + data.getProduct().getPicturePath(), Tools.getScreenWidth(ivCollectGoodsItem.getContext()), Tools.getScreenWidth(ivCollectGoodsItem.getContext()) / 1.42);
        if (data.getProduct().getTotalNum() == 0) {
            ivSale.setVisibility(View.VISIBLE);
            FrescoTool.loadResImage(ivSale, R.mipmap.ic_sale_out_bg, Tools.getScreenWidth(ivSale.getContext()), Tools.getScreenWidth(ivSale.getContext()) / 1.42);
        } else {
            ivSale.setVisibility(View.GONE);
        }
        // Only the exact string 0 hides the new badge; any other value, null included, shows it.
        ivNew.setVisibility("0".equals(data.getProduct().getIsNew()) ? View.GONE : View.VISIBLE);
        // An empty or null brand name hides the title line instead of leaving a blank one.
        if (TextUtils.isEmpty(data.getProduct().getBrandName())) {
            tvCollectGoodsTitleItem.setVisibility(View.GONE);
        } else {
            tvCollectGoodsTitleItem.setVisibility(View.VISIBLE);
            tvCollectGoodsTitleItem.setText(data.getProduct().getBrandName());
        }
        tvCollectGoodsSubTitleItem.setText(data.getProduct().getProductName());
        tvCollectGoodsPriceItem.setText(data.getProduct().getPrice());
        // The icon follows isChoose even while hidden, so it is already correct when edit mode
        // turns on.
        ivCollectGoodsChooseItem.setImageResource(data.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.collectbrand_err2);
        if (data.isEdit()) {
            ivCollectGoodsChooseItem.setVisibility(View.VISIBLE);
        } else {
            ivCollectGoodsChooseItem.setVisibility(View.GONE);
        }
        // Stores the adapter position in the checkbox tag, which is the only row identity the
        // shared choose listener receives.
        ivCollectGoodsChooseItem.setTag(position);
        ivCollectGoodsChooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnChooseListener() != null) {
                    adapter.getOnChooseListener().onClick(v);
                }
            }
        });
        // The row's tag carries the bound item. The item listener also receives the position as it
        // was at bind time, along with the data.
        itemView.setTag(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnItemListener() != null) {
                    adapter.getOnItemListener().onItemListener(v,position,data);
                }
            }
        });
    }
}
