/*
 * Sends a style id, a type id and a page number to the fixed style-list endpoint and holds one
 * page of the shared product rows.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One page of a style's products, optionally of one product type.
 */
public class HomeStyleListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendStyleListRequest(String styleId, String typeId, int pager, OkHttpClientManager.ResultCallback<HomeStyleListModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("styleId", styleId);
        params.put("typeId", typeId);
        // The page number is sent as decimal text, so page 2 goes out as "2".
        params.put("pageNo", "" + pager);
        OkHttpClientManager.getAsyn(Constants.Api.STYLE_LIST, params, callback);
    }

    public static class DataBean extends GoodsProductModel.DataBean {
    }
}
