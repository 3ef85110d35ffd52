/*
 * Binds the header row of an order card. It shows the order number and a status label taken from
 * the OrderStatus enum for the raw status value.
 */
package com.dranoren.yunfu.ui.order.holder;

import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.model.OrderStatus;
import com.dranoren.yunfu.ui.order.model.OrderHeaderModel;
import com.dranoren.yunfu.utils.log.Log;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class OrderHeaderHolder extends BaseViewHolder<OrderHeaderModel> {

    private TextView tvOrderNumber;
    private TextView tvStatus;

    public OrderHeaderHolder(View itemView) {
        super(itemView);
        tvOrderNumber = $(R.id.tv_order_code_item);
        tvStatus = $(R.id.tv_order_status_item);
    }

    @Override
    public void setData(OrderHeaderModel data) {
        tvOrderNumber.setText(data.getOrderNumber());
        int status = data.getStatus();
        OrderStatus orderStatus = OrderStatus.getStatusByValue(status);
        // The label is the enum's toString. If getStatusByValue returns null, this line throws.
        tvStatus.setText(orderStatus.toString());
        // Every bind logs the raw status at error level.
        Log.e("order status","order status :" + status);
    }
}
