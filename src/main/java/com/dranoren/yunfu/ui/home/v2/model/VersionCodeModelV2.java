/*
 * Fetches the app version the server offers with one parameterless asynchronous GET; the answer's
 * data holds that version as a string.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

/**
 * The newest version code of the app that the server offers.
 */
public class VersionCodeModelV2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static void sendHomeAdRequest(OkHttpClientManager.ResultCallback<VersionCodeModelV2> callback) {
        OkHttpClientManager.getAsyn(Constants.Api.VERSION_URL, null, callback);
    }

    public static class DataBean {
        private String version;

        public String getVersion() {
            // Kept as text, so any comparison with the installed version code is left to the
            // caller.
            return version;
        }
    }
}
