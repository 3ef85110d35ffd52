/*
 * Keeps three wheels in step by calling down the levels. setProvinces fills the province wheel and
 * calls loadCities; loadCities calls setCities, which calls loadAreas, which calls setAreas. A
 * change at one level therefore refills every level below it. shownProvince and shownCity mark the
 * parent each wheel was filled for, so picking the same parent again does nothing, and replies for
 * a parent no longer shown are cached but not displayed. The filling flag silences onChanged while
 * the code moves a wheel itself, and scrollingWheel holds back a hand-turned wheel until
 * onScrollingFinished.
 */
package com.dranoren.yunfu.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.AddressModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.activity.address.model.AreaModel;
import com.dranoren.yunfu.ui.user.activity.address.model.CityModel;
import com.dranoren.yunfu.ui.user.activity.address.model.ProvinceModel;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The region picker at the bottom of the screen: wheels of province, city and area. The provinces
 * come from the server when it is first shown; the cities of a province and the areas of a city
 * when that province or city comes to rest in the middle, and are kept for the next time. "确定"
 * hands the picked names and ids to the OnSaveLocationLister; a level the server has nothing for
 * goes as "".
 */
public class LocationSelectorDialogBuilder extends Dialog implements OnWheelChangedListener,
        OnWheelScrollListener, View.OnClickListener {

    /**
     * local joins the non-empty names with two spaces; each id is the decimal form of
     * AddressModel.id, or "" when the city or area is missing.
     */
    public interface OnSaveLocationLister {
        void onSaveLocation(String local, String province, String city, String area,
                            String provinceId, String cityId, String areaId);
    }

    private final WheelView wvProvince;
    private final WheelView wvCity;
    private final WheelView wvArea;
    // The city adapter serves the province wheel as well: both are lists of AddressModel.
    private final CityWheelAdapter provinceAdapter;
    private final CityWheelAdapter cityAdapter;
    private final AreaWheelAdapter areaAdapter;

    /**
     * The lists now in the wheels; a list is null while its level has nothing to show yet.
     */
    private AddressModel[] provinces;
    private AddressModel[] cities;
    private AddressModel[] areas;
    /**
     * Caches keyed by parent id, kept for the life of the dialog; once a province's or city's list
     * has arrived, even an empty one, it is not requested again.
     */
    private final Map<Integer, AddressModel[]> citiesOfProvince = new HashMap<>();
    private final Map<Integer, AddressModel[]> areasOfCity = new HashMap<>();
    /**
     * The province whose cities, and the city whose areas, the wheels hold or are loading.
     */
    private AddressModel shownProvince;
    private AddressModel shownCity;

    /**
     * Keeps show() from starting a second province request while one is running.
     */
    private boolean loadingProvinces;
    /**
     * True while setProvinces or setCities moves a wheel, so onChanged does not start a load in
     * the middle of the fill.
     */
    private boolean filling;
    /**
     * The wheel being dragged by hand, or null.
     */
    private WheelView scrollingWheel;
    /**
     * Ids given to setCurrentPos; each is cleared once a real list for its level has been shown,
     * so later fills start at the first item.
     */
    private String wantedProvinceId;
    private String wantedCityId;
    private String wantedAreaId;
    private OnSaveLocationLister onSaveLocationLister;

    public static LocationSelectorDialogBuilder getInstance(Context context) {
        return new LocationSelectorDialogBuilder(context);
    }

    private LocationSelectorDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ul_location_selector);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        wvProvince = (WheelView) findViewById(R.id.ul_wv_province);
        wvCity = (WheelView) findViewById(R.id.ul_wv_city);
        wvArea = (WheelView) findViewById(R.id.ul_wv_area);
        provinceAdapter = new CityWheelAdapter(context, null);
        cityAdapter = new CityWheelAdapter(context, null);
        areaAdapter = new AreaWheelAdapter(context, null);
        wvProvince.setAdapter(provinceAdapter);
        wvCity.setAdapter(cityAdapter);
        wvArea.setAdapter(areaAdapter);
        wvProvince.addChangingListener(this);
        wvProvince.addScrollingListener(this);
        wvCity.addChangingListener(this);
        wvCity.addScrollingListener(this);
        findViewById(R.id.ul_tv_location_cancel).setOnClickListener(this);
        findViewById(R.id.ul_tv_location_confirm).setOnClickListener(this);
    }

    public void setOnSaveLocationLister(OnSaveLocationLister onSaveLocationLister) {
        this.onSaveLocationLister = onSaveLocationLister;
    }

    /**
     * The region to show first, by ids; an id the lists do not hold (empty, "null", "-1") leaves
     * that wheel at its first item.
     */
    public void setCurrentPos(String provinceId, String cityId, String areaId) {
        wantedProvinceId = provinceId;
        wantedCityId = cityId;
        wantedAreaId = areaId;
        // If provinces are already loaded the wheels are refilled now; otherwise the ids wait
        // until the province response arrives.
        if (provinces != null) {
            setProvinces(provinces);
        }
    }

    @Override
    public void show() {
        super.show();
        // Provinces are requested once per dialog; after an error the flag is reset, so the next
        // show() tries again.
        if (provinces == null && !loadingProvinces) {
            loadingProvinces = true;
            ProvinceModel.sendProvinceRequest(new OkHttpClientManager.ResultCallback<ProvinceModel>() {
                @Override
                public void onError(Request request, String e) {
                    loadingProvinces = false;
                    Toast.makeText(getContext(), e, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(ProvinceModel response) {
                    loadingProvinces = false;
                    // Null data becomes an empty array, which leaves all three wheels empty
                    // because selected() then returns null at each level.
                    setProvinces(toArray(response.getData()));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reports a choice, and both buttons close the dialog.
        if (v.getId() == R.id.ul_tv_location_confirm && onSaveLocationLister != null) {
            AddressModel province = selected(provinces, wvProvince);
            if (province != null) {
                // The city counts only if its wheel was filled for the province now selected;
                // otherwise the cities shown belong to another province and the city goes as "".
                AddressModel city = shownProvince == province ? selected(cities, wvCity) : null;
                AddressModel area = city != null && shownCity == city ? selected(areas, wvArea) : null;
                // Names P, C and A give "P  C  A"; a missing level is left out together with its
                // separator.
                StringBuilder local = new StringBuilder(province.areaName);
                if (city != null) {
                    local.append("  ").append(city.areaName);
                }
                if (area != null) {
                    local.append("  ").append(area.areaName);
                }
                onSaveLocationLister.onSaveLocation(local.toString(), province.areaName,
                        city == null ? "" : city.areaName, area == null ? "" : area.areaName,
                        String.valueOf(province.id), city == null ? "" : String.valueOf(city.id),
                        area == null ? "" : String.valueOf(area.id));
            }
        }
        dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // While a wheel turns by hand, its end decides (onScrollingFinished).
        if (!filling && wheel != scrollingWheel) {
            // Any other change, such as a wheel moved by code outside a fill, reloads the level
            // below at once.
            picked(wheel);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        scrollingWheel = wheel;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Cleared only for the same wheel, so ending one wheel's drag does not forget another
        // wheel that is still being dragged.
        if (scrollingWheel == wheel) {
            scrollingWheel = null;
        }
        // Always cascades when a drag ends; loadCities and loadAreas return early if the parent
        // has not changed.
        picked(wheel);
    }

    private void picked(WheelView wheel) {
        // The area wheel has no listeners, so only province and city picks reach this point.
        if (wheel == wvProvince) {
            loadCities();
        } else if (wheel == wvCity) {
            loadAreas();
        }
    }

    private void setProvinces(AddressModel[] list) {
        provinces = list;
        // filling silences onChanged while setAdapter and setCurrentItem move the wheel;
        // loadCities below then runs the cascade just once.
        filling = true;
        provinceAdapter.setCityList(list);
        wvProvince.setAdapter(provinceAdapter);
        wvProvince.setCurrentItem(indexOf(list, wantedProvinceId));
        filling = false;
        wantedProvinceId = null;
        // Clearing the shown parents makes loadCities and loadAreas refill even if the same
        // province stays selected, so the new list and wanted ids take effect.
        shownProvince = null;
        shownCity = null;
        loadCities();
    }

    private void loadCities() {
        final AddressModel province = selected(provinces, wvProvince);
        // The same province is already shown or loading, so the wheels are left as they are.
        if (province != null && province == shownProvince) {
            return;
        }
        // Set before the request so that a reply for a province since left can be recognised.
        shownProvince = province;
        AddressModel[] known = province == null ? null : citiesOfProvince.get(province.id);
        // The wheel stays empty while the cities of another province are on their way.
        setCities(known);
        if (province == null || known != null) {
            return;
        }
        CityModel.sendCityRequest(Constants.Api.CITY_URL + "?provinceId=" + province.id,
                new OkHttpClientManager.ResultCallback<CityModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        // After a failure the marker is cleared, so picking this province again
                        // sends a new request; the city wheel stays empty meanwhile.
                        if (shownProvince == province) {
                            shownProvince = null;
                        }
                        Toast.makeText(getContext(), e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(CityModel response) {
                        AddressModel[] list = toArray(response.getData());
                        // The list is cached even if no longer shown, so turning back to this
                        // province needs no request.
                        citiesOfProvince.put(province.id, list);
                        // A reply for a province the user has moved away from is not displayed.
                        if (shownProvince == province) {
                            setCities(list);
                        }
                    }
                });
    }

    private void setCities(AddressModel[] list) {
        cities = list;
        filling = true;
        cityAdapter.setCityList(list);
        wvCity.setAdapter(cityAdapter);
        // Goes to the wanted city if the list holds it, otherwise to index 0.
        wvCity.setCurrentItem(indexOf(list, wantedCityId));
        filling = false;
        // The wanted city id survives the empty wheel shown while loading and is used up only when
        // a real list arrives.
        if (list != null) {
            wantedCityId = null;
        }
        loadAreas();
    }

    private void loadAreas() {
        final AddressModel city = selected(cities, wvCity);
        // The same city is already shown or loading; this mirrors the province check in
        // loadCities.
        if (city != null && city == shownCity) {
            return;
        }
        shownCity = city;
        AddressModel[] known = city == null ? null : areasOfCity.get(city.id);
        // Shows cached areas at once, or an empty wheel until the request below returns.
        setAreas(known);
        if (city == null || known != null) {
            return;
        }
        AreaModel.sendAreaRequest(Constants.Api.AREA_URL + "?cityId=" + city.id,
                new OkHttpClientManager.ResultCallback<AreaModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        if (shownCity == city) {
                            shownCity = null;
                        }
                        Toast.makeText(getContext(), e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(AreaModel response) {
                        AddressModel[] list = toArray(response.getData());
                        areasOfCity.put(city.id, list);
                        // Only a reply for the city still shown reaches the wheel.
                        if (shownCity == city) {
                            setAreas(list);
                        }
                    }
                });
    }

    private void setAreas(AddressModel[] list) {
        areas = list;
        areaAdapter.setAreaList(list);
        wvArea.setAdapter(areaAdapter);
        // Goes to the wanted area if the list holds it, otherwise to index 0; the area wheel has
        // no listeners, so no filling guard is needed.
        wvArea.setCurrentItem(indexOf(list, wantedAreaId));
        if (list != null) {
            wantedAreaId = null;
        }
    }

    private static AddressModel selected(AddressModel[] list, WheelView wheel) {
        // Clamps the wheel index to the list, so a wheel left past the end of a shorter list reads
        // the last item: index 5 on a 3-item list reads item 2. A null or empty list gives null.
        return list == null || list.length == 0 ? null : list[Math.min(wheel.getCurrentItem(), list.length - 1)];
    }

    private static int indexOf(AddressModel[] list, String id) {
        if (list != null && id != null) {
            for (int i = 0; i < list.length; i++) {
                // Ids are compared as strings, so "12" matches id 12 but "012" does not; no match,
                // a null id or a null list gives 0.
                if (id.equals(String.valueOf(list[i].id))) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static AddressModel[] toArray(List<? extends AddressModel> data) {
        // Null data becomes an empty array, so every list cached or shown after a response is
        // non-null.
        return data == null ? new AddressModel[0] : data.toArray(new AddressModel[data.size()]);
    }
}
