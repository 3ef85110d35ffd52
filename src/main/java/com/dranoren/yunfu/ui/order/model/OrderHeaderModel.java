package com.dranoren.yunfu.ui.order.model;

/**
 * Header row of one order in the order list: its number and status.
 */
public class OrderHeaderModel {
    private String orderNumber;
    private int status;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
