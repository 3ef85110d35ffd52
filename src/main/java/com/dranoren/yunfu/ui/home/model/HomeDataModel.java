package com.dranoren.yunfu.ui.home.model;

import android.os.Parcel;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One page of the home feed's products (new, hot or special, by condition) for a top type.
 */
public class HomeDataModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendHomeDataRequest(String appStyle, int condition, int pager, OkHttpClientManager.ResultCallback<HomeDataModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("typeId", appStyle);
        params.put("condition", "" + condition);
        params.put("pageNo", "" + pager);
        OkHttpClientManager.getAsyn(Constants.Api.HOME_DATA, params, callback);
    }

    /**
     * A product; it travels in HomeRealDataModel's parcel, so it has a creator of its own type.
     */
    public static class DataBean extends GoodsProductModel.DataBean {

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            super(in);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
