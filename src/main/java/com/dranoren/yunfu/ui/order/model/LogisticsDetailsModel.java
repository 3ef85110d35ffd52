package com.dranoren.yunfu.ui.order.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 物流详情model: the carrier's tracking entries of one shipment, oldest first. status "0" means
 * still on the way.
 */
public class LogisticsDetailsModel {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * company is the carrier's code, number the tracking number; singleNumber is the order's
     * tracking number as the order holds it.
     */
    public static void sendLogisticsDetailsReqeust(String company, String number, String singleNumber, OkHttpClientManager.ResultCallback<LogisticsDetailsModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("company", company);
        params.put("number", number);
        params.put("singleNumber", singleNumber);
        OkHttpClientManager.getAsyn(Constants.Api.LOGISTICS_DETAILS, params, callback);
    }

    public static class DataBean {
        private String company;
        private String status;
        private List<ListBean> list;

        public String getCompany() {
            return company;
        }

        public String getStatus() {
            return status;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String datetime;
            private String remark;

            public String getDatetime() {
                return datetime;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
