package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.List;

/**
 * Top product types (the style drawer and the sort tabs). DataBean is one row of a product type
 * as the appstyle table keeps it; the other type beans of this area extend it.
 */
public class HomeDrawModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The top types (app/type/getTopType), which fill the appstyle table at the app's start.
     */
    public static void sendHomeDrawRequest(OkHttpClientManager.ResultCallback<HomeDrawModel> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.HOME_DRAW, null, callback);
    }

    public static void sendSortTitleRequest(OkHttpClientManager.ResultCallback<HomeDrawModel> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.SORT_TITLE_DATA, null, callback);
    }

    public static class DataBean {
        private String typeId;
        private String typeName;
        private String englishName;
        private String pid;
        private String pName;
        private String createTime;
        private String status;
        private String logo;
        // local: the row chosen in the drawer
        private boolean selected;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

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

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setpName(String pName) {
            this.pName = pName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
