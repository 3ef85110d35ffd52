/*
 * Shows every comment of a product in a loading RecyclerView list, one row each; the base adapter
 * holds the comment beans and binds each row through the holder created here.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.holder.GoodsCommentHolder;
import com.dranoren.yunfu.ui.brand.model.GoodsCommentModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * All comments of a product, one row each, loaded page by page.
 */
public class GoodsCommentAdapter extends RecyclerArrayAdapter<GoodsCommentModel.DataBean.CommentsVoListBean> {

    public GoodsCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView adds the view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_goods_comment_item, parent, false);
        return new GoodsCommentHolder(root);
    }
}
