/*
 * Paints a typhoon's wind-radius quadrants into a bitmap and offsets a coordinate by a distance
 * and a bearing. The callback interface declares live-data success and failure hooks, but nothing
 * in this class invokes them; the callback is only handed to the MJPresenter base.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.amap.api.maps.model.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.show.WindCircle;

import java.util.List;

public class TyphoonDetailPresenter extends MJPresenter<TyphoonDetailPresenter.TyphoonDetailCallBack> {

    public TyphoonDetailPresenter(TyphoonDetailPresenter.TyphoonDetailCallBack callBack) {
        super(callBack);
    }

    /**
     * The first entry fixes the bitmap size and the one center shared by every circle, and each
     * entry then paints four filled pie slices with its own radii. Returns null for a null or
     * empty list or a null first entry; later null entries are skipped.
     */
    public Bitmap getCanvasBit(List<WindCircle> windCircles){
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
        // Entries are painted in list order, so later circles cover earlier ones where they
        // overlap. Canvas angles start at three o'clock and run clockwise, so 0–90 is the
        // lower-right (south-east) slice.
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
     * Flat-earth step with the bearing in degrees clockwise from north and 111 length units per
     * degree of latitude. The longitude change is divided by cos(latitude) because meridians
     * converge. Example: length 111 at bearing 0 adds 1 to the latitude, and at bearing 90 from
     * latitude 60 adds 1/0.5 = 2 to the longitude.
     */
    public LatLng getLatlng(float length,LatLng startPoint,double angel){
        double  lat2,lng2;
        //通过获初试的份纬度和经度，以及岗位角的角度，计算经纬度的变化量，从而的处理结束点的经纬度
        lat2=startPoint.latitude+length*Math.cos(angel*Math.PI/180)/111;
        lng2=startPoint.longitude+length*Math.sin(angel*Math.PI/180)/(111*Math.cos(startPoint.latitude*Math.PI/180));
        return new LatLng(lat2,lng2);
    }

    /**
     * Hooks a view implements to hear about live-data loads.
     */
    public interface TyphoonDetailCallBack extends ICallback {
        void loadTyphoonLiveSuccess();
        void loadTyphoonLiveFailed();
    }
}
