/*
 * Shows saved login accounts in a RecyclerView by wrapping a cursor adapter set up with the
 * list_user_item layout. Each bind moves the wrapped cursor to the row, registers the holder and
 * lets the wrapped adapter fill it, then hands the holder this adapter so its clicks reach the
 * item and delete listeners.
 */
package com.dranoren.yunfu.ui.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.adapter.RecyclerViewCursorAdapter;
import com.dranoren.yunfu.ui.login.holder.UserListHolder;

/**
 * Description: 用户列表显示选项
 */

public class UserListAdapter extends RecyclerViewCursorAdapter<UserListHolder>
{
    private View.OnClickListener onItemListener;
    private View.OnClickListener onItemDelListener;

    public UserListAdapter(Context context)
    {
        super(context);
        setupCursorAdapter(null, 0, R.layout.list_user_item, false);
    }

    public View.OnClickListener getOnItemListener()
    {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener)
    {
        this.onItemListener = onItemListener;
    }

    public View.OnClickListener getOnItemDelListener()
    {
        return onItemDelListener;
    }

    public void setOnItemDelListener(View.OnClickListener onItemDelListener)
    {
        this.onItemDelListener = onItemDelListener;
    }

    @Override
    public UserListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new UserListHolder(mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent));
    }

    @Override
    public void onBindViewHolder(UserListHolder holder, int position)
    {
        // bindView is given null for its view, so the cursor must be on the row and the holder
        // registered through setViewHolder before it runs.
        mCursorAdapter.getCursor().moveToPosition(position);
        setViewHolder(holder);
        mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
        // Passed after filling so the holder's click routing can read the current listeners from
        // this adapter.
        holder.bindData(this);
    }
}
