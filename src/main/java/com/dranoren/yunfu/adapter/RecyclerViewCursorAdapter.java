package com.dranoren.yunfu.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * A RecyclerView adapter over a CursorAdapter: the CursorAdapter inflates the rows and holds the
 * cursor, and its bindView hands the current row to the holder given by setViewHolder.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected CursorAdapter mCursorAdapter;
    private VH mViewHolder;

    public RecyclerViewCursorAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rows are inflated from layoutRes into the RecyclerView (attachToRoot as for
     * LayoutInflater.inflate); flags as for CursorAdapter.
     */
    protected void setupCursorAdapter(Cursor cursor, int flags, final int layoutRes, final boolean attachToRoot) {
        mCursorAdapter = new CursorAdapter(mContext, cursor, flags) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                mViewHolder.bindCursor(cursor);
            }
        };
    }

    public void setViewHolder(VH holder) {
        mViewHolder = holder;
    }

    /**
     * Shows another cursor; the old one is not closed (a loader owns it).
     */
    public void swapCursor(Cursor cursor) {
        mCursorAdapter.swapCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursorAdapter.getCount();
    }
}
