/*
 * Turns a flat list of mixed objects into order cards made of header, goods and footer rows.
 * getViewType picks a row type from each item's runtime class, and OnCreateViewHolder inflates the
 * matching layout and holder. Goods and footer holders keep a reference to this adapter and read
 * its click listeners only when a click happens. A listener set after rows are bound therefore
 * still takes effect, and a null listener turns that click into a no-op.
 */
package com.dranoren.yunfu.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.order.holder.OrderFooterHolder;
import com.dranoren.yunfu.ui.order.holder.OrderHeaderHolder;
import com.dranoren.yunfu.ui.order.holder.OrderItemHolder;
import com.dranoren.yunfu.ui.order.model.OrderFooterModel;
import com.dranoren.yunfu.ui.order.model.OrderHeaderModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class OrderListAdapter extends RecyclerArrayAdapter<Object> {

    /**
     * These values only need to differ from each other. A view type that matches none of them
     * still falls into the goods branch of OnCreateViewHolder.
     */
    private final int ORDER_HEADER = 0x1;
    private final int ORDER_GOODS = 0x2;
    private final int ORDER_FOOTER = 0x3;

    /**
     * The three navigate listeners are read by OrderFooterHolder, one per footer button. The
     * clicked view's tag holds that row's OrderFooterModel.
     */
    private View.OnClickListener onFirstNavigateListener;
    private View.OnClickListener onSecondNavigateListener;
    private View.OnClickListener onThirdNavigateListener;
    /**
     * Fired by the goods row's handler text. Its tag holds the OrderGoodsModel.
     */
    private View.OnClickListener onOrderGoodsListener;
    /**
     * Fired when a whole goods row is clicked. Its tag holds the OrderGoodsModel.
     */
    private View.OnClickListener onGoodsItemListener;
    /**
     * Fired by the goods row's comment button, but only when that button is enabled.
     */
    private View.OnClickListener onGoodsItemCommentListener;

    public View.OnClickListener getOnFirstNavigateListener() {
        return onFirstNavigateListener;
    }

    public void setOnFirstNavigateListener(View.OnClickListener onFirstNavigateListener) {
        this.onFirstNavigateListener = onFirstNavigateListener;
    }

    public View.OnClickListener getOnSecondNavigateListener() {
        return onSecondNavigateListener;
    }

    public void setOnSecondNavigateListener(View.OnClickListener onSecondNavigateListener) {
        this.onSecondNavigateListener = onSecondNavigateListener;
    }

    public View.OnClickListener getOnThirdNavigateListener() {
        return onThirdNavigateListener;
    }

    public void setOnThirdNavigateListener(View.OnClickListener onThirdNavigateListener) {
        this.onThirdNavigateListener = onThirdNavigateListener;
    }

    public View.OnClickListener getOnOrderGoodsListener() {
        return onOrderGoodsListener;
    }

    public void setOnOrderGoodsListener(View.OnClickListener onOrderGoodsListener) {
        this.onOrderGoodsListener = onOrderGoodsListener;
    }

    public View.OnClickListener getOnGoodsItemListener() {
        return onGoodsItemListener;
    }

    public void setOnGoodsItemListener(View.OnClickListener onGoodsItemListener) {
        this.onGoodsItemListener = onGoodsItemListener;
    }

    public View.OnClickListener getOnGoodsItemCommentListener() { return onGoodsItemCommentListener; }

    public void setOnGoodsItemCommentListener(View.OnClickListener onGoodsItemCommentListener) {
        this.onGoodsItemCommentListener = onGoodsItemCommentListener;
    }

    public OrderListAdapter(Context context) {
        super(context);
    }

    // Anything that is neither a header nor a footer is shown as a goods row
    @Override
    public int getViewType(int position) {
        // getItem is called once per check. For example, an OrderFooterModel fails the header
        // test, passes the footer test and gets ORDER_FOOTER, while a goods model fails both and
        // gets ORDER_GOODS.
        return (getItem(position) instanceof OrderHeaderModel) ? ORDER_HEADER :
                        (getItem(position) instanceof OrderFooterModel) ? ORDER_FOOTER : ORDER_GOODS;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Because default shares the goods branch, every viewType gets a holder and the method
        // never returns null.
        switch (viewType) {
            case ORDER_GOODS:
            default:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_item, parent, false);
                holder = new OrderItemHolder(item, this);
                break;
            case ORDER_FOOTER:
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_footer_item, parent, false);
                holder = new OrderFooterHolder(footer, this);
                break;
            case ORDER_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_header_item, parent, false);
                // The header holder gets no adapter because it registers no click handlers.
                holder = new OrderHeaderHolder(header);
                break;
        }
        return holder;
    }
}
