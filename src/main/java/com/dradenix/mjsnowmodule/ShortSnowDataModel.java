/*
 * Loads snow detail data through SnowDetailRequest and hands each result to a
 * LoadSnowDataCallBack. loadSnowData and requestSnowDesc each keep their own in-flight request and
 * cancel it before starting another. Failures whose message contains "Canceled" are swallowed, so
 * a replaced request reports nothing. The first successful loadSnowData result stays in a static
 * cache shared by all instances until clear(), and loadSnowDesc can answer from that cache instead
 * of the network. The static coordinates form a separate slot: saveSnowData sets them and
 * consumeData zeroes them.
 */
package com.dradenix.mjsnowmodule;

import com.dradenix.http.snow.SnowDetailRequest;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

public class ShortSnowDataModel {

    /**
     * Static, so it outlives any single model instance; it is written only while still null, so
     * later loads never replace it.
     */
    private static SnowDetailResp cachedDetail;
    private SnowDetailRequest loadRequest;
    private SnowDetailRequest descRequest;
    public static double slat = 0;
    public static double sLng = 0;

    private void requestSnowDesc(final int type,double lat, double lng, int action, final LoadSnowDataCallBack callBack) {
        if(descRequest !=null) {
            descRequest.cancelRequest();
        }
        descRequest = new SnowDetailRequest(type,lat,lng,action);
        descRequest.execute(new MJHttpCallback<SnowDetailResp>() {
            @Override
            protected void onSuccess(SnowDetailResp value) {
                callBack.onLoadSuccess(value);
            }

            @Override
            protected void onFailed(MJException e) {
                if (e.getMessage().contains("Canceled")) {
                    return;
                }
                callBack.onLoadFail(e);
            }
        });
    }

    public static void consumeData(){
        slat = 0;
        sLng = 0;
    }

    public static void saveSnowData(double lat, double lng){
        slat = lat;
        sLng = lng;
    }
    public interface LoadSnowDataCallBack {
        void onLoadSuccess(SnowDetailResp resp);
        void onLoadFail(MJException e);
    }

    public void clear() {
        cachedDetail = null;
    }

    public void loadSnowData(int type, double lat, double lng, int action, final LoadSnowDataCallBack callBack){
        if(loadRequest !=null) {
            loadRequest.cancelRequest();
        }
        loadRequest = new SnowDetailRequest(type,lat,lng,action);
        loadRequest.execute(new MJHttpCallback<SnowDetailResp>() {
            @Override
            protected void onSuccess(SnowDetailResp value) {
                if(cachedDetail == null){
                    cachedDetail = value;
                }
                callBack.onLoadSuccess(value);
            }

            @Override
            protected void onFailed(MJException e) {
                if (e.getMessage().contains("Canceled")) {
                    return;
                }
                callBack.onLoadFail(e);
            }
        });
    }

    public void loadSnowDesc(final double lat , final double lng, final LoadSnowDataCallBack back, final boolean load){
        if(load){
            // Returns the cached detail, which is null if no loadSnowData call has succeeded since
            // the last clear(); lat and lng are ignored on this path.
            back.onLoadSuccess(cachedDetail);
        } else {
            requestSnowDesc(1,lat,lng,0,back);
        }

    }
}
