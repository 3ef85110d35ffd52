/*
 * Backs a RecyclerView of collected goods, inflating collect_single_item for each row.
 * CollectGoodsHolder.setData receives the bean, this adapter and its position, which lets the
 * holder fetch the choose and item listeners from the adapter when it binds. setData swaps the
 * list as a whole and then redraws every row.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.CollectGoodsHolder;
import com.dranoren.yunfu.ui.home.model.HomeCollectSingleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * collect goods adapter
 */

public class CollectGoodsAdapter extends RecyclerView.Adapter<CollectGoodsHolder> {

    /**
     * Null until the first setData call, and getItemCount uses it with no check, so data must be
     * set before the list is shown.
     */
    private List<HomeCollectSingleModel.DataBean> dataBeanList;
    private View.OnClickListener onChooseListener;
    private View.OnClickListener onItemListener;

    /**
     * Hands out the stored list rather than a copy, so callers see and edit the adapter's own
     * rows.
     */
    public List<HomeCollectSingleModel.DataBean> getDataBeanList() {
        return dataBeanList;
    }

    /**
     * Null input is replaced with an empty list; for example, setData(null) gives a count of 0.
     */
    public void setData(List<HomeCollectSingleModel.DataBean> dataBeanList) {
        if (dataBeanList != null) {
            this.dataBeanList = dataBeanList;
        } else {
            this.dataBeanList = new ArrayList<HomeCollectSingleModel.DataBean>();
        }
        notifyDataSetChanged();
    }

    public View.OnClickListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnChooseListener(View.OnClickListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public CollectGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_single_item,
                parent, false);
        return new CollectGoodsHolder(root);
    }

    @Override
    public void onBindViewHolder(CollectGoodsHolder holder, int position) {
        holder.setData(dataBeanList.get(position),this,position);
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
