package com.dranoren.yunfu.ui.login.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The answer of the SMS-code and account-check calls of registration and password reset:
 * statusCode 1 when the step went through.
 */
public class PhoneMsgModel {

    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Posts the caller's parameters to path (app/smslog/... or app/account/...).
     */
    public static void PhoneMsg(String path, HashMap<String, String> params, OkHttpClientManager.ResultCallback<PhoneMsgModel> callback) {
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
