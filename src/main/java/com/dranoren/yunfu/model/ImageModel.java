package com.dranoren.yunfu.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * Answer of a Base64 picture upload: data is the file name the server stored it under.
 */
public class ImageModel {

    private String message;
    private int statusCode;
    private boolean success;
    private String data;

    public String getData() {
        return data;
    }

    /**
     * 上传图片（退换货凭证），pic 为 Base64 编码的图片
     */
    public static void senndImageRequest(String path, String pic, OkHttpClientManager.ResultCallback<ImageModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pic", pic);
        OkHttpClientManager.postAsyn(path, params, callback);
    }

    /**
     * 上传头像
     */
    public static void senndHeadImageRequest(String path, String accountId, String pic, OkHttpClientManager.ResultCallback<ImageModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("pic", pic);
        OkHttpClientManager.postAsyn(path, params, callback);
    }
}
