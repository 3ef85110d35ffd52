/*
 * Feeds a RecyclerView with personal message rows. Each row is inflated from msg_list_item and
 * passed to MsgPerListHolder.bindData together with this adapter and its position. The holder
 * reads the three listeners back through the getters only when a view is tapped or long-pressed,
 * so listeners set or replaced after binding still take effect.
 */
package com.dranoren.yunfu.ui.user.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.user.activity.message.holder.MsgPerListHolder;
import com.dranoren.yunfu.ui.user.activity.message.model.MsgPersonalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：个人消息
 */
public class MsgPerListAdapter extends RecyclerView.Adapter<MsgPerListHolder> {
    //消息列表
    private List<MsgPersonalModel.DataBean> data;
    //长按监听
    private View.OnClickListener onMsgItemListener;
    //选择监听
    private View.OnClickListener onMsgDeleteListener;
    //明细监听
    private ItemClickListener onMsgDetailListener;

    /**
     * Keeps the caller's list object rather than a copy, so later removals here also change that
     * list; null becomes an empty list so getItemCount has something to count.
     */
    public void setData(List<MsgPersonalModel.DataBean> data) {
        if (data != null)
            this.data = data;
        else
            this.data = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The size check only stops removal from an empty list; position must still be in range, for
     * example 0 to 4 for five rows, or List.remove throws. The full refresh rebinds every row so
     * each holder captures its new position.
     */
    public void removeItem(int position) {
        if (data.size() > 0) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<MsgPersonalModel.DataBean> getData() {
        return data;
    }

    public View.OnClickListener getOnMsgItemListener() {
        return onMsgItemListener;
    }

    public void setOnMsgItemListener(View.OnClickListener onMsgItemListener) {
        this.onMsgItemListener = onMsgItemListener;
    }

    public View.OnClickListener getOnMsgDeleteListener() {
        return onMsgDeleteListener;
    }

    public void setOnMsgDeleteListener(View.OnClickListener onMsgDeleteListener) {
        this.onMsgDeleteListener = onMsgDeleteListener;
    }

    public ItemClickListener getOnMsgDetailListener() {
        return onMsgDetailListener;
    }

    public void setOnMsgDetailListener(ItemClickListener onMsgDetailListener) {
        this.onMsgDetailListener = onMsgDetailListener;
    }

    @Override
    public MsgPerListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_list_item, parent, false);
        return new MsgPerListHolder(root);
    }

    @Override
    public void onBindViewHolder(MsgPerListHolder holder, int position) {
        holder.bindData(data.get(position), this, position);
    }

    @Override
    public int getItemCount() {
        // data stays null until setData runs, so setData must be called before the RecyclerView
        // asks for a count.
        return data.size();
    }

}
