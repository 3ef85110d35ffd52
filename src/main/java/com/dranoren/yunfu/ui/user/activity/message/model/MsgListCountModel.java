package com.dranoren.yunfu.ui.user.activity.message.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The message centre's summary (app/msg/getMsgCount): per category the unread count and the
 * latest message, if any.
 */
public class MsgListCountModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static void sendMsgCountRequest(String userId, OkHttpClientManager.ResultCallback<MsgListCountModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.MSG_LIST_COUNT, params, callback);
    }

    /**
     * sys: notices, new: new from brands, pay: trade, post: logistics.
     */
    public static class DataBean {
        private int sysCount;
        private int payCount;
        private int newCount;
        private int postCount;
        private MsgBean sysMsg;
        private MsgBean payMsg;
        private MsgBean newMsg;
        private MsgBean postMsg;

        public int getSysCount() {
            return sysCount;
        }

        public int getPayCount() {
            return payCount;
        }

        public int getNewCount() {
            return newCount;
        }

        public int getPostCount() {
            return postCount;
        }

        public MsgBean getSysMsg() {
            return sysMsg;
        }

        public MsgBean getPayMsg() {
            return payMsg;
        }

        public MsgBean getNewMsg() {
            return newMsg;
        }

        public MsgBean getPostMsg() {
            return postMsg;
        }
    }

    /**
     * The latest message of a category; createTime in epoch milliseconds, as text.
     */
    public static class MsgBean {
        private String content;
        private String createTime;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
