/*
 * Holds one product's detail and sends the two GET requests that load it. One request looks the
 * product up by id on a path the caller chooses, the other by product number on
 * GOODS_DETAILS_BY_NUMBER. Both send "accountId", and both deliver a GoodsDetailModel to the
 * callback. Its DataBean carries the product fields, the collect state, a picture list and a SKU
 * list. All three nested types are Parcelable and are written in a fixed field order. setCollect
 * and setCollectId let the screen change the collect state on the object it already holds.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 商品详情model: the product with its pictures and SKUs, and whether the user collects it.
 */
public class GoodsDetailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * url is the path the caller names (app/product/getProductDetail).
     */
    public static void sendGoodsDetailRequest(String url, String userId, String productId, OkHttpClientManager.ResultCallback<GoodsDetailModel> callback) {
        // "accountId" and "productId" are the only parameters; a null value is kept in the map as
        // null.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        params.put("productId", productId);
        // Unlike the other requests here, the path comes from url unchanged, so the caller's
        // argument alone decides which endpoint is called.
        OkHttpClientManager.getAsyn(url, params, callback);
    }

    /**
     * The same product looked up by its number, as the adverts name it.
     */
    public static void sendGoodsDetailByNumberRequest(String productNumber, String userId, OkHttpClientManager.ResultCallback<GoodsDetailModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productNumber", productNumber);
        params.put("accountId", userId);
        // Same reply type as the id lookup, so one callback type serves both ways in.
        OkHttpClientManager.getAsyn(Constants.Api.GOODS_DETAILS_BY_NUMBER, params, callback);
    }

    /**
     * Travels in the fragment arguments as "goods_home". status 1 means on shelf.
     */
    public static class DataBean implements Parcelable {
        private String productId;
        private String productName;
        private String describe;
        private String share;
        private String price;
        private String cycle;
        private String postage;
        /**
         * Paired with collectId; both have setters, so the collect state can be changed on this
         * object without loading it again.
         */
        private boolean isCollect;
        private int collectId;
        private int status;
        private int totalNum;
        private String brandId;
        private String brandName;
        /**
         * A single picture path, kept apart from pictureList, which holds the product's several
         * pictures.
         */
        private String picturePath;
        private List<PictureListBean> pictureList;
        /**
         * Each entry is one size and colour pairing with its own stock, price and postage.
         */
        private List<SkuListBean> skuList;

        /**
         * Needed because declaring the Parcel constructor removes the implicit no-argument one.
         */
        public DataBean() {
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getDescribe() {
            return describe;
        }

        public String getShare() {
            return share;
        }

        public String getPrice() {
            return price;
        }

        public String getCycle() {
            return cycle;
        }

        public String getPostage() {
            return postage;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public int getCollectId() {
            return collectId;
        }

        public void setCollectId(int collectId) {
            this.collectId = collectId;
        }

        public int getStatus() {
            return status;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public List<PictureListBean> getPictureList() {
            return pictureList;
        }

        public List<SkuListBean> getSkuList() {
            return skuList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is the contract with the Parcel constructor: seven strings, the
            // collect byte, three ints, three strings, then the two typed lists.
            dest.writeString(this.productId);
            dest.writeString(this.productName);
            dest.writeString(this.describe);
            dest.writeString(this.share);
            dest.writeString(this.price);
            dest.writeString(this.cycle);
            dest.writeString(this.postage);
            // true goes out as 1 and false as 0; the reader counts any nonzero byte as true.
            dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);
            dest.writeInt(this.collectId);
            dest.writeInt(this.status);
            dest.writeInt(this.totalNum);
            dest.writeString(this.brandId);
            dest.writeString(this.brandName);
            dest.writeString(this.picturePath);
            // A null list is written as -1 and comes back as null, not as an empty list.
            dest.writeTypedList(this.pictureList);
            dest.writeTypedList(this.skuList);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; reordering one side
         * breaks every later field.
         */
        protected DataBean(Parcel in) {
            this.productId = in.readString();
            this.productName = in.readString();
            this.describe = in.readString();
            this.share = in.readString();
            this.price = in.readString();
            this.cycle = in.readString();
            this.postage = in.readString();
            this.isCollect = in.readByte() != 0;
            this.collectId = in.readInt();
            this.status = in.readInt();
            this.totalNum = in.readInt();
            this.brandId = in.readString();
            this.brandName = in.readString();
            this.picturePath = in.readString();
            // The lists are rebuilt with each element type's CREATOR, so both nested types must
            // keep their CREATOR fields.
            this.pictureList = in.createTypedArrayList(PictureListBean.CREATOR);
            this.skuList = in.createTypedArrayList(SkuListBean.CREATOR);
        }

        /**
         * Android finds this public static CREATOR by name when it unparcels a DataBean.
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

        /**
         * One picture of the product, holding only its path.
         */
        public static class PictureListBean implements Parcelable {
            private String path;

            public PictureListBean() {
            }

            public String getPath() {
                return path;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.path);
            }

            /**
             * Reads back the single string that writeToParcel wrote.
             */
            protected PictureListBean(Parcel in) {
                this.path = in.readString();
            }

            public static final Creator<PictureListBean> CREATOR = new Creator<PictureListBean>() {
                @Override
                public PictureListBean createFromParcel(Parcel source) {
                    return new PictureListBean(source);
                }

                @Override
                public PictureListBean[] newArray(int size) {
                    return new PictureListBean[size];
                }
            };
        }

        /**
         * One size and colour of the product; travels in an intent as "sku_data". num is its stock.
         */
        public static class SkuListBean implements Parcelable {
            private String skuId;
            private String productId;
            private String productName;
            private int sizeId;
            private String sizeName;
            private int colorId;
            private String colorName;
            /**
             * Stock of this size and colour, the same kind of value a cart row keeps in store.
             */
            private int num;
            private String price;
            private String postage;

            public SkuListBean() {
            }

            public String getSkuId() {
                return skuId;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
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

            public int getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }

            public String getPostage() {
                return postage;
            }

            /**
             * Postage is the only SKU field with a setter, so it is the only one that can be
             * changed after parsing or unparcelling.
             */
            public void setPostage(String postage) {
                this.postage = postage;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order: three strings, sizeId, sizeName, colorId, colorName, num, price, postage;
                // the Parcel constructor must read the same sequence.
                dest.writeString(this.skuId);
                dest.writeString(this.productId);
                dest.writeString(this.productName);
                dest.writeInt(this.sizeId);
                dest.writeString(this.sizeName);
                dest.writeInt(this.colorId);
                dest.writeString(this.colorName);
                dest.writeInt(this.num);
                dest.writeString(this.price);
                dest.writeString(this.postage);
            }

            /**
             * Mirrors SkuListBean.writeToParcel field for field.
             */
            protected SkuListBean(Parcel in) {
                this.skuId = in.readString();
                this.productId = in.readString();
                this.productName = in.readString();
                this.sizeId = in.readInt();
                this.sizeName = in.readString();
                this.colorId = in.readInt();
                this.colorName = in.readString();
                this.num = in.readInt();
                this.price = in.readString();
                this.postage = in.readString();
            }

            /**
             * Used by DataBean's Parcel constructor to rebuild skuList.
             */
            public static final Creator<SkuListBean> CREATOR = new Creator<SkuListBean>() {
                @Override
                public SkuListBean createFromParcel(Parcel source) {
                    return new SkuListBean(source);
                }

                @Override
                public SkuListBean[] newArray(int size) {
                    return new SkuListBean[size];
                }
            };
        }
    }
}
