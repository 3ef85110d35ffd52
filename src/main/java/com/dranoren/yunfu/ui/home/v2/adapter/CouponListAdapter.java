/*
 * Supplies coupon entries through the loaderrecyclerview RecyclerArrayAdapter base class; this
 * subclass only builds the row view, inflating fragment_coupon_item into a NoUserdCouponHolder.
 * The holder receives the adapter, so it can fetch the click listener stored here through its
 * getter.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.v2.holder.NoUserdCouponHolder;
import com.dranoren.yunfu.ui.home.v2.model.CouponModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class CouponListAdapter extends RecyclerArrayAdapter<CouponModel.DataBean> {
    private View.OnClickListener onCouponListItemListener;

    public View.OnClickListener getOnCouponListItemListener() {
        return onCouponListItemListener;
    }

    public void setOnCouponListItemListener(View.OnClickListener onCouponListItemListener) {
        this.onCouponListItemListener = onCouponListItemListener;
    }

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_coupon_item, parent, false);
        // Passing the adapter means a listener set after rows exist is still reachable from each
        // holder.
        return new NoUserdCouponHolder(rootView, this);
    }
}
