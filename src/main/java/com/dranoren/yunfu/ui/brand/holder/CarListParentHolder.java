/*
 * Binds a brand group header in the cart list: the brand name, an edit/done label, a choose icon
 * and a right-side arrow. The label reads 完成 (done) while the brand is in edit mode and 编辑 (edit)
 * otherwise, so it names the action the next tap asks for. The three tappable views are tagged
 * with the CarBrandModel and forward to three separate MyCarAdapter listeners, which handle mode
 * switching and group selection.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.adapter.MyCarAdapter;
import com.dranoren.yunfu.ui.brand.model.CarBrandModel;

public class CarListParentHolder extends RecyclerView.ViewHolder {

    private ImageView ivChoose, ivRight;
    private TextView tvName, tvHandler;

    public CarListParentHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_car_brand_name_item);
        tvHandler = (TextView) itemView.findViewById(R.id.tv_car_handler_item);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_car_choose_item);
        ivRight = (ImageView) itemView.findViewById(R.id.iv_car_brand_name_right_item);
    }

    public void bindData(final CarBrandModel dataBean, final MyCarAdapter adapter){
        tvName.setText(dataBean.getBrandName());
        tvHandler.setText(dataBean.isEditModel() ? "完成" : "编辑");
        tvHandler.setTag(dataBean);
        tvHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener is fetched at click time; with no adapter or no listener the tap
                // is ignored.
                if (adapter != null && adapter.getOnCarHandlerListener() != null) {
                    adapter.getOnCarHandlerListener().onClick(view);
                }
            }
        });
        ivRight.setTag(dataBean);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getOnCarRightListener() != null) {
                    adapter.getOnCarRightListener().onClick(view);
                }
            }
        });
        dataBean.setChoose(dataBean.isChoose());
        // The holder leaves the brand's choose flag at its current value; the icon only mirrors
        // it, and toggling is left to the choose listener.
        ivChoose.setImageResource(dataBean.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg);
        ivChoose.setTag(dataBean);
        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getOnCarChooseListener() != null) {
                    adapter.getOnCarChooseListener().onClick(view);
                }
            }
        });
    }
}
