/*
 * Asks for one user's collected products by accountId and holds each as a collectId plus the
 * product itself. The product is the shared GoodsProductModel.DataBean, so the list can read the
 * same product fields as the other product lists. collectId sits beside it, outside the product
 * bean.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * The products a user collected. choose and edit are the list's own state.
 */
public class HomeCollectSingleModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendCollectSingleRequest(String userId, OkHttpClientManager.ResultCallback<HomeCollectSingleModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.COLLECT_GOOD_ADD_URL, params, callback);
    }

    public static class DataBean {
        private String collectId;
        private GoodsProductModel.DataBean product;
        /**
         * Both flags start false and change only through their setters; nothing else in this class
         * reads them.
         */
        private boolean choose;
        private boolean edit;

        public String getCollectId() {
            return collectId;
        }

        public GoodsProductModel.DataBean getProduct() {
            return product;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }
    }
}
