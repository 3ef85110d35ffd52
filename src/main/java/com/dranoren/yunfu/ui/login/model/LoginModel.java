package com.dranoren.yunfu.ui.login.model;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

/**
 * The account answer of the account calls (login, regist, updateNickName, updatePassWord): the
 * server's message and the account as it now stands.
 */
public class LoginModel {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Posts the caller's parameters to path, one of the account calls.
     */
    public static void LoginPost(String path, HashMap<String, String> params, OkHttpClientManager.ResultCallback<LoginModel> callback) {
        OkHttpClientManager.postAsyn(path, params, callback);
    }

    /**
     * One account. The saved-accounts list also builds it from the local user table.
     */
    public static class DataBean {
        private String accountId;
        private String loginName;
        private String password;
        private String nickName;
        private String sex;
        private String mobile;
        private String headPic;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * "1" for a man, "0" for a woman.
         */
        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * The picture's file name under the head-picture folder.
         */
        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }
    }
}
