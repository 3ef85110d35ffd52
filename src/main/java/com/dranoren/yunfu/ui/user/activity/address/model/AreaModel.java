package com.dranoren.yunfu.ui.user.activity.address.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranoren.yunfu.model.AddressModel;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.util.List;

/**
 * A region list of the server's app/area paths, here the areas of one city. ProvinceModel,
 * CityModel and RoadModel are the same list for the other levels. It is Parcelable so that a
 * list can be handed to the next picking screen.
 */
public class AreaModel implements Parcelable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Gets path, which carries its query, e.g. "app/area/getArea?cityId=3".
     */
    public static void sendAreaRequest(String path, OkHttpClientManager.ResultCallback<AreaModel> callback) {
        OkHttpClientManager.getAsyn(path, null, callback);
    }

    public AreaModel() {
    }

    protected AreaModel(Parcel in) {
        this.data = in.createTypedArrayList(DataBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
    }

    public static final Parcelable.Creator<AreaModel> CREATOR = new Parcelable.Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel source) {
            return new AreaModel(source);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };

    /**
     * One region of the list.
     */
    public static class DataBean extends AddressModel {

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            super(in);
        }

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
