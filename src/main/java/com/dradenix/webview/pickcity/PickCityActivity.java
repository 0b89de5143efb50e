/*
 * Lets the user pick a province, city and area on three linked wheels and returns the choice to
 * the caller as an activity result. Each wheel is fed a CityWheelAdapter built from
 * LocalCityDBHelper queries; changing a higher wheel requeries and resets the wheels below it, and
 * each selection handler updates the shared provinceInfo, cityInfo and areaInfo fields. On
 * confirm, onClick joins those fields into one name and picks an id pair, returned under
 * CITY_NAME, CITY_ID and PARENT_CITY_ID. The helper is opened in onCreate and closed in onDestroy,
 * after which the destroyed flag makes late wheel callbacks do nothing.
 */
package com.dradenix.webview.pickcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.webview.R;

import java.util.ArrayList;

/**
 *描述
 *  测试选择城市（省市区）列表
 *
 */

public class PickCityActivity extends FragmentActivity implements View.OnClickListener {
    public static final String PARENT_CITY_ID = "p_city_id";

    public static final String CITY_ID = "city_id";

    public static final String CITY_NAME = "city_name";
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    LocalCityDBHelper dbHelper;

    /**
     * 标识当前activity 是否已经销毁
     */
    private boolean destroyed = false;

    /**
     * Current selection at each level; null when that wheel has no entry at its position.
     * provinceInfo stays null until the province wheel first changes, which is why onClick takes
     * the province from the city's parent.
     */
    @Nullable
    LocalCityDBHelper.CityInfo provinceInfo = null;

    @Nullable
    LocalCityDBHelper.CityInfo cityInfo = null;

    @Nullable
    LocalCityDBHelper.CityInfo areaInfo = null;

