/*
 * Binds one cart line item in edit mode, where the quantity can be stepped, the item deleted and
 * its colour and size changed. Minus and plus read the count currently shown, change it within
 * limits, write it into both the item and the label, and only then notify the adapter's listener.
 * Choose, delete and attribute taps change nothing here and only forward to listeners looked up on
 * MyCarAdapter at click time. Every clickable view is tagged with the item so those listeners can
 * find it.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.adapter.MyCarAdapter;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class CarListEditChildHolder extends RecyclerView.ViewHolder {

    private ImageView ivChoose;
    private SimpleDraweeView ivHeader;
    private TextView
            tvAdd, tvSub;
    private TextView
            tvNumber, tvDelete;
    private RelativeLayout rlAtt;
    private TextView tvAtt;

    public CarListEditChildHolder(View itemView) {
        super(itemView);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_car_choose_item_edit);
        ivHeader = (SimpleDraweeView) itemView.findViewById(R.id.iv_car_header_item_edit);
        tvSub = (TextView) itemView.findViewById(R.id.tv_car_sub_item_edit);
        tvAdd = (TextView) itemView.findViewById(R.id.tv_car_add_item_edit);
        tvNumber = (TextView) itemView.findViewById(R.id.tv_car_number_item_edit);
        rlAtt = (RelativeLayout) itemView.findViewById(R.id.rl_car_att_item_edit);
        tvAtt = (TextView) itemView.findViewById(R.id.tv_car_att_item_edit);
        tvDelete = (TextView) itemView.findViewById(R.id.tv_car_delete_item_edit);
    }

    public void bindData(final CarListModelV2.DataBean.CarVoListBean item, final MyCarAdapter adapter){
        FrescoTool.loadImage(ivHeader, Constants.ImageResource.GOODS_IMG_URL + item.getPicturePath(),
                Tools.dip2px(ivHeader.getContext(),100),Tools.dip2px(ivHeader.getContext(),100));
        ivChoose.setImageResource(item.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg);
        tvAdd.setText("+");
        // Colour and size go on two lines here, while the normal-mode row puts them on one.
        tvAtt.setText("颜色：" + item.getColorName() + "\n尺码：" + item.getSizeName());
        // The steppers below parse this label back, and it is always written from an int, so the
        // parse sees only digits.
        tvNumber.setText("" + item.getNum());
        ivChoose.setTag(item);
        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getOnCarItemChooseListener() != null) {
                    adapter.getOnCarItemChooseListener().onClick(view);
                }
            }
        });
        tvSub.setTag(item);
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shown count rather than item.getNum(); both are written together
                // below, so they stay equal.
                String numStr = tvNumber.getText().toString();
                int num = Integer.parseInt(numStr);
                // The quantity never drops below 1: at 1 the tap is ignored and no listener fires.
                // For example, 3 becomes 2, the item and label are updated, then the sub listener
                // is told.
                if (num > 1) {
                    num--;
                    item.setNum(num);
                    tvNumber.setText("" + num);
                    // The listener runs after the item already holds the new count, so it can read
                    // the updated number from the view's tag.
                    if (adapter != null && adapter.getOnGoodsNumSubListener() != null) {
                        adapter.getOnGoodsNumSubListener().onClick(view);
                    }
                }
            }
        });
        tvAdd.setTag(item);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String numStr = tvNumber.getText().toString();
                int num = Integer.parseInt(numStr);
                // The upper bound is the item's stock: with store 5, a count of 4 steps to 5,
                // while a count of 5 shows the stock-limit toast and leaves item and label
                // unchanged, with no listener call.
                if (num < item.getStore()) {
                    num++;
                    item.setNum(num);
                    tvNumber.setText("" + num);
                    if (adapter != null && adapter.getOnGoodsNumAddListener() != null) {
                        adapter.getOnGoodsNumAddListener().onClick(view);
                    }
                } else {
                    Toast toast = Toast.makeText(tvAdd.getContext(), "已经达到库存上限", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        tvDelete.setTag(item);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getOnCarItemDeleteListener() != null){
                    adapter.getOnCarItemDeleteListener().onClick(view);
                }
            }
        });
        // The whole attribute area, not just its text, is the tap target for changing colour and
        // size.
        rlAtt.setTag(item);
        rlAtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter!=null && adapter.getOnCarEditAttListener()!=null){
                    adapter.getOnCarEditAttListener().onClick(v);
                }
            }
        });
    }
}
