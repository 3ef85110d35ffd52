/*
 * Feeds a brand home list whose first row is a header and whose later rows each carry a list of
 * products. The header is bound from the brand data given to the constructor, and every other
 * position reads mObjects shifted back by one. Click listeners for goods items and new items are
 * kept here behind getters and setters; both holders receive this adapter when they are created.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.holder.BrandHomeFraHeaderHolder;
import com.dranoren.yunfu.ui.brand.holder.BrandHomeFraHolder;
import com.dranoren.yunfu.ui.brand.model.BrandHomeFraModel;
import com.dranoren.yunfu.ui.brand.model.BrandHomeModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class BrandHomeFraAdapter extends RecyclerArrayAdapter<List<BrandHomeFraModel.DataBean.ProductListBean>> {
    /**
     * Source for the header row; it stays null when the one-argument constructor is used, and is
     * still passed to the header holder.
     */
    private BrandHomeModel.DataBean dataBean;


    /**
     * Type codes returned by getViewType and checked in OnCreateViewHolder to choose the layout
     * and holder.
     */
    private final int HEADER =  1;
    private final int NORMAL = 2;

    /**
     * Stored until a caller sets it; null until then.
     */
    private View.OnClickListener onGoodsItemListener;
    private View.OnClickListener onNewItemListener;

    public BrandHomeFraAdapter(Context context) {
        super(context);
    }

    public BrandHomeFraAdapter(Context context, BrandHomeModel.DataBean dataBean) {
        super(context);
        this.dataBean = dataBean;
    }

    public View.OnClickListener getOnGoodsItemListener() {
        return onGoodsItemListener;
    }

    public void setOnGoodsItemListener(View.OnClickListener onGoodsItemListener) {
        this.onGoodsItemListener = onGoodsItemListener;
    }

    public View.OnClickListener getOnNewItemListener() {
        return onNewItemListener;
    }

    public void setOnNewItemListener(View.OnClickListener onNewItemListener) {
        this.onNewItemListener = onNewItemListener;
    }

    @Override
    public int getViewType(int position) {
        // Only position 0 is the header; every other position is a product row.
        return position == 0 ? HEADER : NORMAL;//根据索引
    }

    /**
     * Each element of mObjects is already a row of up to two products, so the count is one row
     * per element plus 1 for the header.
     */
    @Override
    public int getCount() {
        return mObjects.size() + 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<List<BrandHomeFraModel.DataBean.ProductListBean>> holder;
        // Header rows inflate the brand item layout; other rows use the shared goods layout.
        if (viewType == HEADER){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_brand_home_fra_item, parent, false);
            holder = new BrandHomeFraHeaderHolder(root, this);
        }else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_goods_item, parent, false);
            holder = new BrandHomeFraHolder(root, this);
        }
        return holder;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // Position 0 ignores mObjects; with an empty list the count is 1 and only the header is
        // shown.
        if (position == 0){
            ((BrandHomeFraHeaderHolder)holder).bindData(dataBean);
        }else {
            // 去掉header后的数据索引
            ((BrandHomeFraHolder)holder).bindData(mObjects.get(position - 1));
        }
    }
}
