/*
 * Fetches every home category from a fixed endpoint with no parameters and holds them as category
 * rows, each with a type name, an English name and its styles. Category rows and style rows both
 * extend HomeExpansionModel, so each carries a row type. That lets them share one list with the
 * advert rows of HomeAdModelV2. The category's name, English name and style list have setters
 * while the style fields do not, so category rows can be built or changed on the phone.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;

import java.util.List;

/**
 * The home page's categories, each with its styles. A null style list on a category row means
 * its styles are shown below it.
 */
public class HomeCategoryModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendHomeCategoryRequest(OkHttpClientManager.ResultCallback<HomeCategoryModel> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.HOME_CATEGORY_LIST, null, callback);
    }

    public static class DataBean extends HomeExpansionModel {
        private String typeName;
        private String englishName;
        private List<StyleListBean> styleList;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public List<StyleListBean> getStyleList() {
            return styleList;
        }

        /**
         * Stores the given list itself.
         */
        public void setStyleList(List<StyleListBean> styleList) {
            this.styleList = styleList;
        }

        /**
         * A style: name, picture, the price it starts at and whether it is new.
         */
        public static class StyleListBean extends HomeExpansionModel {
            private String styleId;
            private String name;
            private String englishName;
            private String path;
            private String amount;
            /**
             * isNew is an int, not a boolean; this class gives its values no meaning.
             */
            private int isNew;

            public String getStyleId() {
                return styleId;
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

            public String getAmount() {
                return amount;
            }

            public int getIsNew() {
                return isNew;
            }
        }
    }
}
