package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * Product types of one style, the chips that filter the style's products.
 */
public class HomeStyleSortModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendStyleSortRequest(String styleId, OkHttpClientManager.ResultCallback<HomeStyleSortModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("styleId", styleId);
        OkHttpClientManager.getAsyn(Constants.Api.STYLE_SORT, params, callback);
    }

    /**
     * The checked chip is the type's selected flag.
     */
    public static class DataBean extends HomeDrawModel.DataBean {

        public boolean isCheck() {
            return isSelected();
        }

        public void setCheck(boolean check) {
            setSelected(check);
        }
    }
}
