package com.dranoren.yunfu.ui.user.model.SettingModel;

import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.model.LoginModel;

import java.util.HashMap;

/**
 * The answer of app/account/updateSex: the account as it now stands, like the other account
 * calls' LoginModel.
 */
public class SexModel extends LoginModel {

    /**
     * Posts the account's id and the sex ("1" man, "0" woman) to path.
     */
    public static void SendSexPost(String path, String userId, String sex, OkHttpClientManager.ResultCallback<SexModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("sex", sex);
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
