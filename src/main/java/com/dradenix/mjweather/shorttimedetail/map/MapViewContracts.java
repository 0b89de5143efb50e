/*
 * Declares the contract between the short-time map screen and its presenter. The view is a
 * LifecycleOwner that receives reverse-geocoding results, zoom setup, operation-slot updates and
 * radar tiles. The presenter issues those requests and exposes tile data through LiveData, while
 * the view model supplies the initial zoom as one asynchronous value.
 */
package com.dradenix.mjweather.shorttimedetail.map;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom;
import com.dradenix.mjweather.shorttime.moji.TileData;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;

import io.reactivex.Single;

public class MapViewContracts {
    /**
     * Extends LifecycleOwner so a presenter can check the lifecycle state before it delivers a
     * late result.
     */
    public interface IMapView extends LifecycleOwner {
        /**
         * 地址反查成功
         *
         * @param result
         * @param rCode
         */
        void onGeoSuccess(MJReGeoCodeResult result, int rCode);

        /**
         * 地址反查失败
         */
        void onGeoFail();

        /**
         * 绑定presenter
         *
         * @param presenter
         */
        void setPresenter(IMapViewPresenter presenter);

        /**
         * 初始话地图缩放比例
         *
         * @param zoom
         */
        void initMapZoom(ShortMapZoom zoom);

        /**
         * 初始化中心点
         */
        void initMapZoomAndCenter();

        /**
         * Supplies the context the presenter uses to start reverse geocoding and to read the
         * stored location.
         */
        Context getContext();

        /**
         * 更新运营位
         *
         * @param operationButtonEvent
         */
        void updateServiceView(EventModel operationButtonEvent);

        void addTile(TileData result);
    }

    /**
     * The initial zoom arrives as a Single, so it yields either one value or an error.
     */
    public interface IMapViewModel {
        /**
         * 获取初始化中心点和缩放比
         */
        Single<ShortMapZoom> getFirstZoom(Context context);
    }

    public interface IMapViewPresenter {
        /**
         * 经纬度逆地址转换
         *
         * @param latLng 经纬度
         */
        void getAddressFromLatlng(LatLng latLng);

        MJLocation getMyPosition();

        /**
         * The presenter hands tile results to observers through this LiveData rather than through
         * a view callback.
         */
        MutableLiveData<TileData> getRadarLiveData();

        /**
         * 从接口获取缩放倍数
         */
        void requestInitZoom(double latitude, double longtitude);

        /**
         * 进入到地图页面请求一次运营位
         *
         * @param info
         */
        void requestShortService(AreaInfo info);

        /**
         * Results arrive through getRadarLiveData, not as a return value.
         */
        void requestTile();
    }

}
