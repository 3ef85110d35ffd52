/*
 * Feeds a RecyclerView with collected-goods entries. Each entry gets one
 * list_collection_goods_item_v2 row, and the entry, the adapter and its position go to
 * CollectGoodsHolder to fill that row. The choose and item listeners are only stored here; passing
 * the adapter gives the holder access to them through the getters. setData must run before the
 * list is laid out, because the list starts null and getItemCount reads its size.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.home.model.HomeCollectSingleModel;
import com.dranoren.yunfu.ui.home.v2.holder.CollectGoodsHolder;

import java.util.ArrayList;
import java.util.List;

public class CollectGoodsAdapter extends RecyclerView.Adapter<CollectGoodsHolder> {
    /**
     * Null until setData runs; afterwards never null, since setData swaps a null argument for an
     * empty list.
     */
    private List<HomeCollectSingleModel.DataBean> dataBeanList;

    public List<HomeCollectSingleModel.DataBean> getDataBeanList() {
        return dataBeanList;
    }

    public void setData(List<HomeCollectSingleModel.DataBean> dataBeanList) {
        if (dataBeanList != null) {
            // The caller's list is kept by reference, so later edits to it show only after another
            // notifyDataSetChanged.
            this.dataBeanList = dataBeanList;
        } else {
            this.dataBeanList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    private View.OnClickListener onChooseListener;

    public View.OnClickListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnChooseListener(View.OnClickListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    private ItemClickListener onItemListener;

    public ItemClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(ItemClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public CollectGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_collection_goods_item_v2, parent, false);
        return new CollectGoodsHolder(rootView);
    }

    @Override
    public void onBindViewHolder(CollectGoodsHolder holder, final int position) {
        // Rows are recycled, so each bind must overwrite everything the holder shows with the
        // entry at this position.
        holder.setData(dataBeanList.get(position), this, position);
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
