package com.dranoren.yunfu.ui.user.activity.address.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The answer of app/address/updateAddress.
 */
public class UpdateAdressModel {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Posts the address's fields, with its id, to path.
     */
    public static void UpdateAdressPost(String path, HashMap<String, String> params, OkHttpClientManager.ResultCallback<UpdateAdressModel> callback) {
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
