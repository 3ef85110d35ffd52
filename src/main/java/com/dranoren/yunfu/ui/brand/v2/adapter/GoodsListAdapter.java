package com.dranoren.yunfu.ui.brand.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.v2.holder.GoodsHolder;
import com.dranoren.yunfu.ui.home.model.GoodsProductModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Product list of the v2 screens, one product a row. A tap on a row goes to the item listener
 * with the product as the view's tag.
 */
public class GoodsListAdapter extends RecyclerArrayAdapter<GoodsProductModel.DataBean> {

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

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.bo_list_goods_v2_item, parent, false);
        return new GoodsHolder(root, this);
    }
}
