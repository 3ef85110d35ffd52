/*
 * Always shows exactly two rows built from one shared layout. Row 0 binds the local history
 * strings through SearchLocalHolder, and row 1 binds the hot-search list through SearchHotHolder.
 * Both lists come in through the constructor, and only the local list can be replaced later.
 * Neither list is checked for null before it reaches the holders.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.SearchHotHolder;
import com.dranoren.yunfu.ui.home.holder.SearchLocalHolder;
import com.dranoren.yunfu.ui.home.model.SearchHotModel;

import java.util.List;

public class SearchInitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> localData;
    private List<SearchHotModel.DataBean> hotData;

    /**
     * Type codes that pick the holder class; both types inflate the same layout.
     */
    private final int LOCAL_DATA = 1;
    private final int HOT_DATA = 2;

    /**
     * 全部删除历史记录
     */
    private View.OnClickListener onLocalDataDeleteListener;

    /**
     * 搜索内容点击事件
     */
    private View.OnClickListener onDataListener;

    public SearchInitAdapter(List<String> localData, List<SearchHotModel.DataBean> hotData) {
        this.localData = localData;
        this.hotData = hotData;
    }

    /**
     * Stored as given, with no null check; the full refresh rebinds both rows, including the
     * unchanged hot row.
     */
    public void setLocalData(List<String> localData) {
        this.localData = localData;
        notifyDataSetChanged();
    }

    public View.OnClickListener getOnDataListener() {
        return onDataListener;
    }

    public void setOnDataListener(View.OnClickListener onDataListener) {
        this.onDataListener = onDataListener;
    }

    public View.OnClickListener getOnLocalDataDeleteListener() {
        return onLocalDataDeleteListener;
    }

    public void setOnLocalDataDeleteListener(View.OnClickListener onLocalDataDeleteListener) {
        this.onLocalDataDeleteListener = onLocalDataDeleteListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives LOCAL_DATA and any other position gives HOT_DATA; with only two rows,
        // that means position 1.
        return (position == 0) ? LOCAL_DATA : HOT_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_init_item, parent, false);
        // The layout is the same for both types; only the holder class differs.
        return (viewType == LOCAL_DATA) ? new SearchLocalHolder(view) : new SearchHotHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These position checks match getItemViewType, so each cast meets the right holder; a
        // position above 1 would bind nothing, but the count of 2 never produces one.
        if(position == 0) {
            ((SearchLocalHolder) holder).bindData(localData, this);
        } else if(position == 1){
            ((SearchHotHolder) holder).bindData(hotData, this);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so both rows appear even when a list is empty.
        return 2;
    }
}
