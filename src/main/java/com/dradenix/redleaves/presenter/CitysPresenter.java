/*
 * Shows a province and city picker dialog with two wheels and passes the confirmed city to one
 * shared callback. showChooseDialog builds the province list once from the map keys and fills the
 * city wheel for the remembered province. It also refills the city list whenever the province
 * wheel moves. The OK button stores the chosen city and saves or resets the wheel positions on the
 * shared instance, so the next showChooseDialog call reopens the wheels from that state.
 * distroyPresenter clears the instance, and the next getInstance call then builds a new one.
 */
package com.dradenix.redleaves.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.db.LocalCityDBHelper.CityInfo;
import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.redleaves.R;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CitysPresenter extends MJPresenter<CitysPresenter.MainCallback> {

    private static CitysPresenter instance;

    /**
     * Holds the dialog built most recently. A new show dismisses it first if it is still showing,
     * and OK sets it to null after dismissing.
     */
    private MJDialog dialog;

    /**
     * Built only when null, from the map passed at that time, and reused on every later call, so
     * the province wheel keeps that first set of keys.
     */
    private CityWheelAdapter provinceAdapter;

    private CityWheelAdapter cityAdapter;

    private CityInfo tempCity;

    /**
     * The last confirmed city; when it is set, its provinceName chooses which cities fill the city
     * wheel on the next show.
     */
    private CityInfo selectedCity;

    private ArrayList<CityInfo> provinces;

    private ArrayList<CityInfo> cities;

    /**
     * Wheel positions saved or reset by OK and restored on the next show; both stay 0 until the
     * first confirmation.
     */
    private int provincePosition, cityPosition;

    private CitysPresenter(MainCallback callback) {
        super(callback);
    }

    /**
     * Returns the shared presenter; the callback argument is used only when no instance exists
     * yet, and later arguments are ignored.
     */
    public static CitysPresenter getInstance(MainCallback callback) {
        if (instance == null) {
            instance = new CitysPresenter(callback);
        }
        return instance;
    }

    public void distroyPresenter() {
        instance = null;
    }

    /**
     * cityMap maps province names to city lists, and its iteration order sets the province wheel
     * order; when no city has been confirmed, its first entry supplies the city list, and
     * iterator().next() throws if the map is empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context,
                                 final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityMap) {
        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(
                context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View chooseView = inflater.inflate(R.layout.dialog_map_pick_city, null);
        final TextView tv_cancel = chooseView.findViewById(R.id.choose_city_cancel);
        final TextView tv_ok = chooseView.findViewById(R.id.choose_city_ok);
        final WheelView pick_province = chooseView.findViewById(R.id.pick_province);
        final WheelView pick_city = chooseView.findViewById(R.id.pick_city);
        pick_province.setCenterTextSize(16);
        pick_city.setCenterTextSize(16);
        pick_province.setOuterTextSize(14);
        pick_city.setOuterTextSize(14);
        if (provinceAdapter == null) {
            provinces = new ArrayList<>();
            for (String key : cityMap.keySet()) {
                tempCity = new CityInfo();
                tempCity.cityName = key;
                provinces.add(tempCity);
            }
            provinceAdapter = new CityWheelAdapter(provinces);
        }
        pick_province.setAdapter(provinceAdapter);
        pick_province.setCurrentItem(provincePosition);
        cities = new ArrayList<>();
        List<SunstrokeCitysBean.CityInfo> cityList;
        if (selectedCity != null && !TextUtils.isEmpty(selectedCity.provinceName)) {
            cityList = cityMap.get(selectedCity.provinceName);
        } else {
            Map.Entry<String, List<SunstrokeCitysBean.CityInfo>> entry = cityMap.entrySet().iterator().next();
            cityList = entry.getValue();
        }
        for (SunstrokeCitysBean.CityInfo info : cityList) {
            // Entries that are null, have id 0 or have an empty name are skipped, so a wheel index
            // can differ from the source list index; ids are narrowed from long to int.
            if (info == null || info.cityId == 0L || TextUtils.isEmpty(info.cityName)) {
                continue;
            }
            CityInfo city = new CityInfo();
            city.cityId = (int) info.cityId;
            city.cityName = info.cityName;
            cities.add(city);
        }
        cityAdapter = new CityWheelAdapter(cities);
        pick_city.setAdapter(cityAdapter);
        // Example: after confirming province position 2 and city position 5, the next show sets
        // the province wheel to 2, lists that province's cities and sets the city wheel to 5.
        pick_city.setCurrentItem(cityPosition);
        pick_province
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int paramAnonymousInt) {
                        if (provinces != null
                                && cities != null
                                && paramAnonymousInt < provinces.size()
                                && paramAnonymousInt >= 0) {
                            pick_city.setCurrentItem(0);
                            if (provinces.get(paramAnonymousInt) == null) {
                                return;
                            }
                            String city = provinces.get(paramAnonymousInt).cityName;
                            List<SunstrokeCitysBean.CityInfo> cityInfos = cityMap.get(city);
                            // The shared cities list is cleared and refilled in place with the
                            // same skip rule, then wrapped in a new adapter for the city wheel.
                            cities.clear();
                            for (SunstrokeCitysBean.CityInfo info : cityInfos) {
                                if (info == null || info.cityId == 0L
                                        || TextUtils.isEmpty(info.cityName)) {
                                } else {
                                    tempCity = new CityInfo();
                                    tempCity.cityId = (int) info.cityId;
                                    tempCity.cityName = info.cityName;
                                    cities.add(tempCity);
                                }
                            }
                            cityAdapter = new CityWheelAdapter(cities);
                            pick_city.setAdapter(cityAdapter);
                        }
                    }
                });
        pick_province.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the province wheel gets a touch event with action 2, OK is disabled until
                // the city wheel reports a selection, so a confirmation waits for the city wheel
                // to settle.
                if (event.getAction() == 2) {
                    tv_ok.setClickable(false);
                    tv_ok.setEnabled(false);
                }
                return false;
            }
        });
        pick_city.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int paramAnonymousInt) {
                tv_ok.setClickable(true);
                tv_ok.setEnabled(true);
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.customView(chooseView).build();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the saved positions and selected city unchanged and leaves the
                // dialog field set.
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CityInfo province_temp = (CityInfo) pick_province.getAdapter().getItem(pick_province.getCurrentItem());
                CityInfo city_temp = (CityInfo) pick_city.getAdapter().getItem(pick_city.getCurrentItem());
                selectedCity = city_temp;
                // For a city with id 33 both saved positions go back to 0 and its own name becomes
                // provinceName; for any other city both wheel positions are kept and the province
                // wheel's name is stored.
                if (city_temp.cityId == 33) {
                    provincePosition = 0;
                    cityPosition = 0;
                    selectedCity.provinceName = city_temp.cityName;
                } else {
                    provincePosition = pick_province.getCurrentItem();
                    cityPosition = pick_city.getCurrentItem();
                    selectedCity.provinceName = province_temp.cityName;
                }
                mCallback.changeCity(selectedCity);
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show();
    }

    public interface MainCallback extends MJPresenter.ICallback {
        /**
         * 切换城市
         *
         * @param city
         */
        void changeCity(CityInfo city);



    }

}
