/*
 * Adapter whose items are themselves lists of HomeStyleListModel.DataBean, and which holds the
 * listeners for the style section. Every row uses one layout and one HomeStyleListHolde. Binding
 * passes the whole inner list at that position, plus the adapter itself, to the holder. Items are
 * read from the base class's mObjects list, since this class keeps no data of its own.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.HomeStyleListHolde;
import com.dranoren.yunfu.ui.home.model.HomeStyleListModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class HomeStyleAdapter extends RecyclerArrayAdapter<List<HomeStyleListModel.DataBean>> {

    /**
     * 风格馆广告点击事件
     */
    private View.OnClickListener onAdListener;

    /**
     * 风格馆转换点击事件
     */
    private View.OnClickListener onConverListener;

    /**
     * 风格馆商品点击事件
     */
    private View.OnClickListener onGoodsListener;

    /**
     * 风格馆目录
     */
    private View.OnClickListener onSortListener;

    /**
     * 风格馆转换后子点击事件
     */
    private View.OnClickListener onConvertItemListener;

    /**
     * Returns the last listener set, or null; none of these listeners is invoked by the adapter
     * itself.
     */
    public View.OnClickListener getOnAdListener() {
        return onAdListener;
    }

    public void setOnAdListener(View.OnClickListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    public View.OnClickListener getOnConverListener() {
        return onConverListener;
    }

    /**
     * Listener for the tap that switches the style section's display.
     */
    public void setOnConverListener(View.OnClickListener onConverListener) {
        this.onConverListener = onConverListener;
    }

    public View.OnClickListener getOnGoodsListener() {
        return onGoodsListener;
    }

    public void setOnGoodsListener(View.OnClickListener onGoodsListener) {
        this.onGoodsListener = onGoodsListener;
    }

    public View.OnClickListener getOnSortListener() {
        return onSortListener;
    }

    public void setOnSortListener(View.OnClickListener onSortListener) {
        this.onSortListener = onSortListener;
    }

    public View.OnClickListener getOnConvertItemListener() {
        return onConvertItemListener;
    }

    /**
     * Listener for taps inside the switched display, separate from the goods listener used before
     * switching.
     */
    public void setOnConvertItemListener(View.OnClickListener onConvertItemListener) {
        this.onConvertItemListener = onConvertItemListener;
    }

    /**
     * The context goes straight to the library base class.
     */
    public HomeStyleAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored because every row has the same layout and holder.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_style_item, parent, false);
        return new HomeStyleListHolde(view);
    }

    /**
     * The cast always matches, because OnCreateViewHolder only returns HomeStyleListHolde.
     */
    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        ((HomeStyleListHolde)holder).bindData(mObjects.get(position),this);
    }
}
