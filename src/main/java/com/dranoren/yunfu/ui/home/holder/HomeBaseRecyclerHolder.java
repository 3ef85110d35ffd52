/*
 * Base for home-list holders that take a HomeRealDataModel. It keeps the HomePinnedRecyclerAdapter
 * and turns the library's setData call into bindItem, which each subclass implements.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.dranoren.yunfu.ui.home.model.HomeRealDataModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public abstract class HomeBaseRecyclerHolder extends BaseViewHolder<HomeRealDataModel> {

    protected HomePinnedRecyclerAdapter adapter;

    /**
     * Inflates list_home_item without attaching it to the parent and returns a HeaderDataHolder
     * for every viewType, since the view type is not checked.
     */
    public static HomeBaseRecyclerHolder createViewHolder(ViewGroup parent, int viewType, HomePinnedRecyclerAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_home_item, parent, false);
        return new HeaderDataHolder(root, adapter);
    }

    public HomeBaseRecyclerHolder(View itemView, HomePinnedRecyclerAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Passes in the stored adapter, so subclasses receive it without needing a field of their own.
     */
    @Override
    public void setData(HomeRealDataModel data, int position) {
        bindItem(adapter, data, position);
    }

    public abstract void bindItem(HomePinnedRecyclerAdapter adapter, HomeRealDataModel item, int position);

}
