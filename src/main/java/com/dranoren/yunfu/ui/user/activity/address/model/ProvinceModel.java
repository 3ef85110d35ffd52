/*
 * Fetches the full province list with a GET to a fixed path and no parameters, and inherits the
 * region list and its parcelling from AreaModel.
 */
package com.dranoren.yunfu.ui.user.activity.address.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

/**
 * The region list of the provinces (app/area/getProvince).
 */
public class ProvinceModel extends AreaModel {

    public ProvinceModel() {
    }

    /**
     * Reading is fully delegated to AreaModel, so it matches AreaModel's writeToParcel.
     */
    protected ProvinceModel(Parcel in) {
        super(in);
    }

    public static void sendProvinceRequest(OkHttpClientManager.ResultCallback<ProvinceModel> callback) {
        // null params sends no query values; the answer reaches the caller only through the
        // callback.
        OkHttpClientManager.getAsyn(Constants.Api.PROVINCE_URL, null, callback);
    }

    /**
     * Its own CREATOR makes unparceling give a ProvinceModel rather than a plain AreaModel.
     */
    public static final Parcelable.Creator<ProvinceModel> CREATOR = new Parcelable.Creator<ProvinceModel>() {
        @Override
        public ProvinceModel createFromParcel(Parcel source) {
            return new ProvinceModel(source);
        }

        @Override
        public ProvinceModel[] newArray(int size) {
            return new ProvinceModel[size];
        }
    };
}
