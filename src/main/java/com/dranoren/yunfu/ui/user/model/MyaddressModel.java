package com.dranoren.yunfu.ui.user.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The user's addresses as the order screen asks for them: the same list as the address screens'
 * MyaddressModel, whose DataBean it shares. The first address is the default one.
 */
public class MyaddressModel extends com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel {

    public static void sendDefaultAddressRequest(String userId, OkHttpClientManager.ResultCallback<MyaddressModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.postAsyn(Constants.Api.MY_ADDRESS_URL, params, callback);
    }
}
