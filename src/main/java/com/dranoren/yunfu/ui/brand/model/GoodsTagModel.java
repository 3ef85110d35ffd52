/*
 * Holds one size or colour choice as an int id and a name, built empty or from both values. It can
 * be written to a Parcel and read back in the order id, then name.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 规格标签model: one size or colour a product comes in (id and name).
 */
public class GoodsTagModel implements Parcelable {
    private int id;
    private String name;

    /**
     * Kept because the Parcel constructor removes Java's implicit no-argument constructor.
     */
    public GoodsTagModel() {
    }

    public GoodsTagModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name; the Parcel constructor reads them back in that order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected GoodsTagModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when it rebuilds a GoodsTagModel from a
     * Parcel.
     */
    public static final Creator<GoodsTagModel> CREATOR = new Creator<GoodsTagModel>() {
        @Override
        public GoodsTagModel createFromParcel(Parcel source) {
            return new GoodsTagModel(source);
        }

        @Override
        public GoodsTagModel[] newArray(int size) {
            return new GoodsTagModel[size];
        }
    };
}
