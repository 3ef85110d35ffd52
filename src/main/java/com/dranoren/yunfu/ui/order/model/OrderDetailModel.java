/*
 * Requests one order's details by id with a GET and holds the parsed answer: an order-level
 * DataBean with a nested list of goods lines. sendOrderDetilRequest only builds the single orderId
 * parameter and hands url, params and callback to OkHttpClientManager.getAsyn, which returns
 * before the answer arrives. The filled model reaches the caller only through the callback. No
 * field has a setter, so every value stays as the parsed answer set it, with amounts and most
 * flags kept as text.
 */
package com.dranoren.yunfu.ui.order.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 订单详情model: one order with its consignee, amounts, times and goods. Here status is text
 * (the list has it as a number); deliveryTime and signTime are milliseconds as text, empty until
 * they happen.
 */
public class OrderDetailModel {

    /**
     * Null unless the parsed answer set it; check it before reading any order field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * url is the path the caller names (app/order/getOrderDetailVo).
     */
    public static void sendOrderDetilRequest(String url, String orderId, OkHttpClientManager.ResultCallback<OrderDetailModel> callback) {
        // Only the order id is sent; the caller's url decides which endpoint answers, so any path
        // that takes orderId can reuse this request.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // getAsyn returns at once; results and failures reach the caller only through callback, so
        // code right after this call cannot read the model yet.
        OkHttpClientManager.getAsyn(url, params, callback);
    }

    /**
     * Money fields postage, yfAmount and totalAmount are strings; parse them before any
     * arithmetic, and check for empty text first, since parsing "" throws NumberFormatException.
     */
    public static class DataBean {
        private String orderId;
        private String orderNumber;
        private String accountId;
        private String status;
        private String isReturn;
        private String payWay;
        private String consignee;
        private String consigneeMobile;
        private String consigneeAddress;
        private String postage;
        private String yfAmount;
        private String totalAmount;
        /**
         * createTime and sysTime are primitive longs, so a value the answer omits reads as 0
         * rather than null; deliveryTime and signTime must be checked for empty text before
         * parsing.
         */
        private long createTime;
        private String deliveryTime;
        private String signTime;
        private long sysTime;
        /**
         * company and singleNumber appear both here and on each goods line; the two levels are
         * kept as separate values.
         */
        private String company;
        private String singleNumber;
        /**
         * May be null or empty; check it before iterating.
         */
        private List<OrderDetailVoListBean> orderDetailVoList;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getStatus() {
            return status;
        }

        public String getIsReturn() {
            return isReturn;
        }

        public String getPayWay() {
            return payWay;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getConsigneeMobile() {
            return consigneeMobile;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public String getPostage() {
            return postage;
        }

        public String getYfAmount() {
            return yfAmount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getSignTime() {
            return signTime;
        }

        public long getSysTime() {
            return sysTime;
        }

        public String getCompany() {
            return company;
        }

        public String getSingleNumber() {
            return singleNumber;
        }

        public List<OrderDetailVoListBean> getOrderDetailVoList() {
            return orderDetailVoList;
        }

        /**
         * One goods line of the order. Unlike OrderListModel's goods line, price and num are text
         * here, and the path field is named productPath instead of picturePath, so values copied
         * between the two need conversion.
         */
        public static class OrderDetailVoListBean {
            private String detailId;
            private String productId;
            private String productName;
            private String productPath;
            private String skuId;
            private String sizeName;
            private String colorName;
            private String price;
            private String num;
            private String status;
            /**
             * isComment is the only int in this line; status is text, unlike the int status of
             * OrderListModel's goods line.
             */
            private int isComment;
            /**
             * Per-line company and singleNumber let each goods line carry its own pair, apart from
             * the order-level pair.
             */
            private String company;
            private String singleNumber;

            public String getDetailId() {
                return detailId;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductPath() {
                return productPath;
            }

            public String getSkuId() {
                return skuId;
            }

            public String getSizeName() {
                return sizeName;
            }

            public String getColorName() {
                return colorName;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getStatus() {
                return status;
            }

            public int getIsComment() {
                return isComment;
            }

            public String getCompany() {
                return company;
            }

            public String getSingleNumber() {
                return singleNumber;
            }
        }
    }
}
