/*
 * Lays out product items in two alternating layouts chosen by position parity, creating
 * HomeNaviFirstOneHolder or HomeNaviFirstTwoHolder for each type. Both holders are given this
 * adapter, through which they can read the buy listener set by setOnBuyItemListener.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.HomeNaviFirstOneHolder;
import com.dranoren.yunfu.ui.home.holder.HomeNaviFirstTwoHolder;
import com.dranoren.yunfu.ui.home.model.HomeNaviFirstModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * home_navi_first_item adapter
 */

public class HomeNaviFirstAdapter extends RecyclerArrayAdapter<HomeNaviFirstModel.DataBean
        .BrandVoListBean.ProductListBean> {

    /**
     * View type ids: EVEN for positions 0, 2, 4 and ODD for 1, 3, 5.
     */
    private final int ODD = 1, EVEN = 2;
    private View.OnClickListener onBuyItemListener;

    public HomeNaviFirstAdapter(Context context){
        super(context);
    }

    public View.OnClickListener getOnBuyItemListener() {
        return onBuyItemListener;
    }

    public void setOnBuyItemListener(View.OnClickListener onBuyItemListener) {
        this.onBuyItemListener = onBuyItemListener;
    }

    @Override
    public int getViewType(int position) {
        // Example: position 0 gives EVEN and list_home_navi_first_item_1, while position 3 gives
        // ODD and list_home_navi_first_item_2.
        return position % 2 == 0 ? EVEN : ODD;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<HomeNaviFirstModel.DataBean.BrandVoListBean.ProductListBean> holder;
        // Any type other than EVEN, ODD included, falls to the second layout.
        if(viewType == EVEN) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_home_navi_first_item_1, parent, false);
            holder = new HomeNaviFirstOneHolder(root,this);
        }else{
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_home_navi_first_item_2, parent, false);
            holder = new HomeNaviFirstTwoHolder(root,this);
        }
        return holder;
    }
}
