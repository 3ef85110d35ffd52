/*
 * Sends the current top type and the typed text to the SEARCH_CONTENT endpoint and holds the
 * matches as product-type rows. These reuse HomeDrawModel's type bean with its id, names, logo and
 * selected flag.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * Product types whose name contains the typed text, offered while the user types a search.
 */
public class SearchContentModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendSearchContentReqeust(String appStyle, String name, OkHttpClientManager.ResultCallback<SearchContentModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("typeId", appStyle);
        params.put("name", name);
        OkHttpClientManager.getAsyn(Constants.Api.SEARCH_CONTENT, params, callback);
    }

    public static class DataBean extends HomeDrawModel.DataBean {
    }
}
