/*
 * Lists payment options, one row per PayWayModel.DataBean entry, each inflated from the pay-dialog
 * item layout. PayWayHolder binds each row with its entry and with this adapter, which carries the
 * choose listener a caller sets.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.holder.PayWayHolder;
import com.dranoren.yunfu.ui.order.model.PayWayModel;

import java.util.ArrayList;
import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter<PayWayHolder> {
    private List<PayWayModel.DataBean> dataBeanList;
    private OnClickListener onChooseListener;

    /**
     * A null list is replaced with an empty one, which resets the list to zero rows, and every row
     * is redrawn.
     */
    public void setData(List<PayWayModel.DataBean> dataBeanList) {
        if (dataBeanList != null) {
            this.dataBeanList = dataBeanList;
        } else {
            this.dataBeanList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public OnClickListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnChooseListener(OnClickListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    @Override
    public PayWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pay_dialog_item, parent, false);
        return new PayWayHolder(root);
    }

    @Override
    public void onBindViewHolder(PayWayHolder holder, int position) {
        // Passes the adapter along with the entry, giving the holder access to
        // getOnChooseListener.
        holder.bindData(dataBeanList.get(position),this);
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
