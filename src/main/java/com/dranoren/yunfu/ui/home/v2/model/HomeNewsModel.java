/*
 * Holds the server's list of newest styles and fetches it with one asynchronous GET that takes no
 * parameters.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.List;

/**
 * The newest styles, the home page's "新品首发" section.
 */
public class HomeNewsModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendHomeNewsListRequest(OkHttpClientManager.ResultCallback<HomeNewsModel> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.HOME_NEWS_LIST, null, callback);
    }

    /**
     * Adds no fields, so each news row has the same shape as a style in a home category's list.
     */
    public static class DataBean extends HomeCategoryModel.DataBean.StyleListBean {
    }
}
