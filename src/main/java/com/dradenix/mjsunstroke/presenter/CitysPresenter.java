/*
 * Fetches a city list over HTTP, groups it by province into an insertion-ordered map and passes it
 * to the view through the callback. Later, the same map feeds a two-wheel province/city picker
 * dialog, and the confirmed pick is reported through changeCity. The presenter keeps the last
 * confirmed city and both wheel positions in fields, so reopening the dialog starts where the last
 * confirmation left off. The province adapter is built on the first showChooseDialog call only,
 * and later calls reuse it even if a different map is passed.
 */
package com.dradenix.mjsunstroke.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.sunstroke.SunstrokeCitysRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitysPresenter extends MJPresenter<CitysPresenter.MainCallback> {
    /**
     * Last city confirmed in the dialog, null until the first confirmation; its provinceName
     * chooses which province's cities fill the city wheel when the dialog opens.
     */
    private LocalCityDBHelper.CityInfo currentCity;
    /**
     * Built once from the map keys, with only cityName set on each entry; the same list backs
     * provinceAdapter for every later dialog.
     */
    private ArrayList<LocalCityDBHelper.CityInfo> provinces;
    /**
     * Replaced on each dialog open, then cleared and refilled in place whenever the province wheel
     * changes.
     */
    private ArrayList<LocalCityDBHelper.CityInfo> cities;
    private CityWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;
    /**
     * Scratch reference that is overwritten for each province or city entry built; it holds no
     * state between calls.
     */
    private LocalCityDBHelper.CityInfo tempCity;
    /**
     * Wheel positions restored when the dialog opens; they change only on confirmation, and both
     * go back to 0 for the cityId 33 case.
     */
    private int provinceIndex, cityIndex;

    public interface MainCallback extends ICallback {
        void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> data);

        void getCitysFail();

        void changeCity(LocalCityDBHelper.CityInfo currentCity);
    }

    public CitysPresenter(MainCallback callback) {
        super(callback);
    }

    /**
     * Cities keep their response order within each province, and provinces keep the order they
     * first appear in. For example, [A in P1, B in P2, C in P1] becomes {P1: [A, C], P2: [B]}. A
     * null bean, a non-zero code, a null or empty list and a network failure all end in
     * getCitysFail.
     */
    public void getCitys() {
        new SunstrokeCitysRequest().execute(new MJBaseHttpCallback<SunstrokeCitysBean>() {
            @Override
            protected void onSuccess(SunstrokeCitysBean sunstrokeCitysBean) {
                LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> hashMap = new LinkedHashMap<>();
                if (sunstrokeCitysBean != null && sunstrokeCitysBean.getCode() == 0 && sunstrokeCitysBean.citys != null && sunstrokeCitysBean.citys.size() > 0) {
                    List<SunstrokeCitysBean.CityInfo> citys = sunstrokeCitysBean.citys;
                    for (int i = 0; i < citys.size(); i++) {
                        SunstrokeCitysBean.CityInfo cityInfo = citys.get(i);
                        List<SunstrokeCitysBean.CityInfo> childList = hashMap.get(cityInfo.province);
                        if (childList == null) {
                            childList = new ArrayList<>();
                        }
                        childList.add(cityInfo);
                        // Put runs on every pass, but re-putting an existing key leaves its
                        // LinkedHashMap position unchanged, so province order stays first-seen
                        // order.
                        hashMap.put(cityInfo.province, childList);
                    }
                    mCallback.getCitysSuccess(hashMap);
                } else {
                    mCallback.getCitysFail();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getCitysFail();
            }
        });
    }

    /**
     * If currentCity is null, cityList must be non-empty, because iterator().next() throws
     * NoSuchElementException on an empty map. Otherwise currentCity.provinceName must be a key of
     * cityList, since the list fetched for it is iterated directly.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityList) {

        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_map_pick_city, null);
        final TextView tvCancel = inflate.findViewById(R.id.choose_city_cancel);
        final TextView sure = inflate.findViewById(R.id.choose_city_ok);
        final WheelView province = inflate.findViewById(R.id.pick_province);
        final WheelView city = inflate.findViewById(R.id.pick_city);
        province.setCenterTextSize(16);
        city.setCenterTextSize(16);
        province.setOuterTextSize(14);
        city.setOuterTextSize(14);

        // Only the first call builds the province list, so later calls keep the provinces from the
        // first map they were given.
        if (provinceAdapter == null) {
            provinces = new ArrayList<>();
            for (String key : cityList.keySet()) {
                tempCity = new LocalCityDBHelper.CityInfo();
                tempCity.cityName = (key);
                provinces.add(tempCity);
            }
            provinceAdapter = new CityWheelAdapter(provinces);
        }
        province.setAdapter(provinceAdapter);
        // provinceIndex is restored before the city list is built. The city list follows
        // currentCity's province and ignores the wheel position.
        province.setCurrentItem(provinceIndex);
        cities = new ArrayList<>();
        List<SunstrokeCitysBean.CityInfo> cityInfoList = null;
        // Uses the last confirmed city's province when one exists; otherwise uses the first
        // province in map order.
        if (currentCity != null && !TextUtils.isEmpty(currentCity.provinceName)) {
            cityInfoList = cityList.get(currentCity.provinceName);
        } else {
            Set<Map.Entry<String, List<SunstrokeCitysBean.CityInfo>>> entrySet = cityList.entrySet();
            Iterator<Map.Entry<String, List<SunstrokeCitysBean.CityInfo>>> iterator = entrySet.iterator();
            Map.Entry<String, List<SunstrokeCitysBean.CityInfo>> stringListEntry = iterator.next();
            cityInfoList = stringListEntry.getValue();
        }
        for (SunstrokeCitysBean.CityInfo cityInfo : cityInfoList) {
            // Entries that are null, have cityId 0 or have an empty name are skipped, so the wheel
            // can hold fewer cities than the list does. cityIndex counts positions in this
            // filtered list.
            if (null == cityInfo || 0 == cityInfo.cityId || TextUtils.isEmpty(cityInfo.cityName)) {
                continue;
            }
            LocalCityDBHelper.CityInfo city1 = new LocalCityDBHelper.CityInfo();
            // Narrows the long id to int.
            city1.cityId = (int) cityInfo.cityId;
            city1.cityName = (cityInfo.cityName);
            cities.add(city1);
        }
        cityAdapter = new CityWheelAdapter(cities);
        city.setAdapter(cityAdapter);
        city.setCurrentItem(cityIndex);
        province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (null == provinces || null == cities || index >= provinces.size() || index < 0) {
                    return;
                }
                // Moves the city wheel to the top before the adapter is swapped, so the position
                // stays valid for a shorter city list.
                city.setCurrentItem(0);
                if (provinces.get(index) == null) {
                    return;
                }
                String provinceTable = provinces.get(index).cityName;
                List<SunstrokeCitysBean.CityInfo> citys1 = cityList.get(provinceTable);
                // The list is cleared and refilled in place, and a new adapter wraps the same list
                // object.
                cities.clear();
                for (SunstrokeCitysBean.CityInfo cityInfo : citys1) {
                    if (null == cityInfo || 0 == cityInfo.cityId || TextUtils.isEmpty(cityInfo.cityName)) {
                        continue;
                    }
                    tempCity = new LocalCityDBHelper.CityInfo();
                    tempCity.cityId = (int) cityInfo.cityId;
                    tempCity.cityName = (cityInfo.cityName);
                    cities.add(tempCity);
                }
                cityAdapter = new CityWheelAdapter(cities);
                city.setAdapter(cityAdapter);
            }
        });
        // A drag on the province wheel disables OK until the city wheel next reports a selection
        // through its listener. Returning false lets the wheel still handle the touch.
        province.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    sure.setClickable(false);
                    sure.setEnabled(false);
                }
                return false;
            }
        });
        city.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                sure.setClickable(true);
                sure.setEnabled(true);
            }
        });
        MJDialog dialog = builder.customView(inflate).build();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the objects currently centred on each wheel, so a confirmation reflects
                // the wheels and not the stored indexes.
                LocalCityDBHelper.CityInfo province1 = (LocalCityDBHelper.CityInfo) province.getAdapter().getItem(province.getCurrentItem());
                LocalCityDBHelper.CityInfo city2 = (LocalCityDBHelper.CityInfo) city.getAdapter().getItem(city.getCurrentItem());
                currentCity = city2;
                // The province and city positions are reset to 0, so the next open starts both
                // wheels at the top.
                if (city2.cityId == 33) {// the city is used as its own province
                    provinceIndex = 0;
                    cityIndex = 0;
                    currentCity.provinceName = (city2.cityName);
                } else {
                    provinceIndex = province.getCurrentItem();
                    cityIndex = city.getCurrentItem();
                    currentCity.provinceName = (province1.cityName);
                }
                // currentCity is the adapter's own entry object, now given a provinceName, and
                // that object goes to the callback.
                mCallback.changeCity(currentCity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
