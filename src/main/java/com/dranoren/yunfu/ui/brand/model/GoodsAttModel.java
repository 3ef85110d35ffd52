/*
 * Holds one goods attribute, made of a name, a single GoodsTagModel, a list of GoodsTagModel tags
 * and an int selecId, and carries them through a Parcel. The public constructor sets only the
 * name, and the other fields come from setters or from the Parcel constructor. That constructor
 * must read the fields in the order writeToParcel writes them.
 */
package com.dranoren.yunfu.ui.brand.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品属性model
 */
public class GoodsAttModel implements Parcelable {

    private String name;
    private GoodsTagModel goodsTag;
    private List<GoodsTagModel> tags;
    private int selecId;

    public GoodsAttModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GoodsTagModel getGoodsTag() {
        return goodsTag;
    }

    public void setGoodsTag(GoodsTagModel goodsTag) {
        this.goodsTag = goodsTag;
    }

    public List<GoodsTagModel> getTags() {
        return tags;
    }

    public void setTags(List<GoodsTagModel> tags) {
        this.tags = tags;
    }

    public int getSelecId() {
        return selecId;
    }

    public void setSelecId(int selecId) {
        this.selecId = selecId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.goodsTag, flags);
        // The list is written as a typed list and rebuilt with GoodsTagModel.CREATOR, so it comes
        // back as a new ArrayList of new objects, and a null list comes back null.
        dest.writeTypedList(this.tags);
        dest.writeInt(this.selecId);
    }

    protected GoodsAttModel(Parcel in) {
        this.name = in.readString();
        // The single tag is read with GoodsTagModel's class loader so its concrete class can be
        // found when unparcelling.
        this.goodsTag = in.readParcelable(GoodsTagModel.class.getClassLoader());
        this.tags = in.createTypedArrayList(GoodsTagModel.CREATOR);
        this.selecId = in.readInt();
    }

    public static final Parcelable.Creator<GoodsAttModel> CREATOR = new Parcelable.Creator<GoodsAttModel>() {
        @Override
        public GoodsAttModel createFromParcel(Parcel source) {
            return new GoodsAttModel(source);
        }

        @Override
        public GoodsAttModel[] newArray(int size) {
            return new GoodsAttModel[size];
        }
    };
}
