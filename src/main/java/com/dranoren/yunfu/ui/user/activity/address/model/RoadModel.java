/*
 * Adds only constructors and its own CREATOR to AreaModel, so its region list is read and written
 * exactly as AreaModel's.
 */
package com.dranoren.yunfu.ui.user.activity.address.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The region list of the streets of one area (app/area/getCountry).
 */
public class RoadModel extends AreaModel {

    public RoadModel() {
    }

    protected RoadModel(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR makes unparceling give a RoadModel rather than a plain AreaModel.
     */
    public static final Parcelable.Creator<RoadModel> CREATOR = new Parcelable.Creator<RoadModel>() {
        @Override
        public RoadModel createFromParcel(Parcel source) {
            return new RoadModel(source);
        }

        @Override
        public RoadModel[] newArray(int size) {
            return new RoadModel[size];
        }
    };
}
