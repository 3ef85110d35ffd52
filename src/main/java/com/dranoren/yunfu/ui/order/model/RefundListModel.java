/*
 * Fetches the user's return and exchange requests with a GET keyed only by accountId, with no
 * paging parameter, and holds them as a flat list. Each entry carries its own order number and
 * goods display data, so it can be drawn without its order. The parsed answer arrives only through
 * the callback.
 */
package com.dranoren.yunfu.ui.order.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 售后列表model: the user's return and exchange requests.
 */
public class RefundListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendRefundListRequest(String userId, OkHttpClientManager.ResultCallback<RefundListModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.REFUND_LIST, params, callback);
    }

    public static class DataBean {
        private String returnId;
        private String orderNumber;
        private String productName;
        private String productPic;
        private String sizeName;
        private String colorName;
        /**
         * amount is text while num is an int; parse amount before any arithmetic.
         */
        private String amount;
        private int num;
        private int status;
        /**
         * A separate text field that may be null when the answer omits it; check it before
         * display.
         */
        private String refuseReason;

        public String getReturnId() {
            return returnId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPic() {
            return productPic;
        }

        public String getSizeName() {
            return sizeName;
        }

        public String getColorName() {
            return colorName;
        }

        public String getAmount() {
            return amount;
        }

        public int getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }

        public String getRefuseReason() {
            return refuseReason;
        }
    }
}
