/*
 * Fetches one page of a brand's products for the brand home list. The static request sends the
 * brand and page number to a path the caller names, and Gson fills the nested data and product
 * list for the callback.
 */
package com.dranoren.yunfu.ui.brand.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One page of a brand's products for the brand home list.
 */
public class BrandHomeFraModel {

    /**
     * Wraps the product list as the envelope's data object; stays null if the server omits it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * url is the path the caller names (app/brand/getProduct); pager counts from 1.
     */
    public static void sendBrandHomeFraRequest(String url, String brandId, int pager, OkHttpClientManager.ResultCallback<BrandHomeFraModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("brandId", brandId);
        // The page number is sent as text, so page 1 goes out as "1".
        params.put("pageNo", "" + pager);
        OkHttpClientManager.getAsyn(url, params, callback);
    }

    public static class DataBean {
        private List<ProductListBean> productList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {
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
}
