/*
 * Sends a navigation entry's id as navigateId to a caller-chosen path and holds one DataBean: the
 * entry's advert path and its list of brands. Each brand holds its name, two pictures, two int
 * flags and its products, which are the shared product bean. sendNavigateRequest has package
 * access and takes a callback of any type. That lets HomeNaviSecondModel and HomeNaviThirdModel
 * build the same request but receive their own subclass.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * One navigation entry of the home page: its advert and its brands, each brand with its cover,
 * advert, flags and products. The second and third navigation pages read the same answer.
 */
public class HomeNaviFirstModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static void sendHomeNaviFirstRequest(String path, String navigationId, OkHttpClientManager.ResultCallback<HomeNaviFirstModel> callback) {
        sendNavigateRequest(path, navigationId, callback);
    }

    /**
     * The wildcard callback type lets one builder serve all three models; the result type is fixed
     * by whichever typed callback the public method passes in.
     */
    static void sendNavigateRequest(String path, String navigationId, OkHttpClientManager.ResultCallback<?> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("navigateId", navigationId);
        OkHttpClientManager.getAsyn(path, params, callback);
    }

    public static class DataBean {
        private String advertPath;
        private List<BrandVoListBean> brandVoList;

        public String getAdvertPath() {
            return advertPath;
        }

        public List<BrandVoListBean> getBrandVoList() {
            return brandVoList;
        }

        public static class BrandVoListBean {
            private String brandId;
            private String name;
            private String coverPath;
            private String advertPath;
            /**
             * isNew and isOdds are plain ints; nothing here checks or interprets their values.
             */
            private int isNew;
            private int isOdds;
            private List<ProductListBean> productList;

            public String getBrandId() {
                return brandId;
            }

            public String getName() {
                return name;
            }

            public String getCoverPath() {
                return coverPath;
            }

            public String getAdvertPath() {
                return advertPath;
            }

            public int getIsNew() {
                return isNew;
            }

            public int getIsOdds() {
                return isOdds;
            }

            public List<ProductListBean> getProductList() {
                return productList;
            }

            public static class ProductListBean extends GoodsProductModel.DataBean {
            }
        }
    }
}
