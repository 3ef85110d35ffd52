/*
 * Builds the brand blocks of the third navigation page. Each block inflates home_navi_third_item
 * and gets a HomeNaviThirdHolder, which receives the adapter. The adapter stores three separate
 * click listeners, for the cover, the brand and the "more" action. Each listener has a getter and
 * a setter and is null until its setter is called.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.HomeNaviThirdHolder;
import com.dranoren.yunfu.ui.home.model.HomeNaviThirdModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Brand blocks of the third navigation page: the cover, the product tiles and "more".
 */
public class HomeNaviThirdAdapter extends RecyclerArrayAdapter<HomeNaviThirdModel.DataBean.BrandVoListBean> {
    /**
     * Spelled "Covert" in both the field and its accessors, so callers use getOnCovertListener and
     * setOnCovertListener.
     */
    private View.OnClickListener onCovertListener;
    private View.OnClickListener onBrandListener;
    private View.OnClickListener onMoreListener;

    public HomeNaviThirdAdapter(Context context) {
        super(context);
    }

    public View.OnClickListener getOnCovertListener() {
        return onCovertListener;
    }

    public void setOnCovertListener(View.OnClickListener onCovertListener) {
        this.onCovertListener = onCovertListener;
    }

    public View.OnClickListener getOnBrandListener() {
        return onBrandListener;
    }

    public void setOnBrandListener(View.OnClickListener onBrandListener) {
        this.onBrandListener = onBrandListener;
    }

    public View.OnClickListener getOnMoreListener() {
        return onMoreListener;
    }

    public void setOnMoreListener(View.OnClickListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    /**
     * viewType is not read, so every brand block uses the same layout and holder type.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // false keeps the inflater from adding the view to parent; RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_navi_third_item, parent, false);
        // The holder receives the adapter itself rather than any single listener.
        return new HomeNaviThirdHolder(itemView, this);
    }
}
