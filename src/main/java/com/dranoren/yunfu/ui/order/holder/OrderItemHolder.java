/*
 * Binds one goods line inside an order card: image, name, colour and size, price and quantity. The
 * handler and comment buttons appear only when the order's status equals DAI_PING_JIA. The handler
 * text, the comment button and the whole row are each tagged with the goods model. Each forwards
 * its click to a separate adapter listener, which is looked up when the click happens.
 */
package com.dranoren.yunfu.ui.order.holder;

import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.GoodsStatus;
import com.dranoren.yunfu.model.OrderStatus;
import com.dranoren.yunfu.ui.order.adapter.OrderListAdapter;
import com.dranoren.yunfu.ui.order.model.OrderGoodsModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class OrderItemHolder extends BaseViewHolder<OrderGoodsModel> {
    private OrderListAdapter adapter;
    private SimpleDraweeView iv;
    private TextView tvTitle;
    private TextView tvAtt;
    private TextView tvPrice;
    private TextView tvNumber;
    private TextView tvHandler;
    private TextView tvComment;

    public OrderItemHolder(View itemView, OrderListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        iv = $(R.id.iv_order_goods_header_item);
        tvTitle = $(R.id.tv_order_goods_title_item);
        tvAtt = $(R.id.tv_order_goods_att_item);
        tvPrice = $(R.id.tv_order_goods_price_item);
        tvNumber = $(R.id.tv_order_goods_number_item);
        tvHandler = $(R.id.tv_order_goods_handler_item);
        tvComment = $(R.id.tv_order_goods_comment_item);
    }

    @Override
    public void setData(OrderGoodsModel data) {

        // This is the status of the whole order. The goods-level status is read separately from
        // getStatus below.
        int status = data.getOrderStatus();
        // The image URL is the fixed prefix plus the picture path. It loads at 100dp by 100dp
        // converted to pixels for this device.
        FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + data.getPicturePath(), Tools.dip2px(iv.getContext(), 100), Tools.dip2px(iv.getContext(), 100));
        tvTitle.setText(data.getProductName());
        tvAtt.setText("颜色：" + data.getColorName() + ", " + "尺码：" + data.getSizeName());
        // For example, price 59.0 gives "¥59.0" and num 2 gives "x2".
        tvPrice.setText("¥" + data.getPrice());
        tvNumber.setText("x" + data.getNum());
        // Any other order status hides both buttons in the else branch.
        if (status == OrderStatus.DAI_PING_JIA.getValue()) {
            int goodsStatus = data.getStatus();
            GoodsStatus goodsStatusType = GoodsStatus.getStatusByValue(goodsStatus);
            // The label comes from the GoodsStatus enum's toString and is set even if the view is
            // hidden on the next lines.
            tvHandler.setText(goodsStatusType.toString());
            // Using "1".equals means a null isReturn counts as not returnable and hides the
            // handler.
            if ("1".equals(data.getIsReturn())) {
                tvHandler.setVisibility(View.VISIBLE);
            } else {
                tvHandler.setVisibility(View.GONE);
            }
            // 1: can be commented, 2: already commented
            if (data.getIsComment() == 1) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setEnabled(true);
                tvComment.setText("评价");
            } else if(data.getIsComment() == 2) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setEnabled(false);
                tvComment.setText("已评价");
            } else {
                tvComment.setVisibility(View.GONE);
            }
        } else {
            tvHandler.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }
        // Listeners are recreated on every bind and replace the previous ones. The tag carries the
        // current model to the adapter listener.
        tvHandler.setTag(data);
        tvHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != adapter && null != adapter.getOnOrderGoodsListener()) {
                    adapter.getOnOrderGoodsListener().onClick(view);
                }
            }
        });
        tvComment.setTag(data);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adapter && null != adapter.getOnGoodsItemCommentListener()) {
                    adapter.getOnGoodsItemCommentListener().onClick(v);
                }
            }
        });
        // The row click reaches onGoodsItemListener, which reads the model from the row's tag.
        itemView.setTag(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adapter && null != adapter.getOnGoodsItemListener()) {
                    adapter.getOnGoodsItemListener().onClick(v);
                }
            }
        });
    }
}
