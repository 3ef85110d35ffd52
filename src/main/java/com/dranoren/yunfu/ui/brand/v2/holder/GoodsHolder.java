/*
 * Binds one product row in a goods list: it loads the product picture through FrescoTool, shows
 * the name and price, stores the product on the row view, and passes row clicks on to the item
 * listener held by the owning GoodsListAdapter.
 */
package com.dranoren.yunfu.ui.brand.v2.holder;

import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.v2.adapter.GoodsListAdapter;
import com.dranoren.yunfu.ui.home.model.GoodsProductModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class GoodsHolder extends BaseViewHolder<GoodsProductModel.DataBean> {

    private SimpleDraweeView sdv;
    private TextView tvName, tvPrice;
    /**
     * Kept so each click can look up the adapter's current item listener; may be null, in which
     * case clicks do nothing.
     */
    private GoodsListAdapter adapter;

    public GoodsHolder(View itemView, GoodsListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        sdv = $(R.id.sdv_goods_item);
        tvName = $(R.id.tv_goods_title_item);
        tvPrice = $(R.id.tv_goods_price_item);


    }

    @Override
    public void setData(GoodsProductModel.DataBean data) {
        // The requested size is the full screen width by the screen height divided by 1.42, so on
        // a 1920-pixel-tall screen the height argument is about 1352.1.
        FrescoTool.loadImage(sdv, Constants.ImageResource.GOODS_IMG_URL + data.getPicturePath(), Tools.getScreenWidth(sdv.getContext()), Tools.getScreenHeight(sdv.getContext()) / 1.42);
        tvName.setText(data.getProductName());
        tvPrice.setText(data.getPrice());
        // The tag lets whatever listener receives v recover the bound product with getTag().
        itemView.setTag(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time rather than bind time, so one set on the
                // adapter after binding still takes effect.
                if (adapter != null) {
                    if (adapter.getOnItemListener() != null)
                        adapter.getOnItemListener().onClick(v);
                }
            }
        });


    }
}
