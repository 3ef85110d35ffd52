/*
 * Feeds a RecyclerView with collected-brand items and inflates collect_brand_item for each row. It
 * hands the bean, this adapter and the position to CollectBrandHolder.bindData, so holders can
 * read the choose and item listeners through the getters at bind time. setData replaces the whole
 * list and refreshes every row.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.CollectBrandHolder;
import com.dranoren.yunfu.ui.home.model.HomeCollectBrandModel;

import java.util.ArrayList;
import java.util.List;

/**
 * collect brand adapter
 */

public class CollectBrandAdapter extends RecyclerView.Adapter<CollectBrandHolder> {

    /**
     * Stays null until setData runs. getItemCount reads it directly, so setData must come before
     * the RecyclerView asks for items.
     */
    private List<HomeCollectBrandModel.DataBean> dataBeanList;
    private View.OnClickListener onChooseListener;
    private View.OnClickListener onItemListener;

    /**
     * Returns the stored list itself, the same object passed to setData, so changes made through
     * it appear after the next notify.
     */
    public List<HomeCollectBrandModel.DataBean> getDataBeanList() {
        return dataBeanList;
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public View.OnClickListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnChooseListener(View.OnClickListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * A null list becomes a new empty list, so getItemCount returns 0 rather than failing.
     */
    public void setData(List<HomeCollectBrandModel.DataBean> dataBeanList) {
        if (dataBeanList != null) {
            this.dataBeanList = dataBeanList;
        } else {
            this.dataBeanList = new ArrayList<HomeCollectBrandModel.DataBean>();
        }
        notifyDataSetChanged();
    }

    @Override
    public CollectBrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_brand_item,
                parent, false);
        return new CollectBrandHolder(root);
    }

    @Override
    public void onBindViewHolder(CollectBrandHolder holder, int position) {
        holder.bindData(dataBeanList.get(position),this,position);
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
