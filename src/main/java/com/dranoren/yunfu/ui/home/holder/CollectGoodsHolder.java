/*
 * Binds one collected-goods cell: it loads the product picture, shows the brand, name and price,
 * and shows the choose mark only while the item is in edit mode. Taps on the mark and on the cell
 * are passed to the listeners held by CollectGoodsAdapter. The mark is tagged with the adapter
 * position and the cell with the DataBean itself, and the fragment's listeners cast those tags
 * back.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.CollectGoodsAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCollectSingleModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class CollectGoodsHolder extends RecyclerView.ViewHolder{
    private LinearLayout llParent;
    private ImageView ivCollectGoodsChooseItem;
    private SimpleDraweeView ivCollectGoodsItem;
    private TextView tvCollectGoodsBrandItem;
    private TextView tvCollectGoodsNameItem;
    private TextView tvCollectGoodsPriceItem;
    private TextView tvCollectGoodsNumItem;

    public CollectGoodsHolder(View itemView) {
        super(itemView);
        llParent = (LinearLayout) itemView.findViewById(R.id.ll_collect_goods_item);
        ivCollectGoodsChooseItem = (ImageView) itemView.findViewById(R.id.iv_collect_goods_choose_item);
        ivCollectGoodsItem = (SimpleDraweeView) itemView.findViewById(R.id.iv_collect_goods_item);
        tvCollectGoodsBrandItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_brand_item);
        tvCollectGoodsNameItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_name_item);
        tvCollectGoodsPriceItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_price_item);
        tvCollectGoodsNumItem = (TextView) itemView.findViewById(R.id.tv_collect_goods_num_item);
    }

    public void setData(final HomeCollectSingleModel.DataBean data, final CollectGoodsAdapter adapter, int position) {
        // The picture is requested at screen width with a height of that width divided by 0.73; a
        // 1080 px screen gives about 1479.5 px.
        FrescoTool.loadImage(ivCollectGoodsItem, Constants.ImageResource.GOODS_IMG_URL + data.getProduct().getPicturePath(), Tools.getScreenWidth(ivCollectGoodsItem.getContext()), Tools.getScreenWidth(ivCollectGoodsItem.getContext()) / 0.73);
        // TextUtils.isEmpty is true for null as well as "", so a missing brand hides the label.
        // Both branches set the visibility because recycled holders keep the state of the last
        // item they showed.
        if (TextUtils.isEmpty(data.getProduct().getBrandName())){
            tvCollectGoodsBrandItem.setVisibility(View.GONE);
        }else{
            tvCollectGoodsBrandItem.setVisibility(View.VISIBLE);
            tvCollectGoodsBrandItem.setText(data.getProduct().getBrandName());
        }
        tvCollectGoodsNameItem.setText(data.getProduct().getProductName());
        tvCollectGoodsPriceItem.setText("¥" + data.getProduct().getPrice());
        // The mark's image reflects the choose flag on each bind, so a notifyDataSetChanged after
        // a choice redraws it.
        ivCollectGoodsChooseItem.setImageResource(data.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.collectbrand_err2);
        if (data.isEdit()) {
            ivCollectGoodsChooseItem.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike the brand holder's INVISIBLE, removes the mark's space outside edit
            // mode.
            ivCollectGoodsChooseItem.setVisibility(View.GONE);
        }
        // The fragment's choose listener casts this tag to Integer and indexes the adapter list
        // with it.
        ivCollectGoodsChooseItem.setTag(position);
        ivCollectGoodsChooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnChooseListener() != null) {
                    adapter.getOnChooseListener().onClick(v);
                }
            }
        });
        // The fragment's item listener casts this tag to DataBean to read the product id.
        llParent.setTag(data);
        llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter!=null&&adapter.getOnItemListener()!=null){
                    adapter.getOnItemListener().onClick(v);
                }
            }
        });
    }
}
