/*
 * Holds the server's reply to placing an order (a status code, message, success flag and the
 * created order record) and also sends that request. sendAddOrderRequest gathers buyer, address,
 * product, amount and coupon fields into string parameters and posts them to the add-order
 * endpoint, handing the reply to a callback typed for this class. Both this wrapper and its nested
 * DataBean implement Parcelable, so a reply can be passed between Android components. Each
 * writeToParcel and its matching Parcel constructor must keep the same field order and the same
 * type in every slot.
 */
package com.dranoren.yunfu.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

public class ComfirmOrderModel implements Parcelable {

    /**
     * The order record returned by the server. It may be null, and writeParcelable and
     * readParcelable carry a null through the parcel.
     */
    private DataBean data;
    private int statusCode;
    private String message;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. Reordering or adding a
        // field on one side only would shift every later read.
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.statusCode);
        dest.writeString(this.message);
        // success travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    public ComfirmOrderModel() {
    }

    protected ComfirmOrderModel(Parcel in) {
        // DataBean's class loader is passed so the nested Parcelable class can be resolved when
        // the parcel is unpacked.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.statusCode = in.readInt();
        this.message = in.readString();
        // Any non-zero byte reads back as true, which matches the 1/0 written above.
        this.success = in.readByte() != 0;
    }

    /**
     * The static factory Android uses to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ComfirmOrderModel> CREATOR = new Parcelable.Creator<ComfirmOrderModel>() {
        @Override
        public ComfirmOrderModel createFromParcel(Parcel source) {
            return new ComfirmOrderModel(source);
        }

        @Override
        public ComfirmOrderModel[] newArray(int size) {
            return new ComfirmOrderModel[size];
        }
    };

    /**
     * Every parameter arrives as a string, amounts included, and is sent as given. The order lines
     * travel as one pre-built string under the json key. Only the postcode and coupon id are
     * optional; every other key is put unconditionally, even when its value is null or empty.
     */
    public static void sendAddOrderRequest(String accountId, String consignees, String consigneesAddress, String consigneesPostcode, String consigneesMobile, String productName, String postage, String json, String totalAmount, String yfAmount, String couponId, OkHttpClientManager.ResultCallback<ComfirmOrderModel> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        // The parameter names differ from the request keys here. consignees goes out as consignee,
        // and consigneesAddress goes out as consigneeAddress.
        params.put("consignee", consignees);
        params.put("consigneeAddress", consigneesAddress);
        // The postcode is sent only when non-empty, under the key consigneesPostcode. A null or
        // empty value leaves the key out entirely.
        if (!TextUtils.isEmpty(consigneesPostcode)) {
            params.put("consigneesPostcode", consigneesPostcode);
        }
        params.put("consigneeMobile", consigneesMobile);
        params.put("productName", productName);
        params.put("postage", postage);
        params.put("totalAmount", totalAmount);
        params.put("yfAmount", yfAmount);
        // The coupon id is also left out when null or empty, so an order without a coupon sends no
        // couponId key.
        if (!TextUtils.isEmpty(couponId)) {
            params.put("couponId", couponId);
        }
        params.put("json", json);
        // Posts to a relative path. The reply goes to resultCallback, whose type parameter names
        // ComfirmOrderModel as the expected result.
        OkHttpClientManager.postAsyn("app/order/addOrder", params, resultCallback);
    }

    /**
     * The order record returned after creation, with 23 fields. Most are strings, including the
     * amounts and the pay, sign and delivery times. createTime is a long, and status, payState and
     * num are ints.
     */
    public static class DataBean implements Parcelable {

        /**
         * This is the only time field stored as a number; the other times are strings as received.
         */
        private long createTime;
        private String consigneeAddress;
        private String accountId;
        private String recipients;
        private int status;
        private String consignee;
        private String consigneeMobile;
        private String cargoState;
        // 支付时间
        private String payTime;
        private String singleNumber;
        private String postage;
        private int payState;
        private String backBalance;
        private int num;
        // 签收时间
        private String signTime;
        // 发货时间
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
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all 23 fields in declaration order. The constructor below reads them in the
            // same sequence with the same type in each slot, for example writeInt for status pairs
            // with readInt.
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

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // Reads mirror writeToParcel one for one. Reading any slot with the wrong type, such
            // as reading status as a string, would misalign every field after it.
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
         * The factory that readParcelable in the outer class uses to rebuild the data field.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
