/*
 * Holds one car brand's id, name and two flags, choose and edit-model, and lets it pass between
 * Android components as a Parcelable. It is also a CarListItem, so it can sit in lists typed by
 * that interface. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品牌model
 */
public class CarBrandModel implements CarListItem, Parcelable {
    private String brandId;
    private String brandName;
    private boolean isChoose;
    private boolean isEditModel;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as brandId, brandName, isChoose, isEditModel and read back in that same order,
        // so any new field goes at the same place in both methods.
        dest.writeString(this.brandId);
        dest.writeString(this.brandName);
        // Each boolean is sent as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (this.isEditModel ? 1 : 0));
    }

    public CarBrandModel() {
    }

    public CarBrandModel(String brandId, String brandName, boolean isChoose, boolean isEditModel) {
        this.brandId = brandId;
        this.brandName = brandName;
        this.isChoose = isChoose;
        this.isEditModel = isEditModel;
    }

    protected CarBrandModel(Parcel in) {
        this.brandId = in.readString();
        this.brandName = in.readString();
        this.isChoose = in.readByte() != 0;
        this.isEditModel = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CarBrandModel> CREATOR = new Parcelable.Creator<CarBrandModel>() {
        @Override
        public CarBrandModel createFromParcel(Parcel source) {
            return new CarBrandModel(source);
        }

        @Override
        public CarBrandModel[] newArray(int size) {
            return new CarBrandModel[size];
        }
    };
}
