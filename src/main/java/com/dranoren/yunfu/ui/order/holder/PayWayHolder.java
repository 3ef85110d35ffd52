/*
 * Plain RecyclerView holder for one payment-method row. bindData shows the method name and hides
 * the divider on the last row. It tags the text view with the model and forwards clicks to the
 * adapter's item listener, which is looked up at click time.
 */
package com.dranoren.yunfu.ui.order.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.order.adapter.PayWayAdapter;
import com.dranoren.yunfu.ui.order.model.PayWayModel;

public class PayWayHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    private View vDivider;

    public PayWayHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_pay_way_item);
        vDivider = itemView.findViewById(R.id.v_pay_way_item);
    }

    public void bindData(PayWayModel.DataBean dataBean, final PayWayAdapter adapter, final int position) {
            textView.setText(dataBean.getName());
            // For example, with 3 items only position 2 hides its divider. The position has to be
            // passed by the caller because this holder does not look it up.
            if (position == adapter.getItemCount() - 1) {
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }
        // The tag lets the adapter's listener get the selected DataBean from the clicked view.
        textView.setTag(dataBean);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != adapter && null != adapter.getOnItemListener()) {
                    adapter.getOnItemListener().onClick(view);
                }
            }
        });
    }
}
