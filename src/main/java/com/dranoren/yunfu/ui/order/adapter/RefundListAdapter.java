/*
 * Adapter for the refund (after-sale) list, which has a single row type. Every row is inflated
 * from list_apply_sale_item and bound by a RefundListHolder. That holder is given this adapter so
 * it can look up the three navi listeners below when a click happens.
 */
package com.dranoren.yunfu.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.order.holder.RefundListHolder;
import com.dranoren.yunfu.ui.order.model.RefundListModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class RefundListAdapter extends RecyclerArrayAdapter<RefundListModel.DataBean>{

    /**
     * All three listeners start as null. Setting them is optional, and whether a null one is
     * skipped depends on RefundListHolder.
     */
    private View.OnClickListener onFirstNaviListener;
    private View.OnClickListener onSecondNaviListener;
    private View.OnClickListener onThirdNaviListener;

    public View.OnClickListener getOnFirstNaviListener() {
        return onFirstNaviListener;
    }

    public void setOnFirstNaviListener(View.OnClickListener onFirstNaviListener) {
        this.onFirstNaviListener = onFirstNaviListener;
    }

    public View.OnClickListener getOnSecondNaviListener() {
        return onSecondNaviListener;
    }

    public void setOnSecondNaviListener(View.OnClickListener onSecondNaviListener) {
        this.onSecondNaviListener = onSecondNaviListener;
    }

    public View.OnClickListener getOnThirdNaviListener() {
        return onThirdNaviListener;
    }

    public void setOnThirdNaviListener(View.OnClickListener onThirdNaviListener) {
        this.onThirdNaviListener = onThirdNaviListener;
    }

    public RefundListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every item in this list uses the same layout.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apply_sale_item, parent, false);
        BaseViewHolder holder = new RefundListHolder(root, this);
        return holder;
    }
}
