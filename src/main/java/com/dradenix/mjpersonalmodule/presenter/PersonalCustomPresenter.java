/*
 * Both public requests create a one-off ConcernTask subclass that supplies the network call and
 * the handling of its parsed result. The task reads the current city and coordinates on an IO
 * thread, parses the response stream into ConcernInfo, and on the main thread hands it to done
 * only while the callback is set. Loading reports plain failure or the whole ConcernInfo; saving
 * reports a message chosen by connectivity, or the returned my-column list.
 */
package com.dradenix.mjpersonalmodule.presenter;

import android.location.Location;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.PersonalEditRequest;
import com.dradenix.http.pb.PersonalEditUpdateRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.InputStream;
import java.util.List;

/**
 * 关注栏目编辑页的数据：按当前城市（定位城市用最近一次定位坐标，其他城市用天气数据里的坐标）
 * 拉取“我的栏目 + 可添加栏目”（confList，showSelf = 1），保存时提交新的栏目编号顺序（updateConcern），
 * 返回数据里的“我的栏目”作为保存结果回传。请求在后台线程执行，结果回到主线程。
 */
public class PersonalCustomPresenter extends MJPresenter<PersonalCustomPresenter.PersonalCustomPresenterCallBack> {

    private static final String TAG = "PersonalCustomPresenter";
    static final int SHOW_SELF = 1;

    public PersonalCustomPresenter(PersonalCustomPresenterCallBack callback) {
        super(callback);
    }

    public interface PersonalCustomPresenterCallBack extends MJPresenter.ICallback {
        void getPersonalDataFail();

        void getPersonalDataSuccess(MojiConcern.ConcernInfo concernInfo);

        void updatePersonalDataFail(String msg);

        void updatePersonalDataSuccess(List<MojiConcern.ConcernInfo.Concern> pushList);
    }

    /**
     * 当前城市及其坐标：{cityId, lon, lat}
     */
    static double[] currentCityAndCoordinate() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current area the city id and both coordinates are 0.
        if (area == null) {
            return new double[]{0, 0, 0};
        }
        double lon = 0;
        double lat = 0;
        if (area.isLocation) {
            // For a located city this is the last stored map-SDK location, not a fresh fix;
            // without one the coordinates stay 0 while the city id is still sent.
            Location location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
            }
        } else {
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            // Other cities take coordinates from their cached weather detail, falling back to 0
            // when no weather or detail is held.
            if (weather != null && weather.mDetail != null) {
                lon = weather.mDetail.lon;
                lat = weather.mDetail.lat;
            }
        }
        return new double[]{area.cityId, lon, lat};
    }

    public void requestPersonalCustomData() {
        new ConcernTask() {
            @Override
            InputStream request(double[] c) throws Exception {
                // The city id travels in a double and is cast back; any int is exact in a double,
                // so the cast returns the same id.
                return new PersonalEditRequest((int) c[0], c[1], c[2], SHOW_SELF).executeSync();
            }

            @Override
            void done(MojiConcern.ConcernInfo info) {
                // Null covers a thrown request, a null stream and a parse failure alike.
                if (info == null) {
                    mCallback.getPersonalDataFail();
                } else {
                    mCallback.getPersonalDataSuccess(info);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * @param confList 新的“我的栏目”编号，按展示顺序
     */
    public void updatePersonalEdit(final int[] confList) {
        new ConcernTask() {
            @Override
            InputStream request(double[] c) throws Exception {
                return new PersonalEditUpdateRequest((int) c[0], c[1], c[2], confList).executeSync();
            }

            @Override
            void done(MojiConcern.ConcernInfo info) {
                if (info == null) {
                    // The text is picked when the result arrives: a connected device gets the
                    // save-failed text, otherwise the no-network text.
                    mCallback.updatePersonalDataFail(DeviceTool.getStringById(DeviceTool.isConnected()
                            ? R.string.personal_edit_save_fail : R.string.personal_edit_not_net));
                } else {
                    mCallback.updatePersonalDataSuccess(info.getMyConfList());
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * 后台按当前城市坐标发请求并解析 ConcernInfo（失败为 null），界面还在时在主线程交给 done。
     */
    private abstract class ConcernTask extends MJAsyncTask<Void, Void, MojiConcern.ConcernInfo> {

        ConcernTask() {
            super(ThreadPriority.NORMAL);
        }

        abstract InputStream request(double[] c) throws Exception;

        abstract void done(MojiConcern.ConcernInfo info);

        @Override
        protected MojiConcern.ConcernInfo doInBackground(Void... voids) {
            try {
                // Coordinates are read when the task runs, not when the request method was called,
                // so a city change in between sends the newer city.
                InputStream in = request(currentCityAndCoordinate());
                return in == null ? null : MojiConcern.ConcernInfo.parseFrom(in);
            } catch (Exception e) {
                MJLogger.e(TAG, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(MojiConcern.ConcernInfo info) {
            super.onPostExecute(info);
            // When the callback has been cleared, done is skipped and the result dropped without
            // any success or failure call.
            if (mCallback != null) {
                done(info);
            }
        }
    }
}
