package com.dranoren.yunfu.ui.user.activity.address.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.network.OkHttpClientManager;

/**
 * The region list of the cities of one province (app/area/getCity?provinceId=...).
 */
public class CityModel extends AreaModel {

    public CityModel() {
    }

    protected CityModel(Parcel in) {
        super(in);
    }

    /**
     * Gets path, which carries the province's id, e.g. "app/area/getCity?provinceId=3".
     */
    public static void sendCityRequest(String path, OkHttpClientManager.ResultCallback<CityModel> callback) {
        OkHttpClientManager.getAsyn(path, null, callback);
    }

    public static final Parcelable.Creator<CityModel> CREATOR = new Parcelable.Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel source) {
            return new CityModel(source);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };
}
