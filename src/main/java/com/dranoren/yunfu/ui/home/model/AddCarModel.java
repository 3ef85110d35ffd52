package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * Puts a number of one SKU into the user's cart; the answer is the plain envelope.
 */
public class AddCarModel extends BaseModel {

    public static void sendAddCarRequest(String userId, String skuId, int num, String brandId, OkHttpClientManager.ResultCallback<AddCarModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("skuId", skuId);
        params.put("num", "" + num);
        params.put("brandId", brandId);
        OkHttpClientManager.postAsyn(Constants.Api.ADD_CAR, params, callback);
    }
}
