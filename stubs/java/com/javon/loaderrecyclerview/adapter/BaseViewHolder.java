// Stand-in for com.javon.loaderrecyclerview.adapter.BaseViewHolder (no registry serves that
// library), written from the app's holders: RecyclerArrayAdapter binds each row through
// setData(item, position), which by default hands the item to setData(item).
package com.javon.loaderrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setData(M data) {
    }

    public void setData(M data, int position) {
        setData(data);
    }
}
