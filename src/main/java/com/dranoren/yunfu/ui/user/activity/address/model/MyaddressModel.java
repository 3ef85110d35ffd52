/*
 * Posts an account id to fetch the user's delivery addresses and holds them as a list of DataBean
 * entries. Each entry implements Parcelable by hand: the Parcel constructor reads the twelve
 * fields in exactly the order writeToParcel writes them, and CREATOR ties the two together for
 * Android. Only mobile, consignee and zipCode have setters, so those are the only fields a caller
 * can change on an entry.
 */
package com.dranoren.yunfu.ui.user.activity.address.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

/**
 * The user's delivery addresses (app/address/getAddress). An address travels to the edit screen
 * and back to the order screen as a Parcelable.
 */
public class MyaddressModel {

    /**
     * Null unless the answer set it; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Posts the account's id to path.
     */
    public static void MyaddressPost(String path, String userId, OkHttpClientManager.ResultCallback<MyaddressModel> callback) {
        // The only parameter is accountId; the caller chooses the path.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", userId);
        // Unlike the order models, this list is fetched by POST; the result arrives only through
        // the callback.
        OkHttpClientManager.postAsyn(path, params, callback);
    }

    /**
     * One address. province, city and area hold region ids, the *Name fields their names; type
     * is 1 for the default address.
     */
    public static class DataBean implements Parcelable {
        private String id;
        private String province;
        private String city;
        private String area;
        private String provinceName;
        private String cityName;
        private String areaName;
        private String address;
        private String mobile;
        private String consignee;
        private String zipCode;
        /**
         * type is the only int; the other eleven fields are strings, region ids included.
         */
        private int type;

        public String getId() {
            return id;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public int getType() {
            return type;
        }

        public DataBean() {
        }

        /**
         * Reads eleven strings, then one int; a field added or moved here must sit at the same
         * position in writeToParcel, or every later field reads shifted data.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.province = in.readString();
            this.city = in.readString();
            this.area = in.readString();
            this.provinceName = in.readString();
            this.cityName = in.readString();
            this.areaName = in.readString();
            this.address = in.readString();
            this.mobile = in.readString();
            this.consignee = in.readString();
            this.zipCode = in.readString();
            this.type = in.readInt();
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        /**
         * Written in the order the Parcel constructor reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings may be null; Parcel.writeString accepts null and readString returns it as
            // null, so absent fields survive the trip.
            dest.writeString(this.id);
            dest.writeString(this.province);
            dest.writeString(this.city);
            dest.writeString(this.area);
            dest.writeString(this.provinceName);
            dest.writeString(this.cityName);
            dest.writeString(this.areaName);
            dest.writeString(this.address);
            dest.writeString(this.mobile);
            dest.writeString(this.consignee);
            dest.writeString(this.zipCode);
            // type goes last to match the constructor's final readInt.
            dest.writeInt(this.type);
        }

        /**
         * Android finds this static field by the name CREATOR when rebuilding entries, e.g.
         * through createTypedArrayList; renaming or removing it breaks unparceling.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of nulls for the Parcel machinery to fill.
                return new DataBean[size];
            }
        };
    }
}
