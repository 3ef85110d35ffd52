/*
 * RecyclerView adapter for money transaction records. It inflates one row layout per holder and
 * passes itself to each MoneyRecordHolder, which reads the click listener back through the getter
 * at tap time. Because the listener is looked up on each click, it can be set or replaced after
 * rows are already bound.
 */
package com.dranoren.yunfu.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.user.model.MoneyDealModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class MoneyRecordAdapter extends RecyclerArrayAdapter<MoneyDealModel.DataBean> {

    private View.OnClickListener onMoneyRecordListener;

    public View.OnClickListener getOnMoneyRecordListener() {
        return onMoneyRecordListener;
    }

    public void setOnMoneyRecordListener(View.OnClickListener onMoneyRecordListener) {
        this.onMoneyRecordListener = onMoneyRecordListener;
    }

    public MoneyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.money_detail_items, parent, false);
        return new MoneyRecordHolder(root, this);
    }
}
