/*
 * Fetches the hot words from a fixed endpoint with no parameters and holds them as rows whose only
 * field is the word's name, which has a getter and no setter.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.List;

/**
 * Hot search words shown before the user types.
 */
public class SearchHotModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendHotWordRequest(OkHttpClientManager.ResultCallback<SearchHotModel> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.HOT_WORDS, null, callback);
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
