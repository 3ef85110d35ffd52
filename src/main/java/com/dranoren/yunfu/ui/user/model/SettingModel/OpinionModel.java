package com.dranoren.yunfu.ui.user.model.SettingModel;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The answer of the feedback call; the caller reads nothing from it.
 */
public class OpinionModel {

    public static void SendOpinionPost(String userId, String content, OkHttpClientManager.ResultCallback<OpinionModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("content", content);
        OkHttpClientManager.postAsyn(Constants.Api.OPINION_URL, params, callback);
    }
}
