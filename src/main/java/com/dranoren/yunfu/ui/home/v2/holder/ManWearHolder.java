/*
 * Binds one product card in the ManWear list, using the same image sizing as the style cards with
 * a height of screen width / 1.42, and routes taps on ll_manwear_item to the adapter's listener.
 * The sold-out overlay shows only when the stock total is zero. Whether the new badge shows is
 * settled by the "1" check at the end of setData.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.v2.adapter.ManWearAdapter;
import com.dranoren.yunfu.ui.home.v2.model.ManWearModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class ManWearHolder extends BaseViewHolder<ManWearModel.DataBean> {

    private final SimpleDraweeView ivSale;
    private final TextView tv_manwear_item_productname;
    private final TextView tv_manwear_item_price;
    private final SimpleDraweeView iv_manwear_style_v2;
    private final LinearLayout ll_manwear_item;
    private ImageView ivNew;
    private ManWearAdapter adapter;

    public ManWearHolder(View itemView, ManWearAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ll_manwear_item = (LinearLayout) itemView.findViewById(R.id.ll_manwear_item);
        iv_manwear_style_v2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_manwear_style_v2);
        ivSale = (SimpleDraweeView) itemView.findViewById(R.id.iv_manwear_style_sale_out_v2);
        tv_manwear_item_productname = (TextView) itemView.findViewById(R.id.tv_manwear_item_productname);
        tv_manwear_item_price = (TextView) itemView.findViewById(R.id.tv_manwear_item_price);
        ivNew = (ImageView)itemView.findViewById(R.id.iv_manwear_style_isnew_item);
    }

    @Override
    public void setData(ManWearModel.DataBean data, int position) {
        super.setData(data, position);
        FrescoTool.loadImage(iv_manwear_style_v2, Constants.ImageResource.GOODS_IMG_URL + data.getPicturePath(),
                Tools.getScreenWidth(iv_manwear_style_v2.getContext()), Tools.getScreenWidth(iv_manwear_style_v2.getContext()) / 1.42);
        // Zero stock shows the overlay and loads the bundled sold-out drawable at the same size as
        // the product image. Any other count hides the overlay, so a recycled row drops one it
        // showed before.
        if (((ManWearModel.DataBean) data).getTotalNum() != 0) {
            ivSale.setVisibility(View.GONE);
        } else {
            ivSale.setVisibility(View.VISIBLE);
            FrescoTool.loadResImage(ivSale, R.mipmap.ic_sale_out_bg, Tools.getScreenWidth(ivSale.getContext()), Tools.getScreenWidth(ivSale.getContext()) / 1.42);
        }
        // The visibility set here lasts only until the "1" check at the end of setData sets the
        // badge again.
        ivNew.setVisibility("0".equals(data.getIsNew())?View.GONE:View.VISIBLE);
        tv_manwear_item_productname.setText(data.getProductName());
        tv_manwear_item_price.setText(data.getPrice());

        // The tag and the listener sit on ll_manwear_item, not on itemView, so the listener
        // receives that layout and reads the bean from its tag.
        ll_manwear_item.setTag(data);
        ll_manwear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter and its listener are both checked at click time, so a listener
                // attached after binding still gets taps.
                if (adapter != null && adapter.getOnManWearItemListener()!=null){
                    adapter.getOnManWearItemListener().onClick(v);
                }
            }
        });
        // Only "1" shows the new badge. A null getIsNew hides it.
        if("1".equals(data.getIsNew())){
            ivNew.setVisibility(View.VISIBLE);
        }else{
            ivNew.setVisibility(View.GONE);
        }
    }

}
