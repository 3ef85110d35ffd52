/*
 * Shows search results as one text row per entry. dataBeen starts as null and getItemCount reads
 * its size, so setData must run before the list is laid out. A null argument becomes an empty
 * list. Each holder gets its entry and the adapter, and the adapter holds the single item
 * listener.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.SearchContentHolder;
import com.dranoren.yunfu.ui.home.model.SearchContentModel;

import java.util.ArrayList;
import java.util.List;

public class SearchContentAdpter extends RecyclerView.Adapter<SearchContentHolder> {

    private List<SearchContentModel.DataBean> dataBeen;
    private View.OnClickListener onItemListener;

    /**
     * 出现搜索内容
     *
     * @param dataBeen 数据
     */
    public void setData(List<SearchContentModel.DataBean> dataBeen) {
        // Turning null into an empty list keeps getItemCount and binding from failing after a
        // search with no results.
        if (dataBeen != null) {
            this.dataBeen = dataBeen;
        } else {
            this.dataBeen = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public SearchContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One text layout serves every row, since there is a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_text, parent, false);
        return new SearchContentHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchContentHolder holder, int position) {
        // The adapter is passed so the holder can reach onItemListener through its getter.
        holder.bindData(dataBeen.get(position), this);
    }

    @Override
    public int getItemCount() {
        return dataBeen.size();
    }
}
