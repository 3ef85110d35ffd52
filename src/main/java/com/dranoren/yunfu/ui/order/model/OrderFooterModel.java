/*
 * Holds one order's record (buyer and consignee details, totals, postage, status codes, quantity
 * and timestamps) and can be carried in a Parcel between Android components. Its 23 fields and its
 * parcel layout are identical to ComfirmOrderModel.DataBean, written and read in the same order.
 * The two are still separate types, and nothing here converts one into the other. Apart from
 * Parcelable support, the class is plain getters and setters with no validation.
 */
package com.dranoren.yunfu.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderFooterModel implements Parcelable {

    /**
     * The only numeric timestamp. payTime, signTime and deliveryTime are kept as strings.
     */
    private long createTime;
    private String consigneeAddress;
    private String accountId;
    private String recipients;
    /**
     * status and payState are ints stored exactly as given; nothing here maps them to named
     * states.
     */
    private int status;
    private String consignee;
    private String consigneeMobile;
    private String cargoState;
    private String payTime;
    private String singleNumber;
    /**
     * Money values (postage, backBalance, totalAmount) are strings, so this class does no rounding
     * or arithmetic on them.
     */
    private String postage;
    private int payState;
    private String backBalance;
    /**
     * The item count, which defaults to 0 when never set.
     */
    private int num;
    private String signTime;
    private String deliveryTime;
    private String nickName;
    private String orderNumber;
    private String totalAmount;
    private String consigneeEmail;
    private String productName;
    private String consigneePostcode;
    private String orderId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public String getCargoState() {
        return cargoState;
    }

    public void setCargoState(String cargoState) {
        this.cargoState = cargoState;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getSingleNumber() {
        return singleNumber;
    }

    public void setSingleNumber(String singleNumber) {
        this.singleNumber = singleNumber;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getBackBalance() {
        return backBalance;
    }

    public void setBackBalance(String backBalance) {
        this.backBalance = backBalance;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getConsigneeEmail() {
        return consigneeEmail;
    }

    public void setConsigneeEmail(String consigneeEmail) {
        this.consigneeEmail = consigneeEmail;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getConsigneePostcode() {
        return consigneePostcode;
    }

    public void setConsigneePostcode(String consigneePostcode) {
        this.consigneePostcode = consigneePostcode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 23 values in declaration order. The Parcel constructor must read them back in
        // exactly this sequence, because a Parcel stores values by position, not by name.
        dest.writeLong(this.createTime);
        dest.writeString(this.consigneeAddress);
        dest.writeString(this.accountId);
        dest.writeString(this.recipients);
        dest.writeInt(this.status);
        dest.writeString(this.consignee);
        dest.writeString(this.consigneeMobile);
        dest.writeString(this.cargoState);
        dest.writeString(this.payTime);
        dest.writeString(this.singleNumber);
        dest.writeString(this.postage);
        // The ints and the long sit among the strings at fixed slots: createTime is first, status
        // fifth, payState twelfth and num fourteenth. Moving one of them changes how every later
        // slot is read.
        dest.writeInt(this.payState);
        dest.writeString(this.backBalance);
        dest.writeInt(this.num);
        dest.writeString(this.signTime);
        dest.writeString(this.deliveryTime);
        dest.writeString(this.nickName);
        dest.writeString(this.orderNumber);
        dest.writeString(this.totalAmount);
        dest.writeString(this.consigneeEmail);
        dest.writeString(this.productName);
        dest.writeString(this.consigneePostcode);
        dest.writeString(this.orderId);
    }

    /**
     * The no-arg constructor leaves strings null and numbers zero until the setters run.
     */
    public OrderFooterModel() {
    }

    /**
     * Mirrors writeToParcel. Strings written as null come back as null.
     */
    protected OrderFooterModel(Parcel in) {
        this.createTime = in.readLong();
        this.consigneeAddress = in.readString();
        this.accountId = in.readString();
        this.recipients = in.readString();
        this.status = in.readInt();
        this.consignee = in.readString();
        this.consigneeMobile = in.readString();
        this.cargoState = in.readString();
        this.payTime = in.readString();
        this.singleNumber = in.readString();
        this.postage = in.readString();
        this.payState = in.readInt();
        this.backBalance = in.readString();
        this.num = in.readInt();
        this.signTime = in.readString();
        this.deliveryTime = in.readString();
        this.nickName = in.readString();
        this.orderNumber = in.readString();
        this.totalAmount = in.readString();
        this.consigneeEmail = in.readString();
        this.productName = in.readString();
        this.consigneePostcode = in.readString();
        this.orderId = in.readString();
    }

    /**
     * The factory Android uses to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<OrderFooterModel> CREATOR = new Creator<OrderFooterModel>() {
        @Override
        public OrderFooterModel createFromParcel(Parcel source) {
            return new OrderFooterModel(source);
        }

        @Override
        public OrderFooterModel[] newArray(int size) {
            return new OrderFooterModel[size];
        }
    };
}
