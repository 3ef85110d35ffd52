/*
 * Feeds a brand goods list made of one header row followed by rows that each hold a list of goods.
 * The header holds the sort and filter controls, and this adapter stores their five click
 * listeners behind getters and setters. Both holders are given this adapter when created. Only
 * goods rows are bound with data; the header row is created but never bound here.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.holder.BrandGoodsFraHolder;
import com.dranoren.yunfu.ui.brand.holder.BrandGoodsHeaderHolder;
import com.dranoren.yunfu.ui.brand.model.BrandGoodsModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class BrandHomeGoodsAdapter extends RecyclerArrayAdapter<List<BrandGoodsModel.DataBean>> {

    /**
     * Type codes shared by getViewType and OnCreateViewHolder to pick the header or goods layout.
     */
    private final int HEADER = 1;
    private final int NORMAL = 2;

    /**
     * 监听器
     */
    private View.OnClickListener onGoodsItemListener;
    /**
     * Like the field above, each listener is null until its setter is called.
     */
    private View.OnClickListener onNewListener;
    private View.OnClickListener onHotListener;
    private View.OnClickListener onPriceSortListener;
    private View.OnClickListener onFilterListener;

    public BrandHomeGoodsAdapter(Context context) {
        super(context);
    }

    public View.OnClickListener getOnGoodsItemListener() {
        return onGoodsItemListener;
    }

    public void setOnGoodsItemListener(View.OnClickListener onGoodsItemListener) {
        this.onGoodsItemListener = onGoodsItemListener;
    }

    public View.OnClickListener getOnNewListener() {
        return onNewListener;
    }

    public void setOnNewListener(View.OnClickListener onNewListener) {
        this.onNewListener = onNewListener;
    }

    public View.OnClickListener getOnHotListener() {
        return onHotListener;
    }

    public void setOnHotListener(View.OnClickListener onHotListener) {
        this.onHotListener = onHotListener;
    }

    public View.OnClickListener getOnPriceSortListener() {
        return onPriceSortListener;
    }

    public void setOnPriceSortListener(View.OnClickListener onPriceSortListener) {
        this.onPriceSortListener = onPriceSortListener;
    }

    public View.OnClickListener getOnFilterListener() {
        return onFilterListener;
    }

    public void setOnFilterListener(View.OnClickListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    @Override
    public int getViewType(int position) {
        // Only position 0 becomes the header; all later positions are goods rows.
        return position == 0 ? HEADER : NORMAL;//根据索引
    }

    /**
     * An empty data list still gives a count of 1, so the header with its sort and filter controls
     * always shows.
     */
    @Override
    public int getCount() {
        // 数据项加上header
        return mObjects.size() + 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<List<BrandGoodsModel.DataBean>> holder;

        // The header uses its own layout; goods rows use the same item layout as the other brand
        // lists.
        if(viewType == HEADER){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_brand_goods_header, parent, false);
            holder = new BrandGoodsHeaderHolder(root, this);
        }else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_goods_item, parent, false);
            holder = new BrandGoodsFraHolder(root, this);
        }

        return holder;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // 去掉header后的数据索引
        if (position != 0){
            ((BrandGoodsFraHolder)holder).bindData(mObjects.get(position - 1));
        }

    }
}
