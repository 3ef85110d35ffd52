/*
 * Fetches one page of a user's orders, filtered by status, with a GET and holds the answer as a
 * list of orders, each with its goods lines. The request method turns its int filters into query
 * text, and the parsed result arrives only through the callback. No setters exist, so the model
 * keeps values as parsed; unlike OrderDetailModel, status, num, sizeId, colorId and isComment are
 * ints here.
 */
package com.dranoren.yunfu.ui.order.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 订单列表model: one page of the user's orders with a given status (-1 for all).
 */
public class OrderListModel {

    /**
     * Null unless the answer set it; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Ints become text by concatenation with "", e.g. status -1 and pager 2 send status="-1" and
     * pageNo="2".
     */
    public static void sendOrderListRequest(String userId, int status, int pager, OkHttpClientManager.ResultCallback<OrderListModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("status", "" + status);
        params.put("pageNo", "" + pager);
        // Returns before the answer arrives; results and failures come only through callback, so
        // requests for different pages may complete in any order.
        OkHttpClientManager.getAsyn(Constants.Api.ORDER_LIST, params, callback);
    }

    /**
     * One order; num is an int count, while postage and totalAmount stay text.
     */
    public static class DataBean {
        private String orderId;
        private String orderNumber;
        private String accountId;
        /**
         * The order's int status, matching the int orderStatus that OrderGoodsModel takes.
         */
        private int status;
        private String isReturn;
        private String payWay;
        private int num;
        private String postage;
        private String totalAmount;
        /**
         * Null-check before iterating.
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

        public int getStatus() {
            return status;
        }

        public String getIsReturn() {
            return isReturn;
        }

        public String getPayWay() {
            return payWay;
        }

        public int getNum() {
            return num;
        }

        public String getPostage() {
            return postage;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public List<OrderDetailVoListBean> getOrderDetailVoList() {
            return orderDetailVoList;
        }

        /**
         * One goods line; its 17 fields line up with OrderGoodsModel's constructor, which takes
         * these plus the order's orderNumber, orderStatus, isReturn and payWay.
         */
        public static class OrderDetailVoListBean {
            private String detailId;
            private String orderId;
            private String productId;
            private String productNumber;
            private String productName;
            private String picturePath;
            private String skuId;
            private int sizeId;
            private String sizeName;
            private int colorId;
            private String colorName;
            private String giftsId;
            private String price;
            private int num;
            private String amount;
            /**
             * The goods line's own int status, separate from the order's status above.
             */
            private int status;
            private int isComment;

            public String getDetailId() {
                return detailId;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductNumber() {
                return productNumber;
            }

            public String getProductName() {
                return productName;
            }

            public String getPicturePath() {
                return picturePath;
            }

            public String getSkuId() {
                return skuId;
            }

            public int getSizeId() {
                return sizeId;
            }

            public String getSizeName() {
                return sizeName;
            }

            public int getColorId() {
                return colorId;
            }

            public String getColorName() {
                return colorName;
            }

            public String getGiftsId() {
                return giftsId;
            }

            public String getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public String getAmount() {
                return amount;
            }

            public int getStatus() {
                return status;
            }

            public int getIsComment() {
                return isComment;
            }
        }
    }
}
