/*
 * Builds the product list rows of a search or category. Each row inflates collect_single_item and
 * gets a GoodsListHolder. The adapter stores one click listener, and the holders receive the
 * adapter itself.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.GoodsListHolder;
import com.dranoren.yunfu.ui.home.model.GoodsProductModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Product cards of a search or category; a tap goes to the item listener with the product as
 * the view's tag.
 */
public class GoodsListAdapter extends RecyclerArrayAdapter<GoodsProductModel.DataBean> {
    /**
     * Null until setOnItemListener is called.
     */
    private View.OnClickListener onItemListener;

    public GoodsListAdapter(Context context) {
        super(context);
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * viewType is not read, so every row uses the same layout and holder type.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the view the parent's layout parameters without adding
        // it; RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_single_item, parent, false);
        // The holder is handed the adapter itself rather than the listener.
        return new GoodsListHolder(itemView, this);
    }
}
