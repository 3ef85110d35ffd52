/*
 * Sends a user id as accountId to the fixed notify endpoint and holds one DataBean of counts
 * rather than a list. The four counts are ints with getters only, so nothing here can change them.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * A user's unread counts: messages, orders, return orders and unpaid orders.
 */
public class UserMsgReadModel {

    /**
     * A single object, not a list: getData returns null until this field has been filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static void sendUserMsgRequest(String userId, OkHttpClientManager.ResultCallback<UserMsgReadModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.USER_MSG_NOTIFY, params, callback);
    }

    public static class DataBean {
        private int msg;
        private int order;
        private int returnOrder;
        private int nonPay;

        public int getMsg() {
            return msg;
        }

        public int getOrder() {
            return order;
        }

        public int getReturnOrder() {
            return returnOrder;
        }

        public int getNonPay() {
            return nonPay;
        }
    }
}
