/*
 * Supplies the data for a typhoon map overlay. It fetches map info for a typhoon id, reads the id
 * and a second value from the launching Intent, draws wind-radius quadrants into a bitmap, and
 * computes the geographic rectangle that bitmap should cover. The bitmap and the rectangle both
 * come from a WindCircle's width, height and center. Pixel distances from that center are passed
 * unchanged as lengths to getLatlng, so one pixel counts as one length unit, at 111 units per
 * degree of latitude. Network results and Intent values reach the view only through the callback.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.show.TyphoonMapInfo;
import com.dradenix.http.show.TyphoonMapInfoRequest;
import com.dradenix.http.show.WindCircle;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class TyphoonMapPresenter extends MJPresenter<TyphoonMapPresenter.TyphoonMapCallBack> {

    public TyphoonMapPresenter(TyphoonMapCallBack callBack) {
        super(callBack);
    }
    /**
     * Same approximation as TyphoonDetailPresenter.getLatlng; bearings used here are 0 north, 90
     * east, 180 south and 270 west.
     */
    private LatLng getLatlng(float length, LatLng startPoint, double angel) {
        double lat2, lng2;
        //通过获初试的份纬度和经度，以及岗位角的角度，计算经纬度的变化量，从而的处理结束点的经纬度
        lat2 = startPoint.latitude + length * Math.cos(angel * Math.PI / 180) / 111;
        lng2 = startPoint.longitude + length * Math.sin(angel * Math.PI / 180) / (111 * Math.cos(startPoint.latitude * Math.PI / 180));
        return new LatLng(lat2, lng2);
    }
    /**
     * For the overlay to line up, pass the WindCircle that sized the bitmap in getCanvasBit, which
     * is the first list entry. Returns null if either argument is null.
     */
    public LatLngBounds getBitmapBounds(WindCircle windCircle,LatLng centerLatLng){
        if (windCircle == null || centerLatLng == null)
            return null;
        MJLogger.i("getBitmapBounds", "windCircle centerY:"+windCircle.getCenterY()+", centerX:"+windCircle.getCenterX()+", height:"+windCircle.getHeight()+", width:"+windCircle.getWidth());
        // Worked example: centerY 100 and height 300 put the top edge 100/111 ≈ 0.90° north of the
        // center and the bottom edge 200/111 ≈ 1.80° south.
        LatLng toLatLng = getLatlng(windCircle.getCenterY(), centerLatLng, 0);
        LatLng bottomLatLng = getLatlng(windCircle.getHeight()-windCircle.getCenterY(), centerLatLng, 180);
        LatLng leftLatLng = getLatlng(windCircle.getCenterX(), centerLatLng, 270);
        LatLng rightLatLng = getLatlng(windCircle.getWidth()-windCircle.getCenterX(), centerLatLng, 90);
        MJLogger.i("getBitmapBounds", "Center:"+centerLatLng.latitude+":"+centerLatLng.longitude+
                ",Top:"+toLatLng.latitude+":"+toLatLng.longitude+
                ",Bottom:"+bottomLatLng.latitude+":"+bottomLatLng.longitude+
                ",Left:"+leftLatLng.latitude+":"+leftLatLng.longitude+
                ",Right:"+rightLatLng.latitude+":"+rightLatLng.longitude
        );
        // The top and bottom latitudes are crossed with the left and right longitudes, giving the
        // four corners of the rectangle that matches the bitmap's edges.
        LatLngBounds bounds = LatLngBounds.builder()
                .include(new LatLng(toLatLng.latitude, leftLatLng.longitude))
                .include(new LatLng(toLatLng.latitude, rightLatLng.longitude))
                .include(new LatLng(bottomLatLng.latitude, rightLatLng.longitude))
                .include(new LatLng(bottomLatLng.latitude, leftLatLng.longitude))
                .build();
        return bounds;

    }

    /**
     * The first entry sets the bitmap size and the center for all circles, and null input or a
     * null first entry yields null. Each circle's four radii are drawn as clockwise quadrants
     * starting at three o'clock, and later entries paint over earlier ones.
     */
    public Bitmap getCanvasBit(List<WindCircle> windCircles) {
        if (windCircles == null || windCircles.isEmpty())
            return null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        WindCircle bitMapWindCircle = windCircles.get(0);
        if (bitMapWindCircle == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(bitMapWindCircle.getWidth(), bitMapWindCircle.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int centerX = bitMapWindCircle.getCenterX();
        int centerY = bitMapWindCircle.getCenterY();
        for (int i = 0; i < windCircles.size(); i++) {
            WindCircle windCircle = windCircles.get(i);
            if (windCircle == null) continue;
            paint.setColor(windCircle.getColor());
            //绘制东南
            canvas.drawArc(new RectF(centerX - windCircle.ES, centerY - windCircle.ES, centerX + windCircle.ES, centerY + windCircle.ES), 0, 90, true, paint);
            //绘制西南
            canvas.drawArc(new RectF(centerX - windCircle.WS, centerY - windCircle.WS, centerX + windCircle.WS, centerY + windCircle.WS), 90, 90, true, paint);
            //绘制西北
            canvas.drawArc(new RectF(centerX - windCircle.NW, centerY - windCircle.NW, centerX + windCircle.NW, centerY + windCircle.NW), 180, 90, true, paint);
            //绘制东北
            canvas.drawArc(new RectF(centerX - windCircle.NE, centerY - windCircle.NE, centerX + windCircle.NE, centerY + windCircle.NE), 270, 90, true, paint);
        }
        return bitmap;
    }

    /**
     * Unlike the other loaders, the id is not checked for emptiness before the request. No
     * connection reports netWorkError, an HTTP failure reports loadTyphoonMapFailed, and a
     * response reports loadTyphoonMapSuccess.
     */
    public void getTyphoonMapInfo(String typhoon_id ){
        if (DeviceTool.isConnected()) {
            new TyphoonMapInfoRequest(typhoon_id).execute(new MJBaseHttpCallback<TyphoonMapInfo>() {
                @Override
                protected void onSuccess(TyphoonMapInfo typhoonMapInfo) {
                    MJLogger.i("TyphoonMap", typhoonMapInfo.toString());
                    mCallback.loadTyphoonMapSuccess(typhoonMapInfo);
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadTyphoonMapFailed();
                }
            });
        } else {
            mCallback.netWorkError();
        }
    }

    /**
     * The id is read from the "typhoonNum" extra, and the "typhoonName" extra is passed as
     * startTime, in the callback's order (startTime, typhoonId). A missing extra arrives as null,
     * while a null Intent sends two empty strings.
     */
    public void getIntentInfo(Intent intent){
        if (intent != null) {
            String typhoonId = intent.getStringExtra("typhoonNum");
            String startTime = intent.getStringExtra("typhoonName");
            mCallback.loadIntentInfo(startTime, typhoonId);
        } else {
            mCallback.loadIntentInfo("", "");
        }
    }
    /**
     * Hooks the map screen implements for map data, Intent values and the offline case.
     */
    public interface TyphoonMapCallBack extends ICallback {
        void loadTyphoonMapSuccess(TyphoonMapInfo typhoonMapInfo);
        void loadTyphoonMapFailed();
        void loadIntentInfo(String startTime, String typhoonId);
        void netWorkError();
    }

}
