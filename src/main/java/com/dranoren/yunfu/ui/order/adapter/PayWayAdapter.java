package com.dranoren.yunfu.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.order.holder.PayWayHolder;
import com.dranoren.yunfu.ui.order.model.PayWayModel;

import java.util.List;

/**
 * The pay ways of the pay-way dialog, one row each. A tap on a way goes to the item listener with
 * the way (PayWayModel.DataBean) as the view's tag.
 */
public class PayWayAdapter extends RecyclerView.Adapter<PayWayHolder> {

    private List<PayWayModel.DataBean> data;
    private View.OnClickListener onItemListener;

    public PayWayAdapter(List<PayWayModel.DataBean> data) {
        this.data = data;
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public PayWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.bo_list_pay_way_item, parent, false);
        return new PayWayHolder(root);
    }

    @Override
    public void onBindViewHolder(PayWayHolder holder, int position) {
        holder.bindData(data.get(position), this, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
