package com.dranoren.yunfu.ui.order.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 支付方式model: the pay ways the server offers. code is the pay type sent with a payment;
 * choose marks the way picked in a list (screen state, false from the server).
 */
public class PayWayModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendPayWayRequest(OkHttpClientManager.ResultCallback<PayWayModel> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.PAY_WAY, new HashMap<String, String>(), callback);
    }

    public static class DataBean {
        private String name;
        private int code;
        private boolean isChoose;

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }

        public boolean isChoose() {
            return isChoose;
        }
    }
}
