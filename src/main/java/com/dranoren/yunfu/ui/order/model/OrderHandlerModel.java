/*
 * Sends one of two POST actions on an order, cancel or confirm receipt, each with the same
 * accountId and orderId parameters, and holds the server's message from the parsed answer. Both
 * methods return at once; the outcome reaches the caller only through the callback.
 */
package com.dranoren.yunfu.ui.order.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * Cancels an unpaid order or confirms that an order was received.
 */
public class OrderHandlerModel {

    /**
     * The server's text for the action; null unless the answer set it.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public static void sendCancelOrdeRequest(String userId, String orderId, OkHttpClientManager.ResultCallback<OrderHandlerModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("orderId", orderId);
        OkHttpClientManager.postAsyn(Constants.Api.CANCEL_ORDER, params, callback);
    }

    public static void sendComfirmOrdeRequest(String userId, String orderId, OkHttpClientManager.ResultCallback<OrderHandlerModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("orderId", orderId);
        OkHttpClientManager.postAsyn(Constants.Api.COMFIRM_ORDER, params, callback);
    }
}
