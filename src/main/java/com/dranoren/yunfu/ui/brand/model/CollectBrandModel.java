/*
 * Sends a POST with the user's "accountId" and a "brandId" to COLLECT_BRAND. The parsed reply
 * reaches the callback, which reads its message and data.id.
 */
package com.dranoren.yunfu.ui.brand.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * Answer of collecting a brand: the message and the id of the new collection entry.
 */
public class CollectBrandModel {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Uses postAsyn, not the GET used for lists; the method returns at once and the result arrives
     * later in callback.
     */
    public static void sendCollectBrandRequest(String userId, String brandId, OkHttpClientManager.ResultCallback<CollectBrandModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("brandId", brandId);
        OkHttpClientManager.postAsyn(Constants.Api.COLLECT_BRAND, params, callback);
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
