/*
 * Lists sign-in entries, one sign_in_items row per SignInModel.DataBean, each filled by
 * SignInHolder.SignInAdd. setData stores the caller's list by reference with no null check, so it
 * must get a non-null list before layout or removeData.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.model.SignInModel;
import com.dranoren.yunfu.ui.home.v2.holder.SignInHolder;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SignInModel.DataBean> ads;

    public void setData(List<SignInModel.DataBean> data){
        ads = data;
        notifyDataSetChanged();
    }

    public void removeData(){
        // Clears the caller's own list too, since it is shared.
        ads.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_in_items, parent, false);
        return new SignInHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes SignInHolder.
        SignInModel.DataBean dataBean = ads.get(position);
        ((SignInHolder)holder).SignInAdd(dataBean);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }
}
