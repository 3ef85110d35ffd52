/*
 * Sends a POST with "productId" and "accountId" to GOODS_COLLECT. The parsed reply, its message
 * and data.collectId, is handed to the callback.
 */
package com.dranoren.yunfu.ui.brand.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * Answer of collecting a product: the message and the id of the new collection entry.
 */
public class GoodsCollectModel {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The product id comes first and the user id second, the reverse of CollectBrandModel's order,
     * so callers must not swap them.
     */
    public static void sendGoodsCollectRequest(String productId, String userId, OkHttpClientManager.ResultCallback<GoodsCollectModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("accountId", userId);
        OkHttpClientManager.postAsyn(Constants.Api.GOODS_COLLECT, params, callback);
    }

    public static class DataBean {
        private String collectId;

        public String getCollectId() {
            return collectId;
        }
    }
}
