package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertEquals;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import moji.com.mjweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: choosing a unit on the units screen stores it; reset goes back to the language's units. */
@RunWith(RobolectricTestRunner.class)
public class SettingCommonUnitsActivityTest {

    @Test
    public void choosingFahrenheitStoresIt() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        SettingCommonUnitsActivity activity = Robolectric.setupActivity(SettingCommonUnitsActivity.class);
        assertEquals(UNIT_TEMP.CENTIGRADE, SettingCenter.getInstance().getCurrentUnitTemperature());

        activity.findViewById(R.id.unit_rg_temp_f).performClick();
        assertEquals(UNIT_TEMP.FAHENHEIT, SettingCenter.getInstance().getCurrentUnitTemperature());

        activity.findViewById(R.id.tv_units_reset).performClick();
        assertEquals(UNIT_TEMP.CENTIGRADE, SettingCenter.getInstance().getCurrentUnitTemperature());
    }
}
