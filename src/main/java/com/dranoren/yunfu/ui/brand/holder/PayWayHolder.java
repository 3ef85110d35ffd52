/*
 * Binds one payment option: its name and a choose indicator whose background is green when chosen
 * and blue otherwise. Tapping the indicator forwards the view, tagged with the option's model, to
 * PayWayAdapter's choose listener, which decides the selection; the holder changes nothing itself.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.adapter.PayWayAdapter;
import com.dranoren.yunfu.ui.order.model.PayWayModel;

public class PayWayHolder extends RecyclerView.ViewHolder {

    private PayWayAdapter adapter;
    private ImageView iv;
    private TextView tv;

    public PayWayHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.iv_pay_choose_item);
        tv = (TextView) itemView.findViewById(R.id.tv_pay_name_item);
    }

    public void bindData(PayWayModel.DataBean dataBean, final PayWayAdapter adapter){
        this.adapter = adapter;
        // Only the background colour marks the choice; no image resource is set here.
        if (dataBean.isChoose()){
            iv.setBackgroundColor(Color.GREEN);
        } else {
            iv.setBackgroundColor(Color.BLUE);
        }
        tv.setText(dataBean.getName());
        iv.setTag(dataBean);
        // Only the indicator is clickable; the name and the rest of the row have no listener.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter!=null && adapter.getOnChooseListener()!=null) {
                    adapter.getOnChooseListener().onClick(view);
                }
            }
        });
    }
}
