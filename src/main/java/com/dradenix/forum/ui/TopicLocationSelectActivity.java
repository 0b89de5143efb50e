/*
 * Lets the user pick a location for a topic and returns it to the caller as a result intent, with
 * the city name under KEY_CITY and its id under KEY_CITY_ID. The list holds two fixed rows,
 * followed by the areas known to MJAreaManager. The first fixed row hides the location, and the
 * second opens a province-then-city picker dialog. A LocalCityDBHelper opened in initData serves
 * the id lookups and the picker's province data, and it is closed in onDestroy.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.entity.ProvinceCityInfo;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogPickAddressControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicLocationSelectActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    public static final String KEY_CITY = "key_city";
    public static final String KEY_CITY_ID = "key_city_id";
    /**
     * Sent as the KEY_CITY value when row 0 is chosen, paired with an empty KEY_CITY_ID, so the
     * result carries this marker instead of a city name.
     */
    public static final String NOT_SHOW_LOCATION = "not_show_location";
    private ListView listView;
    private TopicLocationSelectAdapter adapter;
    /**
     * Backing list for the adapter, indexed by list row: 0 is the hide-location entry, 1 the
     * other-city entry, and 2 onwards the saved areas. onItemClick reads names and ids from it by
     * the same position.
     */
    private ArrayList<ProvinceCityInfo.City> cities;
    /**
     * Created in initData and closed in onDestroy; buildCityList and the picker both query it, so
     * it must exist before buildCityList runs.
     */
    private LocalCityDBHelper dbHelper;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_topic_location_select);
    }

    @Override
    protected void initView() {
        listView = findViewById(R.id.lv_location);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Must come before buildCityList below, which falls back to this helper for the located
        // area's id.
        dbHelper = new LocalCityDBHelper(getApplicationContext());
        cities = new ArrayList<>();
        // The two fixed rows carry only a name and no city_id; onItemClick never reads their ids
        // because it handles positions 0 and 1 separately.
        ProvinceCityInfo.City city = new ProvinceCityInfo.City();
        city.name = getString(R.string.not_show_location);
        cities.add(city);
        city = new ProvinceCityInfo.City();
        city.name = getString(R.string.other_city);
        cities.add(city);
        cities.addAll(buildCityList());

        adapter = new TopicLocationSelectAdapter(TopicLocationSelectActivity.this, cities);
        // listView is assigned in initView, so this method depends on that having run first.
        listView.setAdapter(adapter);
    }

    /**
     * Converts every area from MJAreaManager into a City, keeping list order, and returns an empty
     * list when the manager returns null. The located area takes its id from the manager's real
     * location id, while other areas use their own cityId as text, e.g. cityId 101 becomes "101".
     */
    private List<ProvinceCityInfo.City> buildCityList() {
        List<ProvinceCityInfo.City> cities = new ArrayList<>();
        List<AreaInfo> areaInfos = MJAreaManager.getAllAreas();
        if (areaInfos != null) {
            for (AreaInfo areaInfo : areaInfos) {
                String cityId = "";
                ProvinceCityInfo.City city = new ProvinceCityInfo.City();
                if (areaInfo.isLocation) {
                    cityId = String.valueOf(MJAreaManager.getLocationAreaRealId());
                    // If the located area has no real id, its id is looked up by city name in the
                    // local database.
                    if (TextUtils.isEmpty(cityId)) {
                        cityId = dbHelper.getCityIdByName(
                                areaInfo.cityName);
                    }
                } else {
                    cityId = areaInfo.cityId + "";
                }
                city.city_id = cityId;
                city.name = areaInfo.cityName;
                cities.add(city);
            }
        }
        return cities;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final Intent intent = new Intent();
        if (position == 1) {
            // Loaded once per click and captured by the data callbacks below, which index into it
            // by province (index) and by city within that province (secIndex).
            final List<ProvinceCityInfo> provinces = dbHelper.findProvinceCityInfo();
            new MJDialogPickAddressControl.Builder(this).cascadeData(new MJDialogPickAddressControl.CascadeDataWrap() {
                @Override
                public List<String> firstLineList() {
                    ArrayList<String> list = new ArrayList<>();
                    for (ProvinceCityInfo province : provinces) {
                        list.add(province.provinceName);
                    }
                    return list;
                }

                @Override
                public String getFirstLineTitleByIndex(int index) {
                    // An out-of-range index yields an empty title rather than throwing; the
                    // cascade getters below follow the same rule.
                    if (index < 0 || index >= provinces.size()) {
                        return "";
                    }
                    return provinces.get(index).provinceName;
                }

                @Override
                public String getCascadeLineTitleByIndex(int index, int secIndex) {
                    String cityName = "";
                    if (index >= 0 && index < provinces.size()) {
                        ProvinceCityInfo provinceCityInfo = provinces.get(index);
                        if (secIndex >= 0 && secIndex < provinceCityInfo.cities.size()) {
                            ProvinceCityInfo.City city = provinceCityInfo.cities.get(secIndex);
                            cityName = city.name;
                        }
                    }
                    return cityName;
                }

                @Override
                public String getCascadeLineValueByIndex(int index, int secIndex) {
                    // Returns the city_id of the chosen city, or an empty string for an
                    // out-of-range province or city index.
                    String cityID = "";
                    if (index >= 0 && index < provinces.size()) {
                        ProvinceCityInfo provinceCityInfo = provinces.get(index);
                        if (secIndex >= 0 && secIndex < provinceCityInfo.cities.size()) {
                            ProvinceCityInfo.City city = provinceCityInfo.cities.get(secIndex);
                            cityID = city.city_id;
                        }
                    }
                    return cityID;
                }

                @Override
                public List<String> getChildList(int index) {
                    ArrayList<String> cityS = new ArrayList<>();
                    if (index < 0 || index >= provinces.size()) {
                        return new ArrayList<>();
                    }
                    for (ProvinceCityInfo.City city : provinces.get(index).cities) {
                        cityS.add(city.name);
                    }
                    return cityS;
                }
            })
                    .title(R.string.select_location)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.save)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            // The dialog's control holds the current selection; an empty location
                            // string leaves the activity open with no result set.
                            MJDialogPickAddressControl control = (MJDialogPickAddressControl) dialog.getDialogControl();
                            String city = control.getSelectLocationString();
                            if (!TextUtils.isEmpty(city)) {
                                String cityId = control.getSelectLocationCityID();
                                // The intent created at the top of onItemClick is filled here,
                                // only after the user confirms.
                                intent.putExtra(KEY_CITY, city);
                                intent.putExtra(KEY_CITY_ID, cityId);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            // Position 0 sends the NOT_SHOW_LOCATION marker with an empty id; positions from 2
            // onward send that row's name and city_id.
            intent.putExtra(KEY_CITY, position == 0 ? NOT_SHOW_LOCATION : cities.get(position).name);
            intent.putExtra(KEY_CITY_ID, position == 0 ? "" : cities.get(position).city_id);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed here because this activity opened the helper in initData and uses it until now.
        dbHelper.close();
    }
}
