package com.dranoren.yunfu.ui.home.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

/**
 * The second navigation page: the navigation entry's advert and its new and discounted brands.
 */
public class HomeNaviSecondModel extends HomeNaviFirstModel {

    public static void sendNaviSecondRequest(String path, String navigationId, OkHttpClientManager.ResultCallback<HomeNaviSecondModel> callback) {
        sendNavigateRequest(path, navigationId, callback);
    }
}
