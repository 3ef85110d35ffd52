/*
 * Sends a user id as accountId to a caller-given path and holds that user's sign-in rows. Each row
 * has an amount as a double and a sign time as a long, both read-only here.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * A user's sign-ins: when, and what each one earned.
 */
public class SignInModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendSignInRequestItems(String path, String userId, OkHttpClientManager.ResultCallback<SignInModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(path, params, callback);
    }

    public static class DataBean {
        private double amount;
        private long signTime;

        public double getAmount() {
            return amount;
        }

        public long getSignTime() {
            return signTime;
        }
    }
}
