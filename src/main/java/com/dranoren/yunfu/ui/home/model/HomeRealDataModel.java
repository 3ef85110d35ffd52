/*
 * Wraps a list of home-page data beans so the whole list can pass between Android components as
 * one Parcelable. The list is written with writeTypedList and rebuilt using the bean type's own
 * CREATOR.
 */
package com.dranoren.yunfu.ui.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 数据模型类
 */
public class HomeRealDataModel implements Parcelable {

	private List<HomeDataModel.DataBean> dataBeen;

	public List<HomeDataModel.DataBean> getDataBeen() {
		return dataBeen;
	}

	public void setDataBeen(List<HomeDataModel.DataBean> dataBeen) {
		this.dataBeen = dataBeen;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.dataBeen);
	}

	public HomeRealDataModel() {
	}

	protected HomeRealDataModel(Parcel in) {
		// A list that was null when written comes back as null, not as an empty list.
		this.dataBeen = in.createTypedArrayList(HomeDataModel.DataBean.CREATOR);
	}

	public static final Parcelable.Creator<HomeRealDataModel> CREATOR = new Parcelable.Creator<HomeRealDataModel>() {
		@Override
		public HomeRealDataModel createFromParcel(Parcel source) {
			return new HomeRealDataModel(source);
		}

		@Override
		public HomeRealDataModel[] newArray(int size) {
			return new HomeRealDataModel[size];
		}
	};
}
