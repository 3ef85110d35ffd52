/*
 * Holds a server reply with a status code in is, a message, and a data object carrying a url. Its
 * static helpers upload chat pictures, audio and video asynchronously through
 * OkHttpClientManager.postAsyn. Each helper builds a fresh parameter map and passes the caller's
 * ResultCallback, typed to this class, so the reply is delivered as this model.
 */
package com.dranoren.yunfu.ui.im.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.utils.Tools;

import java.io.File;
import java.util.HashMap;

public class BaseResponseModel {
    private DataBean data;
    private String msg;
    private int is;//状态....
    public DataBean getData() {
        return data;
    }
    public void setData(DataBean data) {
        this.data = data;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getIs() {
        return is;
    }
    public void setIs(int is) {
        this.is = is;
    }
    public static class DataBean {
        private String url;//路径

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * 向公共服务器提交聊天记录里面的图片
     *
     * @param img
     * @param callback
     */
    public static void sendChatPic(String img, OkHttpClientManager.ResultCallback<BaseResponseModel> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The picture travels as the string value of the pic parameter, not as a File, and no
        // login name or password is added, unlike the audio and video uploads.
        params.put("pic", img);
        OkHttpClientManager.postAsyn(Constants.Api.UPLOAD_CHAT_PIC, params, "update", callback);
    }


    /**
     * 向公共服务器提交聊天的音频...语音
     *
     * @param file
     * @param callback
     */
    public static void sendChatAudio(File file, OkHttpClientManager.ResultCallback<BaseResponseModel> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The account and password are read from Tools on each call, so they reflect whatever IM
        // login is current when the upload starts.
        params.put("loginName",Tools.getIMAccount());
        params.put("password", Tools.getIMPwd());
        OkHttpClientManager.postAsyn(Constants.Api.UPLOAD_CHAT_AUDIO, params,file, callback);
    }

    /**
     * 向公共服务器提交聊天的视频..视屏
     *
     * @param file
     * @param callback
     */
    public static void sendChatVideo(File file, OkHttpClientManager.ResultCallback<BaseResponseModel> callback) {

        // Builds the same parameters as the audio upload; only the endpoint constant differs.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loginName",Tools.getIMAccount());
        params.put("password", Tools.getIMPwd());
        OkHttpClientManager.postAsyn(Constants.Api.UPLOAD_CHAT_VIDIO, params,file,  callback);
    }
}
