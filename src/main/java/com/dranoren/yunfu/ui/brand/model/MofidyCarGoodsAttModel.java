/*
 * Sends a POST with "carId" and "skuId" to MODIFY_CAR_GOODS_ATT. The callback receives only a
 * message.
 */
package com.dranoren.yunfu.ui.brand.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * Changes the SKU (size and colour) of one cart row.
 */
public class MofidyCarGoodsAttModel {

    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Returns at once; the message or the failure arrives later through callback.
     */
    public static void sendCarModifyRequest(String carId, String skuId, OkHttpClientManager.ResultCallback<MofidyCarGoodsAttModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("skuId", skuId);
        OkHttpClientManager.postAsyn(Constants.Api.MODIFY_CAR_GOODS_ATT, params, callback);
    }
}
