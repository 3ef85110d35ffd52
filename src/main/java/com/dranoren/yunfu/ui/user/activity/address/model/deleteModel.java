/*
 * Posts one address id under the key "id" and exposes the server's success flag from the parsed
 * answer through the callback.
 */
package com.dranoren.yunfu.ui.user.activity.address.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The answer of app/address/deleteAddress.
 */
public class deleteModel {

    /**
     * A primitive boolean, so it reads false unless the answer set it to true.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Posts the address's id to path.
     */
    public static void deletePost(String path, String addressId, OkHttpClientManager.ResultCallback<deleteModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", addressId);
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
