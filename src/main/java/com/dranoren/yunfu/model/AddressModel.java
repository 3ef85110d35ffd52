package com.dranoren.yunfu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One region of the server's app/area lists (a province, city, area or street): its id and name.
 * The wheel adapters read areaName directly.
 */
public class AddressModel implements Parcelable {

    public int id;
    public String areaName;

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public AddressModel() {
    }

    protected AddressModel(Parcel in) {
        this.id = in.readInt();
        this.areaName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.areaName);
    }

    public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel source) {
            return new AddressModel(source);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
