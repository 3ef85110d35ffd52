/*
 * Sends a user id as accountId to the fixed coupon-count endpoint and holds one row per status,
 * each pairing the status code with its number of coupons.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * How many coupons a user has in each status (0 unused, 1 used, 2 expired).
 */
public class CouponCountModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendCouponCountRequest(String userId, OkHttpClientManager.ResultCallback<CouponCountModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.COUPON_COUNT, params, callback);
    }

    public static class DataBean {
        /**
         * status uses the same 0, 1 and 2 codes as a coupon's status in CouponModel.
         */
        private int status;
        private int num;

        public int getStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }
    }
}
