/*
 * Fetches the full brand list from a caller-given path and holds it as brand rows. Only pinYin and
 * firstPinYin have setters, so they are the only fields other code can change. Both stay null
 * until they are set.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.List;

/**
 * All brands, for the A-Z brand list. The pinyin fields are filled in on the phone for sorting.
 */
public class HomeSortBrandModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Passes null as the parameter map, as the other parameterless requests in this area do.
     */
    public static void sendSortBrandRequest(String path, OkHttpClientManager.ResultCallback<HomeSortBrandModel> callback) {
        OkHttpClientManager.getAsyn(path, null, callback);
    }

    public static class DataBean {
        private String brandId;
        private String name;
        private String englishName;
        private String logo;
        private String pinYin;
        private String firstPinYin;

        public String getBrandId() {
            return brandId;
        }

        public String getName() {
            return name;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getLogo() {
            return logo;
        }

        public String getPinYin() {
            return pinYin;
        }

        public void setPinYin(String pinYin) {
            this.pinYin = pinYin;
        }

        public String getFirstPinYin() {
            return firstPinYin;
        }

        public void setFirstPinYin(String firstPinYin) {
            this.firstPinYin = firstPinYin;
        }
    }
}
