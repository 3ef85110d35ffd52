package com.dranoren.yunfu.ui.user.activity.message.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * The personal messages of one type (app/msg/getPersonalMsg): 0 trade, 1 logistics.
 */
public class MsgPersonalModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static void sendPersonalMsgRequest(String userId, int msgType, OkHttpClientManager.ResultCallback<MsgPersonalModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("type", msgType + "");
        OkHttpClientManager.getAsyn(Constants.Api.MSG_PERSIONAL_LIST, params, callback);
    }

    /**
     * One message. isRead 0 is unread. type 0 leads to the order whose id is paramenter, any
     * other to the logistics of paramenter "company,number". edit and choose are the list's own
     * marks, not the server's.
     */
    public static class DataBean {
        private String id;
        private int isRead;
        private int type;
        private String paramenter;
        private long createTime;
        private String content;
        private transient boolean edit;
        private transient boolean choose;

        public String getId() {
            return id;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public int getType() {
            return type;
        }

        public String getParamenter() {
            return paramenter;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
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
