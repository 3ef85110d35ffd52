package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;

import java.util.List;

/**
 * The home page's adverts; the whole answer is the list's first row. An advert's category says
 * what its url is: 0 a web page, 1 a style name, 2 a product number, 3 the model contest page.
 */
public class HomeAdModelV2 extends HomeExpansionModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendHomeAdRequest(OkHttpClientManager.ResultCallback<HomeAdModelV2> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.HOME_AD, null, callback);
    }

    public static class DataBean extends HomeExpansionModel {
        private String url;
        private int category;
        private String path;

        public String getUrl() {
            return url;
        }

        public int getCategory() {
            return category;
        }

        public String getPath() {
            return path;
        }
    }
}
