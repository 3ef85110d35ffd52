/*
 * Binds one cart line item in normal, non-edit mode: the choose icon, product picture, name,
 * colour and size, price and quantity. Each clickable view gets the bound item as its tag and
 * forwards its clicks to a listener fetched from the MyCarAdapter at click time, so that listener
 * can read the item back from the view. The holder changes no data itself and leaves selection and
 * row taps to those listeners.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.adapter.MyCarAdapter;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class CarListChildHolder extends RecyclerView.ViewHolder {

    private ImageView ivChoose;
    private SimpleDraweeView ivHeader;
    private TextView
            tvName, tvAtt, tvPrice, tvNumber;

    public CarListChildHolder(View itemView) {
        super(itemView);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_car_choose_item_normal);
        ivHeader = (SimpleDraweeView) itemView.findViewById(R.id.iv_car_header_item_normal);
        tvName = (TextView) itemView.findViewById(R.id.tv_car_name_item_normal);
        tvAtt = (TextView) itemView.findViewById(R.id.tv_car_att_item_normal);
        tvPrice = (TextView) itemView.findViewById(R.id.tv_car_price_item_normal);
        tvNumber = (TextView) itemView.findViewById(R.id.tv_car_number_item_normal);
    }

    /**
     * Runs on every bind, so the tags and listeners are replaced each time and a recycled holder
     * reports only its current item.
     */
    public void bindData(final CarListModelV2.DataBean.CarVoListBean item, final MyCarAdapter adapter){
        ivChoose.setImageResource(item.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg);
        // The picture URL is the goods image base plus the item's path, requested at 100 dp square
        // converted to pixels for this device.
        FrescoTool.loadImage(ivHeader, Constants.ImageResource.GOODS_IMG_URL + item.getPicturePath(),
                Tools.dip2px(ivHeader.getContext(),100),Tools.dip2px(ivHeader.getContext(),100));
        tvName.setText(item.getProductName());
        tvAtt.setText("颜色：" + item.getColorName() + ", 尺码：" + item.getSizeName());
        tvPrice.setText("¥" + item.getPrice());
        tvNumber.setText("x" + item.getNum());
        // The listener is looked up on the adapter only when tapped, so one set after binding is
        // still used; a null adapter or listener makes the tap do nothing.
        ivChoose.setTag(item);
        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getOnCarItemChooseListener() != null) {
                    adapter.getOnCarItemChooseListener().onClick(view);
                }
            }
        });
        // The whole row carries the item too, so row taps and choose-icon taps reach two different
        // adapter listeners.
        itemView.setTag(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnCarItemListener() != null) {
                    adapter.getOnCarItemListener().onClick(v);
                }
            }
        });
    }
}
