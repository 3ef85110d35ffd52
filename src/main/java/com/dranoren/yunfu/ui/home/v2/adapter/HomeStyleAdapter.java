/*
 * Lays out one style's product cards in a RecyclerArrayAdapter, inflating the same item layout for
 * every row whatever the view type. Each HomeStyleHolder is built with this adapter.
 * getOnItemListener is the adapter's way to hand out the listener set with setOnItemListener.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.v2.holder.HomeStyleHolder;
import com.dranoren.yunfu.ui.home.v2.model.HomeStyleModelV2;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Product cards of one style; a tap goes to the item listener with the product as the view's
 * tag.
 */
public class HomeStyleAdapter extends RecyclerArrayAdapter<HomeStyleModelV2.DataBean.ProductListBean> {
    private View.OnClickListener onItemListener;

    public HomeStyleAdapter(Context context) {
        super(context);
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card the RecyclerView's
        // layout params without adding it; the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_style_product_item, parent, false);
        return new HomeStyleHolder(itemView, this);
    }
}
