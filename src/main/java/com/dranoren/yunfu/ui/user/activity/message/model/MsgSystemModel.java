package com.dranoren.yunfu.ui.user.activity.message.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * The system messages of one type (app/msg/getSysMsg): 0 notices, 1 new from brands.
 */
public class MsgSystemModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendSystemMsgRequest(String userId, int msgType, OkHttpClientManager.ResultCallback<MsgSystemModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("type", msgType + "");
        OkHttpClientManager.getAsyn(Constants.Api.MSG_SYS_LIST, params, callback);
    }

    /**
     * One message. status 0 is unread. type tells what it leads to: 2 its own text, 0 the style
     * named by paramenter, any other the goods named by paramenter. edit and choose are the list's
     * own marks, not the server's.
     */
    public static class DataBean {
        private String id;
        private int status;
        private int type;
        private String title;
        private String content;
        private long createTime;
        private String paramenter;
        private transient boolean edit;
        private transient boolean choose;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getParamenter() {
            return paramenter;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
