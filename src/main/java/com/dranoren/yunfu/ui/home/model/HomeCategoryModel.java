package com.dranoren.yunfu.ui.home.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * Categories of one top type, each with its sub types. The sort lists show each category as a
 * parent row and its sub types, four to a row, as the children.
 */
public class HomeCategoryModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendCategoryRequest(String path, String typeId, OkHttpClientManager.ResultCallback<HomeCategoryModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("typeId", typeId);
        OkHttpClientManager.getAsyn(path, params, callback);
    }

    public static class DataBean extends HomeDrawModel.DataBean implements ParentListItem {
        private List<ProductTypeVoListBean> productTypeVoList;
        // local: the sub types split into rows of four
        private List<List<ProductTypeVoListBean>> childList;

        public List<ProductTypeVoListBean> getProductTypeVoList() {
            return productTypeVoList;
        }

        public void setChildList(List<List<ProductTypeVoListBean>> childList) {
            this.childList = childList;
        }

        @Override
        public List<?> getChildItemList() {
            return childList;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }

        public static class ProductTypeVoListBean extends HomeDrawModel.DataBean {
        }
    }
}
