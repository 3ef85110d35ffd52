package com.dranoren.yunfu.ui.user.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One page of the balance statement (app/account/getStatement).
 */
public class MoneyDealModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Gets path with the caller's parameters (accountId, pageNo).
     */
    public static void sendMoneyItemAddRequest(String path, HashMap<String, String> params, OkHttpClientManager.ResultCallback<MoneyDealModel> callback) {
        OkHttpClientManager.getAsyn(path, params, callback);
    }

    /**
     * One entry: type 0 a payment, 1 a refund; payWay 0 paid from the balance; payTime in epoch
     * milliseconds.
     */
    public static class DataBean {
        private int type;
        private int payWay;
        private String amount;
        private String orderNumber;
        private long payTime;
        private String orderId;

        public int getType() {
            return type;
        }

        public int getPayWay() {
            return payWay;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public long getPayTime() {
            return payTime;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
