/*
 * Holds one page of products for a top-level type, as returned by the request that
 * sendManWearRequest sends, and lets that page travel between Android components as a Parcelable.
 * The outer object carries the status fields and a list of DataBean rows. Each DataBean flattens
 * itself field by field, and the outer writeToParcel writes that list through writeTypedList. On
 * the way back, the Parcel constructors rebuild everything through the two CREATOR fields. Each
 * writeToParcel must write fields in exactly the order its Parcel constructor reads them, because
 * a Parcel holds only values, not names.
 */
package com.dranoren.yunfu.ui.home.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

public class ManWearModel implements Parcelable {


    /**
     * Status fields of the response envelope. On an instance built with the no-arg constructor and
     * never set, statusCode stays 0, success stays false and message stays null, which are the
     * Java defaults.
     */
    private String message;
    private int statusCode;
    private boolean success;
    /**
     * The product rows of this page. It stays null until setData or the Parcel constructor assigns
     * it, and a null list goes through the Parcel and comes back as null.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Returning 0 declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is message, statusCode, success, then data. The Parcel constructor reads in
     * this same order, so any field added or reordered here must change there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.statusCode);
        // Parcel has no plain boolean write here, so true is stored as byte 1 and false as byte 0.
        // The reader treats any non-zero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // Writes the list length and then each DataBean through its own writeToParcel. That makes
        // DataBean's field order part of this object's layout.
        dest.writeTypedList(this.data);
    }

    public ManWearModel() {
    }

    /**
     * Rebuilds an instance from a Parcel in the order used by writeToParcel. It is protected, so
     * code outside the package and its subclasses goes through CREATOR instead.
     */
    protected ManWearModel(Parcel in) {
        this.message = in.readString();
        this.statusCode = in.readInt();
        this.success = in.readByte() != 0;
        // Uses DataBean.CREATOR to build each row. The result is a new ArrayList, or null if a
        // null list was written.
        this.data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels a ManWearModel.
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<ManWearModel> CREATOR = new Parcelable.Creator<ManWearModel>() {
        @Override
        public ManWearModel createFromParcel(Parcel source) {
            return new ManWearModel(source);
        }

        @Override
        public ManWearModel[] newArray(int size) {
            return new ManWearModel[size];
        }
    };
    /**
     * Builds the query parameters and passes them with the callback to
     * OkHttpClientManager.getAsyn. The callback is typed to ManWearModel, so the response is
     * expected to map onto this class. The method itself returns nothing and keeps no state.
     */
    public static void sendManWearRequest(String typeId, int pageNo, OkHttpClientManager.ResultCallback<ManWearModel> callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("typeId", typeId);
        // The page number is sent as its decimal text, so pageNo 3 becomes "3".
        params.put("pageNo", pageNo + "");

        // The endpoint is given as a relative path, which OkHttpClientManager resolves.
        OkHttpClientManager.getAsyn("app/index/getProductByTopType", params, callback);
    }

    /**
     * One product row within the page. Its Parcel layout is read and written field by field in
     * declaration order.
     */
    public static class DataBean implements Parcelable {

        private String productId;
        private String productName;
        private String typeId;
        private String describe;
        /**
         * Prices are kept as strings, so any arithmetic on them needs parsing first.
         */
        private String price;
        private String status;
        private int sales;
        private int totalNum;
        /**
         * isPromotion, isHost and isNew are flags held as strings, while isChoice is an int.
         * Compare each one with the type it has here.
         */
        private String isPromotion;
        private String promotionPrice;
        private String picturePath;
        /**
         * createTime is a long and travels as a 64-bit value (writeLong and readLong), so it keeps
         * its full range.
         */
        private long createTime;
        private int viewsNum;
        private String brandId;
        private String typeName;
        private String brandName;
        private String isHost;
        private String isNew;
        private int px;
        private String topType;
        private int isChoice;
        private String remark;
        private String trademark;
        private String brandAddvertPic;
        private String barcode;
        private String merchantNumber;
        private String sizeType;
        private String cycle;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(String isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public void setPicturePath(String picturePath) {
            this.picturePath = picturePath;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getViewsNum() {
            return viewsNum;
        }

        public void setViewsNum(int viewsNum) {
            this.viewsNum = viewsNum;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getIsHost() {
            return isHost;
        }

        public void setIsHost(String isHost) {
            this.isHost = isHost;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public int getPx() {
            return px;
        }

        public void setPx(int px) {
            this.px = px;
        }

        public String getTopType() {
            return topType;
        }

        public void setTopType(String topType) {
            this.topType = topType;
        }

        public int getIsChoice() {
            return isChoice;
        }

        public void setIsChoice(int isChoice) {
            this.isChoice = isChoice;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTrademark() {
            return trademark;
        }

        public void setTrademark(String trademark) {
            this.trademark = trademark;
        }

        public String getBrandAddvertPic() {
            return brandAddvertPic;
        }

        public void setBrandAddvertPic(String brandAddvertPic) {
            this.brandAddvertPic = brandAddvertPic;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getMerchantNumber() {
            return merchantNumber;
        }

        public void setMerchantNumber(String merchantNumber) {
            this.merchantNumber = merchantNumber;
        }

        public String getSizeType() {
            return sizeType;
        }

        public void setSizeType(String sizeType) {
            this.sizeType = sizeType;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order has to match the DataBean Parcel constructor line for line. Ints and the
         * long sit between the strings, so swapping any two writes shifts every value that
         * follows.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.productId);
            dest.writeString(this.productName);
            dest.writeString(this.typeId);
            dest.writeString(this.describe);
            dest.writeString(this.price);
            dest.writeString(this.status);
            dest.writeInt(this.sales);
            dest.writeInt(this.totalNum);
            dest.writeString(this.isPromotion);
            dest.writeString(this.promotionPrice);
            dest.writeString(this.picturePath);
            // This must stay writeLong. If it were written as an int, each later field would be
            // read from the wrong offset.
            dest.writeLong(this.createTime);
            dest.writeInt(this.viewsNum);
            dest.writeString(this.brandId);
            dest.writeString(this.typeName);
            dest.writeString(this.brandName);
            dest.writeString(this.isHost);
            dest.writeString(this.isNew);
            dest.writeInt(this.px);
            dest.writeString(this.topType);
            dest.writeInt(this.isChoice);
            dest.writeString(this.remark);
            dest.writeString(this.trademark);
            dest.writeString(this.brandAddvertPic);
            dest.writeString(this.barcode);
            dest.writeString(this.merchantNumber);
            dest.writeString(this.sizeType);
            dest.writeString(this.cycle);
        }

        public DataBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel wrote them. It is called from CREATOR,
         * and through it from ManWearModel's createTypedArrayList.
         */
        protected DataBean(Parcel in) {
            this.productId = in.readString();
            this.productName = in.readString();
            this.typeId = in.readString();
            this.describe = in.readString();
            this.price = in.readString();
            this.status = in.readString();
            this.sales = in.readInt();
            this.totalNum = in.readInt();
            this.isPromotion = in.readString();
            this.promotionPrice = in.readString();
            this.picturePath = in.readString();
            this.createTime = in.readLong();
            this.viewsNum = in.readInt();
            this.brandId = in.readString();
            this.typeName = in.readString();
            this.brandName = in.readString();
            this.isHost = in.readString();
            this.isNew = in.readString();
            this.px = in.readInt();
            this.topType = in.readString();
            this.isChoice = in.readInt();
            this.remark = in.readString();
            this.trademark = in.readString();
            this.brandAddvertPic = in.readString();
            this.barcode = in.readString();
            this.merchantNumber = in.readString();
            this.sizeType = in.readString();
            this.cycle = in.readString();
        }

        /**
         * Used by Android and by the outer createTypedArrayList to rebuild rows. The field must
         * keep the name CREATOR to be found.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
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
