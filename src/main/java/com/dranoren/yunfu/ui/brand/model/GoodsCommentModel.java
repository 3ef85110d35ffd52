/*
 * Fetches one page of a product's comments with a GET to GOODS_COMMENT_LIST, keyed by "productId"
 * and "pageNo". The callback receives a GoodsCommentModel whose DataBean holds the total count and
 * the page's CommentsVoListBean entries. The DataBean and its entries are Parcelable, and the list
 * is written as a typed list. Because of that, a DataBean can be rebuilt from a Parcel with the
 * same contents.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * 商品评价model: how many comments a product has and one page of them.
 */
public class GoodsCommentModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * pager is sent as its decimal text ("" + 2 gives "2"); this method does not adjust or check
     * it, so the page numbering is whatever the caller uses.
     */
    public static void sendGoodsCommentRequest(int pager, String productId, OkHttpClientManager.ResultCallback<GoodsCommentModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("pageNo", "" + pager);
        OkHttpClientManager.getAsyn(Constants.Api.GOODS_COMMENT_LIST, params, callback);
    }

    /**
     * Travels in the fragment arguments as "goods_comment".
     */
    public static class DataBean implements Parcelable {
        /**
         * sum counts all comments of the product while commentsVoList is one page, so sum can
         * exceed the list size, e.g. 35 against a page of 10.
         */
        private int sum;
        private List<CommentsVoListBean> commentsVoList;

        public DataBean() {
        }

        public int getSum() {
            return sum;
        }

        public List<CommentsVoListBean> getCommentsVoList() {
            return commentsVoList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.sum);
            // writeTypedList writes the length and then each element; a null list is written as
            // -1, and createTypedArrayList turns that back into null, not an empty list.
            dest.writeTypedList(this.commentsVoList);
        }

        /**
         * Reads sum first and then the list, the same order writeToParcel used.
         */
        protected DataBean(Parcel in) {
            this.sum = in.readInt();
            // The element type's CREATOR builds each entry, so CommentsVoListBean must stay
            // Parcelable.
            this.commentsVoList = in.createTypedArrayList(CommentsVoListBean.CREATOR);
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

        /**
         * One comment: the author's picture and nickname, when it was written, the size and colour
         * bought, and the star level.
         */
        public static class CommentsVoListBean implements Parcelable {
            private String accountPic;
            private String nickName;
            /**
             * Held as a long and written with writeLong, so its full 64-bit value survives the
             * parcel.
             */
            private long createTime;
            private String colorName;
            private String sizeName;
            private int starLevel;

            public CommentsVoListBean() {
            }

            public String getAccountPic() {
                return accountPic;
            }

            public String getNickName() {
                return nickName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getColorName() {
                return colorName;
            }

            public String getSizeName() {
                return sizeName;
            }

            public int getStarLevel() {
                return starLevel;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.accountPic);
                dest.writeString(this.nickName);
                dest.writeLong(this.createTime);
                dest.writeString(this.colorName);
                dest.writeString(this.sizeName);
                dest.writeInt(this.starLevel);
            }

            /**
             * Must mirror CommentsVoListBean.writeToParcel: two strings, a long, two strings, an
             * int.
             */
            protected CommentsVoListBean(Parcel in) {
                this.accountPic = in.readString();
                this.nickName = in.readString();
                this.createTime = in.readLong();
                this.colorName = in.readString();
                this.sizeName = in.readString();
                this.starLevel = in.readInt();
            }

            public static final Creator<CommentsVoListBean> CREATOR = new Creator<CommentsVoListBean>() {
                @Override
                public CommentsVoListBean createFromParcel(Parcel source) {
                    return new CommentsVoListBean(source);
                }

                @Override
                public CommentsVoListBean[] newArray(int size) {
                    return new CommentsVoListBean[size];
                }
            };
        }
    }
}
