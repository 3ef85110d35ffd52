/*
 * Flattens one goods line and its order's identifiers into a single row object for an order list.
 * All 21 values come in through the one constructor, and none changes afterwards, since there are
 * no setters. Counts and flags (status, orderStatus, colorId, num, sizeId, isComment) are ints, as
 * in OrderListModel, while money stays text.
 */
package com.dranoren.yunfu.ui.order.model;

/**
 * One goods row of an order in the order list. It copies the order's number, status, isReturn and
 * payWay, so a tap on the row needs no lookup of its order. status is the goods' own (after-sale)
 * status, orderStatus the order's.
 */
public class OrderGoodsModel {
    private String orderNumber;
    private String colorName;
    /**
     * giftsId, colorId, productNumber, amount and sizeId are stored but have no getter, so they
     * can be read only inside this class.
     */
    private String giftsId;
    private int status;
    private int orderStatus;
    private int colorId;
    private String sizeName;
    private String productId;
    private String productNumber;
    private String amount;
    private int num;
    private String price;
    private String picturePath;
    private String skuId;
    private String productName;
    private int sizeId;
    private String orderId;
    private String detailId;
    private String isReturn;
    private String payWay;
    private int isComment;

    /**
     * Arguments map to fields by position; neighbours share types (status and orderStatus are both
     * int, price and picturePath both String), so a swapped pair still compiles and fills the
     * wrong field.
     */
    public OrderGoodsModel(String orderNumber, String colorName, String giftsId, int status,
            int orderStatus, int colorId, String sizeName, String productId, String productNumber,
            String amount, int num, String price, String picturePath, String skuId,
            String productName, int sizeId, String orderId, String detailId, String isReturn,
            String payWay, int isComment) {
        this.orderNumber = orderNumber;
        this.colorName = colorName;
        this.giftsId = giftsId;
        this.status = status;
        this.orderStatus = orderStatus;
        this.colorId = colorId;
        this.sizeName = sizeName;
        this.productId = productId;
        this.productNumber = productNumber;
        this.amount = amount;
        this.num = num;
        this.price = price;
        this.picturePath = picturePath;
        this.skuId = skuId;
        this.productName = productName;
        this.sizeId = sizeId;
        this.orderId = orderId;
        this.detailId = detailId;
        this.isReturn = isReturn;
        this.payWay = payWay;
        this.isComment = isComment;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getColorName() {
        return colorName;
    }

    public int getStatus() {
        return status;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * num is an int, e.g. 2, while price stays text; a line total such as 2 × "39.90" needs price
     * parsed first.
     */
    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public String getPayWay() {
        return payWay;
    }

    public int getIsComment() {
        return isComment;
    }
}
