package com.dranoren.yunfu.ui.brand.model;

import android.text.TextUtils;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One page of all goods of a brand, sorted or filtered as the header tabs ask.
 */
public class BrandGoodsModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * url is the path the caller names (app/brand/searchProduct). condition: 1 new, 2 hot,
     * 4 by price, 5 price range; sort goes out as "px" like the product search. The price range is
     * sent only when given.
     */
    public static void sendAllGoodsRequest(String url, String brandId, int pager, int condition, int sort, String minPrice, String maxPrice, OkHttpClientManager.ResultCallback<BrandGoodsModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("brandId", brandId);
        params.put("pageNo", "" + pager);
        params.put("condition", "" + condition);
        params.put("px", "" + sort);
        if (!TextUtils.isEmpty(minPrice)) {
            params.put("minPrice", minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            params.put("maxPrice", maxPrice);
        }
        OkHttpClientManager.getAsyn(url, params, callback);
    }

    public static class DataBean {
        private String productId;
        private String productName;
        private String trademark;
        private String picturePath;
        private String price;

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getTrademark() {
            return trademark;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public String getPrice() {
            return price;
        }
    }
}
