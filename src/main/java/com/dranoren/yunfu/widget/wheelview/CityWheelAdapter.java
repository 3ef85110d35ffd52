/*
 * Adapts an array of city entries to a wheel, showing each entry's areaName by index. A null array
 * counts as 0 items. getItem returns null for a null or empty array or an index past the end. The
 * maximum length is fixed at 7 and every id is 0.
 */
package com.dranoren.yunfu.widget.wheelview;

import android.content.Context;

import com.dranoren.yunfu.model.AddressModel;

public class CityWheelAdapter implements WheelAdapter {
    private Context context;
    private AddressModel[] cities;

    public CityWheelAdapter(Context context, AddressModel[] citylist) {
        this.context = context;
        this.cities = citylist;
    }

    @Override
    public int getItemsCount() {
        return cities == null ? 0 : cities.length;
    }


    public String getItem(int index) {
        if ((cities != null) && (cities.length > 0)) {
            // With two cities, index 1 returns the second name and index 2 returns null.
            if (index <= cities.length - 1) {
              AddressModel addressModel = cities[index];
              return   addressModel.areaName;
            }

        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return 7;
    }

    public void setCityList(AddressModel[] cityList) {
        cities = cityList;
    }

    @Override
    public int getCurrentId(int index) {
        return 0;
    }
}
