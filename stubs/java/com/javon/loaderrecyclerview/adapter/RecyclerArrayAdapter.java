// Stand-in for com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter (no registry serves that
// library), written from the app's adapters and screens. Rows are: the header views, then
// getCount() rows of the subclass, then one load-more footer. Once setMore is given, each addAll
// shows the "more" footer (a non-empty page) or the "no more" footer (an empty page); binding the
// "more" footer asks the listener for the next page, once per page.
package com.javon.loaderrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** A header row: makes the row's view and binds it each time the row is shown. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    private static final int FOOTER_NONE = 0, FOOTER_MORE = 1, FOOTER_NO_MORE = 2;
    private static final int TYPE_MORE = -2, TYPE_NO_MORE = -3, TYPE_HEADER_BASE = -1000;

    protected List<T> mObjects = new ArrayList<>();

    private final Context context;
    private final List<ItemView> headers = new ArrayList<>();
    // each header keeps its own view type, so a recycled view never goes to another header
    private final List<Integer> headerTypeIds = new ArrayList<>();
    private final Map<Integer, ItemView> headerTypes = new HashMap<>();
    private int nextHeaderType = TYPE_HEADER_BASE;

    private int moreLayout, noMoreLayout;
    private OnLoadMoreListener onLoadMoreListener;
    private int footer = FOOTER_NONE;
    private boolean loadingMore;
    // counts pages and clears, so a load-more asked for an older list is dropped
    private int generation;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        moreLayout = layoutRes;
        onLoadMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        headerTypeIds.add(nextHeaderType);
        headerTypes.put(nextHeaderType--, view);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        headerTypeIds.clear();
        headerTypes.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void add(T object) {
        mObjects.add(object);
        pageArrived(true);
    }

    public void addAll(Collection<? extends T> collection) {
        boolean any = collection != null && !collection.isEmpty();
        if (any) {
            mObjects.addAll(collection);
        }
        pageArrived(any);
    }

    public void remove(T object) {
        if (mObjects.remove(object)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mObjects.clear();
        footer = FOOTER_NONE;
        loadingMore = false;
        generation++;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** Rows of the subclass between the headers and the footer. */
    public int getCount() {
        return mObjects.size();
    }

    public int getViewType(int position) {
        return 0;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position), position);
    }

    private void pageArrived(boolean any) {
        loadingMore = false;
        generation++;
        if (onLoadMoreListener != null) {
            footer = any ? FOOTER_MORE : FOOTER_NO_MORE;
        }
        notifyDataSetChanged();
    }

    private int footerLayout() {
        if (footer == FOOTER_MORE) {
            return moreLayout;
        }
        return footer == FOOTER_NO_MORE ? noMoreLayout : 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + getCount() + (footerLayout() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypeIds.get(position);
        }
        int row = position - headers.size();
        if (row < getCount()) {
            return getViewType(row);
        }
        return footer == FOOTER_MORE ? TYPE_MORE : TYPE_NO_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView header = headerTypes.get(viewType);
        if (header != null) {
            return new BaseViewHolder(header.onCreateView(parent));
        }
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            int layout = viewType == TYPE_MORE ? moreLayout : noMoreLayout;
            return new BaseViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int row = position - headers.size();
        if (row < getCount()) {
            OnBindViewHolder(holder, row);
        } else if (footer == FOOTER_MORE && !loadingMore) {
            loadingMore = true;
            final int asked = generation;
            // asked after the layout pass, so the listener may change the list
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (asked == generation) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    /** In a grid, headers and the footer take a whole row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int row = position - headers.size();
                    return row >= 0 && row < getCount() ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
