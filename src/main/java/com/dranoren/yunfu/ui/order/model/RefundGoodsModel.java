/*
 * Sends a return or refund request for one order line and holds the server's reply: a message,
 * status code, success flag and a plain string payload. sendRefundGoodsRequest posts string
 * parameters to the return-order endpoint and hands the reply to a callback typed for this class.
 * The class is Parcelable, so a reply can be passed between Android components.
 */
package com.dranoren.yunfu.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;

public class RefundGoodsModel implements Parcelable {

    private String message;
    private int statusCode;
    private boolean success;
    /**
     * The payload is a bare string rather than a nested record.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order (message, statusCode, success, data) differs from the declaration
        // order. What matters is that it matches the constructor below slot for slot.
        dest.writeString(this.message);
        dest.writeInt(this.statusCode);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.data);
    }

    public RefundGoodsModel() {
    }

    protected RefundGoodsModel(Parcel in) {
        this.message = in.readString();
        this.statusCode = in.readInt();
        this.success = in.readByte() != 0;
        this.data = in.readString();
    }

    public static final Parcelable.Creator<RefundGoodsModel> CREATOR = new Parcelable.Creator<RefundGoodsModel>() {
        @Override
        public RefundGoodsModel createFromParcel(Parcel source) {
            return new RefundGoodsModel(source);
        }

        @Override
        public RefundGoodsModel[] newArray(int size) {
            return new RefundGoodsModel[size];
        }
    };

    /**
     * type and num are turned into decimal strings, so type 1 and num 2 are sent as "1" and "2".
     * The images arrive already joined into one string and go out under the key path. Both the
     * images and applyReason are sent only when non-empty; all other keys are always put.
     */
    public static void sendRefundGoodsRequest(String acountId, int type, String applyReason, String skuId, int num, String detailId, String orderNumber,String imgs, OkHttpClientManager.ResultCallback<RefundGoodsModel> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", acountId);
        params.put("type", type + "");
        params.put("skuId", skuId);
        params.put("num", num + "");
        params.put("detailId", detailId);
        params.put("orderNumber", orderNumber);
        if (!TextUtils.isEmpty(applyReason)) {
            params.put("applyReason", applyReason);
        }
        if (!TextUtils.isEmpty(imgs)) {
            params.put("path", imgs);
        }
        OkHttpClientManager.postAsyn("app/order/returnOrder", params, resultCallback);
    }
}
