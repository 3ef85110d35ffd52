/*
 * Binds cursor rows to HomeDrawHolder views through the inner cursor adapter kept by
 * RecyclerViewCursorAdapter, using list_home_draw_item for each row. Holders get this adapter,
 * through which they reach the item click listener.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.adapter.RecyclerViewCursorAdapter;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.home.holder.HomeDrawHolder;

/**
 * HomeDrawAdapter
 */

public class HomeDrawAdapter extends RecyclerViewCursorAdapter<HomeDrawHolder> {

    private ItemClickListener onItemListener;

    public HomeDrawAdapter(Context context){
        super(context);
        // Set up with a null cursor, so there are no rows until one is supplied.
        setupCursorAdapter(null, 0, R.layout.list_home_draw_item,false);
    }

    public ItemClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(ItemClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public HomeDrawHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeDrawHolder(mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent));
    }

    @Override
    public void onBindViewHolder(HomeDrawHolder holder, int position) {
        // The cursor is moved to the row first because bindView is given the cursor, not a
        // position. setViewHolder runs before bindView, which is passed no view of its own.
        mCursorAdapter.getCursor().moveToPosition(position);
        setViewHolder(holder);
        mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
        holder.bindData(this);
    }
}
