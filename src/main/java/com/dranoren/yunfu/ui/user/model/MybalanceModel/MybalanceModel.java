/*
 * Holds the account balance from a posted request: MybalancePost sends the account id, and the
 * callback gets this model filled from the answer, read back through getData.
 */
package com.dranoren.yunfu.ui.user.model.MybalanceModel;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The account's balance (app/account/getBalance).
 */
public class MybalanceModel {

    private double data;

    public double getData() {
        return data;
    }

    /**
     * Posts the account's id to path.
     */
    public static void MybalancePost(String path, String userId, OkHttpClientManager.ResultCallback<MybalanceModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
