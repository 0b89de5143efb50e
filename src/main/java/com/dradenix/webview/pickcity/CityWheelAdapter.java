/*
 * Shows city records by name in a picker wheel, keeping the records and their display labels in
 * two parallel lists with matching indices, so one wheel position gives both its label through
 * getPickContentText and its record through getItem.
 */
package com.dradenix.webview.pickcity;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.R;

import java.util.ArrayList;
import java.util.List;

public class CityWheelAdapter implements WheelAdapter {

    private List<String> cityNames = new ArrayList<>();

    private List<LocalCityDBHelper.CityInfo> cities = new ArrayList<>();

    public CityWheelAdapter(List<LocalCityDBHelper.CityInfo> cities) {
        this.cities = cities;
        cityNames.clear();
        for (LocalCityDBHelper.CityInfo cityInfo : cities) {
            // Names longer than four characters are cut to their first four and given the
            // R.string.more_dot suffix, so a six-character name shows as its first four characters
            // plus that suffix.
            if (cityInfo.cityName.length() > 4) {
                cityNames.add(cityInfo.cityName.substring(0, 4)
                        + AppDelegate.getAppContext().getResources().getString(R.string.more_dot));
            } else {
                cityNames.add(cityInfo.cityName);
            }
        }
    }

    @Override
    public int getItemsCount() {
        if (cityNames == null) {
            return 0;
        }
        return cityNames.size();
    }

    @Override
    public String getPickContentText(int index) {
        if (cityNames != null && index < cityNames.size()) {
            return cityNames.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(Object o) {
        int index = 0;
        if (cityNames != null) {
            try {
                // List.indexOf compares against the displayed labels, so a shortened name must be
                // passed in its cut form; a label not in the list gives -1.
                index = cityNames.indexOf(o);
            } catch (Exception e) {
                MJLogger.e("CityWheelAdapter", e);
            }
        }
        return index;
    }

    @Override
    public LocalCityDBHelper.CityInfo getItem(int index) {
        if (cities != null && cities.size() > index) {
            return cities.get(index);
        }
        return null;
    }

}
