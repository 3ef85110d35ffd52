/*
 * Sends one style id as styleId to the fixed style-header endpoint and holds one DataBean with the
 * style's name, path, brands and products. Brands reuse the navigation brand row, so each brand
 * here has the same cover, advert, flags and product list as on the navigation pages.
 * sendStyleDetailRequest is protected and takes a callback of any type, so a subclass can reuse
 * this request and parse the answer into its own type.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * The detail of one style: its name, picture, brands (each with advert and products) and
 * products.
 */
public class HomeStyleHeaderModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static void sendHomeStyleHeaderRequest(String styleId, OkHttpClientManager.ResultCallback<HomeStyleHeaderModel> callback) {
        sendStyleDetailRequest(styleId, callback);
    }

    protected static void sendStyleDetailRequest(String styleId, OkHttpClientManager.ResultCallback<?> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("styleId", styleId);
        OkHttpClientManager.getAsyn(Constants.Api.STYLE_HEADER, params, callback);
    }

    public static class DataBean {
        private String name;
        private String path;
        private List<BrandListBean> brandList;
        private List<ProductListBean> productList;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public List<BrandListBean> getBrandList() {
            return brandList;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class BrandListBean extends HomeNaviFirstModel.DataBean.BrandVoListBean {
        }

        public static class ProductListBean extends GoodsProductModel.DataBean {
        }
    }
}
