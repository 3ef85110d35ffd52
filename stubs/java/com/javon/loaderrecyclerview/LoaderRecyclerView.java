// Stand-in for com.javon.loaderrecyclerview.LoaderRecyclerView (no registry serves that library),
// written from the app's calls: a RecyclerView inside a SwipeRefreshLayout.
package com.javon.loaderrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoaderRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /** Any change of the adapter's data ends a pull-to-refresh in progress. */
    private final RecyclerView.AdapterDataObserver refreshEnder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshLayout.setRefreshing(false);
        }
    };

    public LoaderRecyclerView(Context context) {
        this(context, null);
    }

    public LoaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        // pulling does nothing until a refresh listener is set
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(refreshEnder);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(refreshEnder);
        }
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }
}
