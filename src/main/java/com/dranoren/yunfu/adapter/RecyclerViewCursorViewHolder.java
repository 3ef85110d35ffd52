package com.dranoren.yunfu.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a RecyclerViewCursorAdapter; it fills itself from the cursor's current row.
 */
public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewCursorViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindCursor(Cursor cursor);
}
