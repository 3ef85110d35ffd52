/*
 * Asks for one user's collected brands by accountId and holds the answer as brand rows. The
 * server's fields have only getters here. The two boolean flags change only through their setters.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * The brands a user collected. choose and edit are the list's own state.
 */
public class HomeCollectBrandModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * No page number is sent, unlike the paged product and coupon lists in this area, so the
     * request carries only the user id.
     */
    public static void sendCollectBrandRequest(String userId, OkHttpClientManager.ResultCallback<HomeCollectBrandModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.COLLECTBRANDADD_URL, params, callback);
    }

    public static class DataBean {
        private String id;
        private String brandId;
        private String brandName;
        private String logo;
        /**
         * A new row has both flags false until a setter runs; nothing else in this class reads or
         * changes them.
         */
        private boolean choose;
        private boolean edit;

        public String getId() {
            return id;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getLogo() {
            return logo;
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
