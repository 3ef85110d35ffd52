/*
 * Sends a user id, a status and a page number to the fixed coupon-list endpoint and holds that
 * page's coupons. The four-argument overload passes a null minimum amount to the five-argument
 * one, which then leaves minAmount out of the request. A non-null value is sent as given, so the
 * order amount must already be text. Amounts are kept as strings and dates as longs, all read-only
 * here.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One page of a user's coupons of a status; with a minimum amount, only those usable for an
 * order of that amount.
 */
public class CouponModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendCouponRequest(String userId, int status, int pageNo, OkHttpClientManager.ResultCallback<CouponModel> callback) {
        sendCouponRequest(userId, null, status, pageNo, callback);
    }

    public static void sendCouponRequest(String userId, String minAmount, int status, int pageNo, OkHttpClientManager.ResultCallback<CouponModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        // Only null skips the key; an empty string is not null, so it would still be sent as
        // minAmount.
        if (minAmount != null) {
            params.put("minAmount", minAmount);
        }
        // status and pageNo go out as decimal text, so status 1 on page 3 sends "1" and "3".
        params.put("status", "" + status);
        params.put("pageNo", "" + pageNo);
        OkHttpClientManager.getAsyn(Constants.Api.COUPON_LIST, params, callback);
    }

    /**
     * A coupon: type 0, 1 or 2 is coupon A, B or C; status 0 unused, 1 used, 2 expired; dates in
     * milliseconds.
     */
    public static class DataBean {
        private String id;
        private String amount;
        private String minAmount;
        private int type;
        private int status;
        private String path;
        private long startDate;
        private long endDate;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getPath() {
            return path;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }
    }
}
