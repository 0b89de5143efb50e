/*
 * Loads a weather-icon bitmap from the current skin folder for the draw type carried by
 * drawPicture. getBitmap chooses a filename prefix per icon family: "x" for ICON1, "w" for ICON
 * and "y" for ICON2. It also computes a numeric icon code, either from the current condition or
 * from a forecast day chosen by dayOffset plus a 1-based slot. mapIconCode folds provider codes
 * into a smaller set with 44 as the fallback. renameCustomPng then moves a ".png"-suffixed skin
 * file onto the bare name before Picasso loads the file named prefix plus code.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.FileTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AWWeatherCustomPicture {
    /**
     * Its mDrawType is the only input that decides the icon family and which condition or forecast
     * slot is read.
     */
    private SkinInfo.DrawPicture drawPicture;
    /**
     * Added to every forecast slot, so it shifts which forecast entries the DAY_n and NIGHT_n
     * types read.
     */
    private final int dayOffset;

    AWWeatherCustomPicture(SkinInfo.DrawPicture drawPicture, int dayOffset) {
        this.drawPicture = drawPicture;
        this.dayOffset = dayOffset;
    }

    /**
     * Turns a 1-based slot into a list index as dayOffset + index - 1, so slot 1 with dayOffset 0
     * reads entry 0 and slot 5 with dayOffset 1 reads entry 5. An index outside the list returns
     * 44, which mapIconCode also leaves as 44 through its default branch.
     */
    private int getForecastIcon(Weather weather, int index, boolean isDay) {
        List<ForecastDayList.ForecastDay> mForecastDay = weather.mDetail.mForecastDayList.mForecastDay;
        index = dayOffset + index - 1;
        if (index >= mForecastDay.size() || index < 0) {
            return 44;
        }
        ForecastDayList.ForecastDay forecastDay = mForecastDay.get(index);
        return isDay ? forecastDay.mIconDay : forecastDay.mIconNight;
    }

    /**
     * If the bare file name exists nothing happens. Otherwise an existing "name.png" is copied
     * onto the bare name, and the ".png" source is deleted only when the copy reports success, so
     * a failed copy leaves the original in place. If neither file exists, nothing changes.
     */
    private void renameCustomPng(File file) {
        if (file.exists()) {
            return;
        }
        File alterFile = new File(file.getAbsolutePath() + ".png");
        if (alterFile.exists()) {
            String sourcePath = alterFile.getAbsolutePath();
            String targetPath = file.getAbsolutePath();
            if (FileTool.copyFile(sourcePath, targetPath)) {
                FileTool.deleteFile(sourcePath);
            }
        }
    }

    /**
     * Example: ICON_FORECAST_DAY_2 with dayOffset 0 reads entry 1's day icon. If that icon is 11,
     * mapIconCode returns 10 and the loaded file is "w10" in the skin folder. The _00_12 and
     * _12_24 types of each family take the current-condition path rather than a forecast entry.
     */
    protected Bitmap getBitmap(Context context, Weather weather) throws IOException {
        // ICON2 types keep the "y" prefix
        String prefix = "y";
        // Keeps 0 for the default branch, which together with the empty prefix there names the
        // file "0".
        int typeInt = 0;
        switch (drawPicture.mDrawType) {
            case ICON1_CURRENT:
            case ICON1_FORECAST_00_12:
            case ICON1_FORECAST_12_24: {
                prefix = "x";
                Condition current = weather.mDetail.mCondition;
                // Day or night is decided by whether the current wall-clock time lies between the
                // condition's sunrise and sunset. That choice picks which member of each day/night
                // pair mapIconCode returns.
                boolean isDay = DateFormatTool.isTimeBetween(current.mSunRise, current.mSunSet, System.currentTimeMillis());
                typeInt = mapIconCode(weather.mDetail.mCondition.mIcon, isDay);
            }
            break;
            case ICON_CURRENT:
            case ICON_FORECAST_00_12:
            case ICON_FORECAST_12_24: {
                prefix = "w";
                Condition current = weather.mDetail.mCondition;
                boolean isDay = DateFormatTool.isTimeBetween(current.mSunRise, current.mSunSet, System.currentTimeMillis());
                typeInt = mapIconCode(weather.mDetail.mCondition.mIcon, isDay);
            }
            break;
            case ICON_FORECAST_DAY_1:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 1, true), true);
                break;
            case ICON_FORECAST_DAY_2:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 2, true), true);
                break;
            case ICON_FORECAST_DAY_3:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 3, true), true);
                break;
            case ICON_FORECAST_DAY_4:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 4, true), true);
                break;
            case ICON_FORECAST_DAY_5:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 5, true), true);
                break;
            case ICON_FORECAST_NIGHT_1:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 1, false), false);
                break;
            case ICON_FORECAST_NIGHT_2:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 2, false), false);
                break;
            case ICON_FORECAST_NIGHT_3:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 3, false), false);
                break;
            case ICON_FORECAST_NIGHT_4:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 4, false), false);
                break;
            case ICON_FORECAST_NIGHT_5:
                prefix = "w";
                typeInt = mapIconCode(getForecastIcon(weather, 5, false), false);
                break;
            case ICON1_FORECAST_DAY_1:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 1, true), true);
                break;
            case ICON1_FORECAST_DAY_2:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 2, true), true);
                break;
            case ICON1_FORECAST_DAY_3:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 3, true), true);
                break;
            case ICON1_FORECAST_DAY_4:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 4, true), true);
                break;
            case ICON1_FORECAST_DAY_5:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 5, true), true);
                break;
            case ICON1_FORECAST_NIGHT_1:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 1, false), false);
                break;
            case ICON1_FORECAST_NIGHT_2:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 2, false), false);
                break;
            case ICON1_FORECAST_NIGHT_3:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 3, false), false);
                break;
            case ICON1_FORECAST_NIGHT_4:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 4, false), false);
                break;
            case ICON1_FORECAST_NIGHT_5:
                prefix = "x";
                typeInt = mapIconCode(getForecastIcon(weather, 5, false), false);
                break;
            case ICON2_CURRENT:
            case ICON2_FORECAST_00_12:
            case ICON2_FORECAST_12_24: {
                Condition current = weather.mDetail.mCondition;
                boolean isDay = DateFormatTool.isTimeBetween(current.mSunRise, current.mSunSet, System.currentTimeMillis());
                typeInt = mapIconCode(weather.mDetail.mCondition.mIcon, isDay);
            }
            break;
            case ICON2_FORECAST_DAY_1:
                typeInt = mapIconCode(getForecastIcon(weather, 1, true), true);
                break;
            case ICON2_FORECAST_DAY_2:
                typeInt = mapIconCode(getForecastIcon(weather, 2, true), true);
                break;
            case ICON2_FORECAST_DAY_3:
                typeInt = mapIconCode(getForecastIcon(weather, 3, true), true);
                break;
            case ICON2_FORECAST_DAY_4:
                typeInt = mapIconCode(getForecastIcon(weather, 4, true), true);
                break;
            case ICON2_FORECAST_DAY_5:
                typeInt = mapIconCode(getForecastIcon(weather, 5, true), true);
                break;
            case ICON2_FORECAST_NIGHT_1:
                typeInt = mapIconCode(getForecastIcon(weather, 1, false), false);
                break;
            case ICON2_FORECAST_NIGHT_2:
                typeInt = mapIconCode(getForecastIcon(weather, 2, false), false);
                break;
            case ICON2_FORECAST_NIGHT_3:
                typeInt = mapIconCode(getForecastIcon(weather, 3, false), false);
                break;
            case ICON2_FORECAST_NIGHT_4:
                typeInt = mapIconCode(getForecastIcon(weather, 4, false), false);
                break;
            case ICON2_FORECAST_NIGHT_5:
                typeInt = mapIconCode(getForecastIcon(weather, 5, false), false);
                break;
            // Draw types not listed above fall through to prefix "" with typeInt 0.
            default:
                prefix = "";
                break;
        }
        File dFile = SkinFolder.getCurrentSkinFolder(context);
        // The skin file name has no extension, e.g. "x30" for an ICON1 night clear-sky code.
        File file = new File(dFile, prefix + typeInt);
        // This must run before the load so that a skin shipping "x30.png" instead of "x30" is
        // still found under the bare name.
        renameCustomPng(file);
        // Picasso's get() loads synchronously on the calling thread and reports load failures as
        // IOException, which this method passes on.
        return Picasso.get().load(file).get();
    }

    //ICONS转接MJICONS
    private int mapIconCode(int iConIndex, boolean isDay) {
        // Day/night pairs collapse to one side by isDay: 0/30 gives 0 by day and 30 at night, and
        // likewise 1/31, 3/33, 13/34, 18/32, 20/36 and 29/35. 45 and 46 always give 18 and 32, and
        // 10 and 11 both give 10. Codes with no case, such as 12, 22–28 and 37–44, give 44.
        // Example: code 3 with isDay false returns 33.
        switch (iConIndex) {
            case 45:
                return 18;
            case 46:
                return 32;
            case 0:
            case 30:
                return isDay ? 0 : 30;
            case 1:
            case 31:
                return isDay ? 1 : 31;
            case 2:
                return 2;
            case 3:
            case 33:
                return isDay ? 3 : 33;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
            case 11:
                return 10;
            case 13:
            case 34:
                return isDay ? 13 : 34;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
            case 32:
                return isDay ? 18 : 32;
            case 19:
                return 19;
            case 20:
            case 36:
                return isDay ? 20 : 36;
            case 21:
                return 21;
            case 29:
            case 35:
                return isDay ? 29 : 35;
            default:
                return 44;
        }
    }
}
