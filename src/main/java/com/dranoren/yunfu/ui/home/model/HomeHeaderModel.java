/*
 * Asks for the v1 home head of one top type, sending that type as typeId to a path the caller
 * picks, and holds a single DataBean rather than a list. Its four lists reuse beans of other
 * models. Adverts are v2 advert rows and brands are sort-list brand rows. Styles are v2 style rows
 * with a product list added, and those products are the shared product bean. The empty subclasses
 * add no fields of their own.
 */
package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.v2.model.HomeAdModelV2;

import java.util.HashMap;
import java.util.List;

/**
 * The head of the v1 home page for a top type: adverts, navigation entries, brands and styles
 * with some of their products.
 */
public class HomeHeaderModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The path comes from the caller, unlike most requests in this area, which use a fixed
     * Constants.Api entry.
     */
    public static void sendHomeHeaderRequest(String path, String appStyle, OkHttpClientManager.ResultCallback<HomeHeaderModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("typeId", appStyle);
        OkHttpClientManager.getAsyn(path, params, callback);
    }

    public static class DataBean {
        private List<AdvertListBean> advertList;
        private List<NavigateListBean> navigateList;
        private List<BrandListBean> brandList;
        private List<StyleListBean> styleList;

        public List<AdvertListBean> getAdvertList() {
            return advertList;
        }

        public List<NavigateListBean> getNavigateList() {
            return navigateList;
        }

        public List<BrandListBean> getBrandList() {
            return brandList;
        }

        public List<StyleListBean> getStyleList() {
            return styleList;
        }

        public static class AdvertListBean extends HomeAdModelV2.DataBean {
        }

        public static class NavigateListBean {
            private String navigateId;
            private String name;
            private String englishName;
            private String path;

            public String getNavigateId() {
                return navigateId;
            }

            public String getName() {
                return name;
            }

            public String getEnglishName() {
                return englishName;
            }

            public String getPath() {
                return path;
            }
        }

        public static class BrandListBean extends HomeSortBrandModel.DataBean {
        }

        /**
         * Extends the v2 category's style row, so it is also a HomeExpansionModel with a row type,
         * and adds the style's products on top of its id, names, picture, price and new flag.
         */
        public static class StyleListBean extends com.dranoren.yunfu.ui.home.v2.model.HomeCategoryModel.DataBean.StyleListBean {
            private List<ProductListBean> productList;

            public List<ProductListBean> getProductList() {
                return productList;
            }

            public static class ProductListBean extends GoodsProductModel.DataBean {
            }
        }
    }
}
