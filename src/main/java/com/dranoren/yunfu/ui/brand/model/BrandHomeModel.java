/*
 * Loads the brand home page: the brand's details, whether the current account collects it, and its
 * newest products. sendBrandHomeData issues a GET, and Gson fills the nested beans. DataBean and
 * its beans implement Parcelable so the result can be passed on, and the collect setters let a
 * held copy follow a later collect or cancel.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 品牌首页model: the brand, whether the user collects it, and its newest products.
 */
public class BrandHomeModel {

    /**
     * The envelope's data object; the rest of the envelope is not kept here.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static void sendBrandHomeData(String userId, String brandId, OkHttpClientManager.ResultCallback<BrandHomeModel> callback) {
        // The userId argument is sent under the key "accountId", which is what the server expects.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("brandId", brandId);
        OkHttpClientManager.getAsyn(Constants.Api.BRAND_HOME, params, callback);
    }

    /**
     * Travels in the fragment arguments as "brand_home".
     */
    public static class DataBean implements Parcelable {
        private BrandBean brand;
        /**
         * Gson sets this from a JSON key named "isCollect", matching the field name.
         */
        private boolean isCollect;
        /**
         * Id of the user's collection record; the brand cancel call needs it in its json array.
         */
        private String collectId;
        private List<ProductListBean> productList;

        public DataBean() {
        }

        public BrandBean getBrand() {
            return brand;
        }

        public boolean isCollect() {
            return isCollect;
        }

        /**
         * Lets a held copy track a collect or cancel without another fetch.
         */
        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public String getCollectId() {
            return collectId;
        }

        public void setCollectId(String collectId) {
            this.collectId = collectId;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor exactly: brand, collect byte,
            // collectId, then products. Reordering either side makes fields shift when read.
            dest.writeParcelable(this.brand, flags);
            // Parcel has no boolean writer here, so true goes out as byte 1 and false as byte 0.
            dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);
            dest.writeString(this.collectId);
            // A null list is written as a length of -1 and read back as null, so a missing product
            // list survives the trip.
            dest.writeTypedList(this.productList);
        }

        protected DataBean(Parcel in) {
            // The BrandBean class loader lets Parcel find the class when it recreates the nested
            // brand; a null brand reads back as null.
            this.brand = in.readParcelable(BrandBean.class.getClassLoader());
            this.isCollect = in.readByte() != 0;
            this.collectId = in.readString();
            // Uses the product CREATOR directly, which is why the list's elements must be
            // ProductListBean.
            this.productList = in.createTypedArrayList(ProductListBean.CREATOR);
        }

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

        public static class BrandBean implements Parcelable {
            private String brandId;
            private String name;
            private String englishName;
            private String coverPath;
            private String advertPath;

            public BrandBean() {
            }

            public String getBrandId() {
                return brandId;
            }

            public String getName() {
                return name;
            }

            public String getEnglishName() {
                return englishName;
            }

            public String getCoverPath() {
                return coverPath;
            }

            public String getAdvertPath() {
                return advertPath;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Five strings in fixed order; the Parcel constructor below reads them back in the
                // same order.
                dest.writeString(this.brandId);
                dest.writeString(this.name);
                dest.writeString(this.englishName);
                dest.writeString(this.coverPath);
                dest.writeString(this.advertPath);
            }

            protected BrandBean(Parcel in) {
                this.brandId = in.readString();
                this.name = in.readString();
                this.englishName = in.readString();
                this.coverPath = in.readString();
                this.advertPath = in.readString();
            }

            public static final Creator<BrandBean> CREATOR = new Creator<BrandBean>() {
                @Override
                public BrandBean createFromParcel(Parcel source) {
                    return new BrandBean(source);
                }

                @Override
                public BrandBean[] newArray(int size) {
                    return new BrandBean[size];
                }
            };
        }

        public static class ProductListBean implements Parcelable {
            private String productId;
            private String productName;
            private String picturePath;
            private String price;

            public ProductListBean() {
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

            public String getPrice() {
                return price;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same rule: the four strings are read back in this order by the constructor
                // below.
                dest.writeString(this.productId);
                dest.writeString(this.productName);
                dest.writeString(this.picturePath);
                dest.writeString(this.price);
            }

            protected ProductListBean(Parcel in) {
                this.productId = in.readString();
                this.productName = in.readString();
                this.picturePath = in.readString();
                this.price = in.readString();
            }

            public static final Creator<ProductListBean> CREATOR = new Creator<ProductListBean>() {
                @Override
                public ProductListBean createFromParcel(Parcel source) {
                    return new ProductListBean(source);
                }

                @Override
                public ProductListBean[] newArray(int size) {
                    return new ProductListBean[size];
                }
            };
        }
    }
}
