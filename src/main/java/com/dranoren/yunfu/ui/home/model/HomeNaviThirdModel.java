package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

/**
 * The third navigation page: the navigation entry's brands with their products.
 */
public class HomeNaviThirdModel extends HomeNaviFirstModel {

    public static void sendBrandChoiceRequest(String path, String navigationId, OkHttpClientManager.ResultCallback<HomeNaviThirdModel> callback) {
        sendNavigateRequest(path, navigationId, callback);
    }
}
