/*
 * Holds the cart reply, grouped by brand, and sends the request that loads it. sendCarListRequest
 * puts the user id under "accountId" and passes it, with the CAR_LIST path, to
 * OkHttpClientManager.getAsyn. The parsed CarListModelV2 then reaches the caller's callback. Its
 * data holds one DataBean per brand, and each DataBean holds its CarVoListBean rows. A row can be
 * flattened into an Android Parcel and rebuilt from one. Its setters let the screen change a row's
 * SKU, quantity, stock and flags in place.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车model: the cart rows grouped by brand. The choose and edit flags are the screen's own
 * state; the server leaves them false.
 */
public class CarListModelV2 {

    /**
     * The brand groups, in the order the reply lists them; this class has no setter for the list,
     * so it only comes from the parsed reply.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Returns at once; the reply or the failure arrives later through callback. HashMap accepts a
     * null userId, which is then stored as a null value for "accountId".
     */
    public static void sendCarListRequest(String userId, OkHttpClientManager.ResultCallback<CarListModelV2> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        OkHttpClientManager.getAsyn(Constants.Api.CAR_LIST, params, callback);
    }

    /**
     * One brand of the cart: its id, its name and its rows. The group's two flags have getters but
     * no setters here.
     */
    public static class DataBean {
        private String brandId;
        private String brandName;
        private boolean isChoose;
        private boolean isEditModel;
        private List<CarVoListBean> carVoList;

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public boolean isEditModel() {
            return isEditModel;
        }

        public List<CarVoListBean> getCarVoList() {
            return carVoList;
        }

        /**
         * One cart row; the chosen rows travel in an intent as "car_data". store is the SKU's stock.
         */
        public static class CarVoListBean implements CarListItem, Parcelable {
            private String carId;
            private String brandId;
            private String brandName;
            private String productId;
            private String productName;
            private String picturePath;
            private String skuId;
            private int sizeId;
            private String sizeName;
            private int colorId;
            private String colorName;
            /**
             * Price and postage are kept as the text received, not as numbers.
             */
            private String price;
            /**
             * Quantity of this SKU in the cart; setNum stores any value given and does not compare
             * it with store.
             */
            private int num;
            private int store;
            private String postage;
            private boolean isChoose;
            private boolean isEditModel;

            /**
             * Declared because the Parcel constructor below removes Java's implicit no-argument
             * constructor.
             */
            public CarVoListBean() {
            }

            public String getCarId() {
                return carId;
            }

            public String getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public String getProductId() {
                return productId;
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

            /**
             * These setters rewrite the row's SKU, size and colour in place, so the same object
             * stays at its index in carVoList.
             */
            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public int getSizeId() {
                return sizeId;
            }

            public void setSizeId(int sizeId) {
                this.sizeId = sizeId;
            }

            public String getSizeName() {
                return sizeName;
            }

            public void setSizeName(String sizeName) {
                this.sizeName = sizeName;
            }

            public int getColorId() {
                return colorId;
            }

            public void setColorId(int colorId) {
                this.colorId = colorId;
            }

            public String getColorName() {
                return colorName;
            }

            public void setColorName(String colorName) {
                this.colorName = colorName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getStore() {
                return store;
            }

            public void setStore(int store) {
                this.store = store;
            }

            public String getPostage() {
                return postage;
            }

            public void setPostage(String postage) {
                this.postage = postage;
            }

            public boolean isChoose() {
                return isChoose;
            }

            public void setChoose(boolean choose) {
                isChoose = choose;
            }

            public boolean isEditModel() {
                return isEditModel;
            }

            public void setEditModel(boolean editModel) {
                isEditModel = editModel;
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order is the contract with the Parcel constructor below, which must read
                // the same fields in the same sequence; a field added in only one place shifts
                // every later read.
                dest.writeString(this.carId);
                dest.writeString(this.brandId);
                dest.writeString(this.brandName);
                dest.writeString(this.productId);
                dest.writeString(this.productName);
                dest.writeString(this.picturePath);
                dest.writeString(this.skuId);
                dest.writeInt(this.sizeId);
                dest.writeString(this.sizeName);
                dest.writeInt(this.colorId);
                dest.writeString(this.colorName);
                dest.writeString(this.price);
                dest.writeInt(this.num);
                dest.writeInt(this.store);
                dest.writeString(this.postage);
                // Each boolean goes out as a single byte, 1 for true and 0 for false.
                dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
                dest.writeByte(this.isEditModel ? (byte) 1 : (byte) 0);
            }

            /**
             * Reads back exactly in writeToParcel's order: seven strings, sizeId, sizeName,
             * colorId, colorName, price, num, store, postage, then the two flag bytes. Any nonzero
             * byte reads as true.
             */
            protected CarVoListBean(Parcel in) {
                this.carId = in.readString();
                this.brandId = in.readString();
                this.brandName = in.readString();
                this.productId = in.readString();
                this.productName = in.readString();
                this.picturePath = in.readString();
                this.skuId = in.readString();
                this.sizeId = in.readInt();
                this.sizeName = in.readString();
                this.colorId = in.readInt();
                this.colorName = in.readString();
                this.price = in.readString();
                this.num = in.readInt();
                this.store = in.readInt();
                this.postage = in.readString();
                this.isChoose = in.readByte() != 0;
                this.isEditModel = in.readByte() != 0;
            }

            /**
             * Android looks up a public static field named CREATOR to rebuild Parcelables, so this
             * name and these modifiers must stay as they are.
             */
            public static final Creator<CarVoListBean> CREATOR = new Creator<CarVoListBean>() {
                @Override
                public CarVoListBean createFromParcel(Parcel source) {
                    return new CarVoListBean(source);
                }

                @Override
                public CarVoListBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null.
                    return new CarVoListBean[size];
                }
            };
        }
    }
}