    @Override
    public void onClick(View v) {
        // Only the cancel button is checked by id; any other clicked view is handled as confirm.
        if (v.getId() == R.id.btn_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            Intent data = new Intent();
            if (cityInfo != null) {
                provinceInfo = cityInfo.parentCityInfo;
            }
            StringBuilder nameBuilder = new StringBuilder();
            // Names are joined without separators, so province 广东, city 深圳 and area 南山 give
            // 广东深圳南山.
            if (provinceInfo != null && !TextUtils.isEmpty(provinceInfo.cityName)) {
                nameBuilder.append(provinceInfo.cityName);
            }
            // A city of the same name as its province (北京, 上海 ...) is not named twice.
            if (cityInfo != null && !TextUtils.isEmpty(cityInfo.cityName)
                    && (provinceInfo == null || !cityInfo.cityName.equals(provinceInfo.cityName))) {
                nameBuilder.append(cityInfo.cityName);
            }
            // The area name is likewise dropped when it equals the city name.
            if (areaInfo != null && !TextUtils.isEmpty(areaInfo.cityName)
                    && !areaInfo.cityName.equals(cityInfo.cityName)) {
                nameBuilder.append(areaInfo.cityName);
            }
            // The id pair comes from the deepest level with a non-zero internal_id: an area whose
            // internal_id is 0 falls back to the city's internal_id and parentId, then to the
            // province's.
            int cityId = 0;
            int pCityId = 0;
            if (areaInfo != null && areaInfo.internal_id != 0) {
                cityId = areaInfo.internal_id;
                pCityId = areaInfo.parentId;
            } else if (cityInfo != null && cityInfo.internal_id != 0) {
                cityId = cityInfo.internal_id;
                pCityId = cityInfo.parentId;
            } else if (provinceInfo != null && provinceInfo.internal_id != 0) {
                cityId = provinceInfo.internal_id;
                pCityId = provinceInfo.parentId;
            }
            String cityName = nameBuilder.toString();
            // With no id or an empty name the caller gets RESULT_CANCELED, the same as pressing
            // cancel.
            if (cityId != 0 && !TextUtils.isEmpty(cityName)) {
                data.putExtra(CITY_NAME, cityName);
                data.putExtra(CITY_ID, cityId);
                data.putExtra(PARENT_CITY_ID, pCityId);
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new LocalCityDBHelper(this);
        setContentView(R.layout.pick_city);
        provinceWheel = findViewById(R.id.pick_province);
        cityWheel = findViewById(R.id.pick_city);
        areaWheel = findViewById(R.id.pick_area);

        // This empty listener is replaced later in this method by the listener that drives the
        // city and area wheels.
        provinceWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });
        provinceWheel.setCenterTextSize(18);
        cityWheel.setCenterTextSize(18);
        areaWheel.setCenterTextSize(18);
        provinceWheel.setOuterTextSize(17);
        cityWheel.setOuterTextSize(17);
        areaWheel.setOuterTextSize(17);
        final View cancel = findViewById(R.id.btn_cancel);
        final View confirm = findViewById(R.id.btn_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        LocalCityDBHelper.CityInfo rootInfo = new LocalCityDBHelper.CityInfo();
        rootInfo.cityId = -1;
        rootInfo.cityName = "";
        rootInfo.internal_id = 0;

        final ArrayList<LocalCityDBHelper.CityInfo> provinces = dbHelper.queryProvince(rootInfo);
        final CityWheelAdapter provinceAdapter = new CityWheelAdapter(provinces);
        provinceWheel.setAdapter(provinceAdapter);

        // The first city and area wheels show the first province's children, so the province list
        // must not be empty or get(0) throws.
        ArrayList<LocalCityDBHelper.CityInfo> cities = dbHelper.queryCity(provinces.get(0));
        // A one-element array lets the anonymous listeners below swap in a new city adapter, since
        // captured locals must be effectively final; the area listener instead reads the adapter
        // back from cityWheel.
        final CityWheelAdapter[] levelAdapter1 = new CityWheelAdapter[]{new CityWheelAdapter(cities)};
        cityWheel.setAdapter(levelAdapter1[0]);

        provinceWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (destroyed) {
                    return;
                }
                // Resetting the city wheel to row 0 keeps its position aligned with firstCity,
                // which the selection fields take below.
                cityWheel.setCurrentItem(0);

                // The area wheel and the selections are refreshed from the new province's first
                // city.
                ArrayList<LocalCityDBHelper.CityInfo> cities = dbHelper.queryCity(provinces.get(index));
                levelAdapter1[0] = new CityWheelAdapter(cities);
                cityWheel.setAdapter(levelAdapter1[0]);
                LocalCityDBHelper.CityInfo firstCity = levelAdapter1[0].getItem(0);
                CityWheelAdapter areaAdapter = new CityWheelAdapter(dbHelper.queryArea(firstCity));
                areaWheel.setAdapter(areaAdapter);
                areaWheel.setCurrentItem(0);
                provinceInfo = provinces.get(index);
                cityInfo = firstCity;
                areaInfo = areaAdapter.getItem(0);
            }
        });
        cityWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (destroyed) {
                    return;
                }
                // This local shadows the field, hence the qualified PickCityActivity.this
                // assignments below.
                LocalCityDBHelper.CityInfo cityInfo = levelAdapter1[0].getItem(index);
                ArrayList<LocalCityDBHelper.CityInfo> areas = dbHelper.queryArea(cityInfo);
                CityWheelAdapter areaAdapter = new CityWheelAdapter(areas);
                areaWheel.setAdapter(areaAdapter);
                areaWheel.setCurrentItem(0);
                PickCityActivity.this.cityInfo = cityInfo;
                PickCityActivity.this.areaInfo = areaAdapter.getItem(0);
            }
        });
        areaWheel.setAdapter(new CityWheelAdapter(dbHelper.queryArea(cities.get(0))));
        areaWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (destroyed) {
                    return;
                }
                CityWheelAdapter adapter = (CityWheelAdapter) areaWheel.getAdapter();
                areaInfo = adapter.getItem(index);
                // getItem returns null when the index is past the end of the area list, for
                // example an empty list; the city then comes from the city wheel's current row
                // instead of an area's parent.
                if (areaInfo == null) {
                    CityWheelAdapter pAdapter = (CityWheelAdapter) cityWheel.getAdapter();
                    cityInfo = pAdapter.getItem(cityWheel.getCurrentItem());
                } else {
                    cityInfo = areaInfo.parentCityInfo;
                }
            }
        });
        // Seeds the selection from the first area, so confirming without touching any wheel still
        // returns the first city and area when that area exists.
        areaInfo = (LocalCityDBHelper.CityInfo) areaWheel.getAdapter().getItem(0);
        if (areaInfo != null) {
            cityInfo = areaInfo.parentCityInfo;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
        // Set after the helper is closed so wheel callbacks arriving later return early instead of
        // querying the closed helper.
        destroyed = true;
    }
}
