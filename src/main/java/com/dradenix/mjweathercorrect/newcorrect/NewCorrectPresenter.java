/*
 * Fetches correction percentages for the given skycon and pm25 values and hands the first three
 * entries to a view callback. requestData sends the request. On success, buildPercentModels turns
 * the result into models, first remapping weather ids through convertWeatherId when the located
 * area's weather says it is night. The callback then gets either onSuccess or onFail. On a network
 * failure a toast may also be shown before onFail, but only while the callback reports it is not
 * destroyed.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.WeatherCorrectPercentBaseRequest;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.R;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

public class NewCorrectPresenter extends MJPresenter<NewCorrectPresenter.NewCorrectCallback> {
    public NewCorrectPresenter(@NonNull NewCorrectCallback callback) {
        super(callback);
    }

    /**
     * Reads the cached weather for the located area. Missing weather or missing detail counts as
     * daytime, so ids stay unconverted unless night is actually known.
     */
    private boolean isDaytime() {
        AreaInfo areaInfo = MJAreaManager.getLocationArea();
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather == null || weather.mDetail == null || weather.mDetail.isDay()) {
            return true;
        }
        return false;
    }

    private ArrayList<WeatherCorrectPercentModel.PercentModel> buildPercentModels(boolean b, @Nullable WeatherCorrectPercentResult result) {
        // A null result, a null list or fewer than three entries all yield null, which requestData
        // reports as onFail(0, "").
        if (result == null || result.correct_info_list == null || result.correct_info_list.size() < 3) {
            return null;
        }
        ArrayList<WeatherCorrectPercentModel.PercentModel> items = new ArrayList<>();
        for (int index = 0; index < 3; index++) {
            WeatherCorrectPercentResult.CorrectInfoList temp = result.correct_info_list.get(index);
            // At night each id is rewritten in place on the result's own entries, so the resp
            // later passed to onSuccess carries the converted ids as well.
            if (!b) {
                temp.weather_id = convertWeatherId(temp.weather_id);
            }
            // The float value strips every percent sign from the text, e.g. "45.5%" gives 45.5f.
            // The original text is kept alongside it.
            items.add(new WeatherCorrectPercentModel.PercentModel(temp.weather_id, temp.correct_percent, Float.valueOf(temp.correct_percent.replace("%", "")).floatValue()));
        }
        return items;
    }

    public void requestData(int skycon, int pm25) {
        new WeatherCorrectPercentBaseRequest(skycon, pm25).execute(new MJHttpCallback<WeatherCorrectPercentResult>() {
            @Override
            protected void onSuccess(@Nullable WeatherCorrectPercentResult resp) {
                // Day or night is checked when the response arrives, not when the request was
                // sent.
                ArrayList<WeatherCorrectPercentModel.PercentModel> models = NewCorrectPresenter.this.buildPercentModels(NewCorrectPresenter.this.isDaytime(), resp);
                if (models != null) {
                    NewCorrectPresenter.this.mCallback.onSuccess(models, resp);
                } else {
                    NewCorrectPresenter.this.mCallback.onFail(0, "");
                }
            }

            @SuppressLint("SwitchIntDef")
            @Override
            protected void onFailed(@NonNull MJException e) {
                // Only codes 1001 and 1002 show a toast. Every code, including these two, still
                // reaches onFail below.
                switch (e.getCode()) {
                    case 1001: {
                        if (!NewCorrectPresenter.this.mCallback.isDestroyed()) {
                            ToastTool.showToast(R.string.network_exception);
                        }
                    }
                    break;
                    case 1002: {
                        if (!NewCorrectPresenter.this.mCallback.isDestroyed()) {
                            ToastTool.showToast(R.string.network_permission);
                        }
                    }
                    break;
                }
                NewCorrectPresenter.this.mCallback.onFail(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Ids not listed here map to 0. For example, 0 becomes 30 and 29 becomes 35, while 2, 8, 15
     * and 45 come back unchanged.
     */
    private int convertWeatherId(int weatherId) {
        switch (weatherId) {
            case 0:
                return 30;
            case 1:
                return 31;
            case 2:
                return 2;
            case 8:
                return 8;
            case 15:
                return 15;
            case 29:
                return 35;
            case 45:
                return 45;
        }
        return 0;
    }

    /**
     * Implemented by the view. isDestroyed is consulted only to suppress the failure toasts.
     */
    public interface NewCorrectCallback extends MJPresenter.ICallback {
        void onSuccess(ArrayList<WeatherCorrectPercentModel.PercentModel> items, WeatherCorrectPercentResult resp);

        void onFail(int errorCode, String errorMsg);

        boolean isDestroyed();
    }
}
