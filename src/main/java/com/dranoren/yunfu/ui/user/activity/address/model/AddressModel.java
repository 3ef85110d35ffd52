package com.dranoren.yunfu.ui.user.activity.address.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The answer of app/address/addAddress; the caller reads nothing from it.
 */
public class AddressModel {

    /**
     * Posts the new address's fields to path.
     */
    public static void AddressPost(String path, HashMap<String, String> params, OkHttpClientManager.ResultCallback<AddressModel> callback) {
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
