/*
 * Adapts an array of address entries to a wheel, showing each entry's areaName by index.
 * getItemsCount returns 0 for a null array. getItem returns null when the array is null or empty,
 * or when the index is past the end. getMaximumLength is fixed at 7 and getCurrentId always
 * returns 0.
 */
package com.dranoren.yunfu.widget.wheelview;

import android.content.Context;

import com.dranoren.yunfu.model.AddressModel;

public class AreaWheelAdapter implements WheelAdapter {
    private Context context;
    private AddressModel[] areas;

    public AreaWheelAdapter(Context context, AddressModel[] areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getItemsCount() {
        return areas == null ? 0 : areas.length;
    }

    @Override
    public String getItem(int index) {
        if ((areas != null) && (areas.length > 0)) {
            // With three areas, index 2 returns the last name and index 3 returns null.
            if (index <= areas.length - 1) {
                AddressModel addressModel = areas[index];
                return addressModel.areaName;
            }

        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return 7;
    }

    public void setAreaList(AddressModel[] areaList) {
        areas = areaList;
    }

    @Override
    public int getCurrentId(int index) {
        return 0;
    }
}
