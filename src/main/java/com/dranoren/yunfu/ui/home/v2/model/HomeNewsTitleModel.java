package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;

import java.util.List;

/**
 * Title row of the home page's news section. While the section is folded its rows are kept in
 * children; null children means they are shown.
 */
public class HomeNewsTitleModel extends HomeExpansionModel {

    private String name;
    private String englishName;
    private List<HomeNewsModel.DataBean> children;

    public HomeNewsTitleModel(String name, String englishName) {
        this.name = name;
        this.englishName = englishName;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public List<HomeNewsModel.DataBean> getChildren() {
        return children;
    }

    public void setChildren(List<HomeNewsModel.DataBean> children) {
        this.children = children;
    }
}
