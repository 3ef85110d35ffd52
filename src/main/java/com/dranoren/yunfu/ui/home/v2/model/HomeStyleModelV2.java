/*
 * Two asynchronous lookups that both answer with a HomeStyleModelV2: one by style id through the
 * inherited detail request, and one by name against the style-list-by-name endpoint.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.HomeStyleHeaderModel;

import java.util.HashMap;

/**
 * The detail of one style, asked for by its id or by its name.
 */
public class HomeStyleModelV2 extends HomeStyleHeaderModel {

    public static void sendHomeStyleRequest(String styleId, OkHttpClientManager.ResultCallback<HomeStyleModelV2> callback) {
        // Reuses the header model's detail request, so looking up by id adds no request of its
        // own.
        sendStyleDetailRequest(styleId, callback);
    }

    public static void sendHomeStyleByNameRequest(String styleName, OkHttpClientManager.ResultCallback<HomeStyleModelV2> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The name is the only query parameter sent.
        params.put("name", styleName);
        OkHttpClientManager.getAsyn(Constants.Api.STYLE_LIST_BY_NAME, params, callback);
    }
}
