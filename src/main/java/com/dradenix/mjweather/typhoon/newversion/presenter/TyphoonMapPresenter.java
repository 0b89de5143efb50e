/*
 * Fetches typhoon data for the map screen and builds the wind-circle overlay image together with
 * its geographic placement. Each of the three fetch methods first checks connectivity and then
 * runs one request, forwarding success or failure to the matching TyphoonMapCallBack method;
 * offline, it calls netWorkError instead. getCanvasBit draws a list of wind circles into a bitmap
 * sized by the list's last entry. getBitmapBounds turns one circle's pixel layout into a lat/lng
 * rectangle around the typhoon centre, so the image lines up only when that circle is the same
 * last entry.
 */
package com.dradenix.mjweather.typhoon.newversion.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.dradenix.http.show.typhoon.TyphoonConditionRequest;
import com.dradenix.http.show.typhoon.TyphoonInfoRequest;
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
     * Receives the fetch results through mCallback, which MJPresenter holds. netWorkError gets the
     * condition request's type, or 100 for live detail, or 101 for history.
     */
    public interface TyphoonMapCallBack extends MJPresenter.ICallback {
        void netWorkError(int type);

        void loadTyphoonDetailSuccess(TyphoonDetail result);

        void loadTyphoonDetailFailed();

        void loadHistoryTyphoonSuccess(TyphoonDetail result);

        void loadHistoryTyphoonFailed();

        void loadTyphoonConditionFailed(int type);

        void loadTyphoonConditionSuccess(int type, TyphoonCondition result);
    }

    /**
     * type is never interpreted here; it is only echoed back in every callback so the caller can
     * tell which condition request finished. codeCondition and the coordinates go to the request
     * unchanged.
     */
    public void getTyphoonCondition(final int type, int codeCondition, double latitude, double longitude) {
        if (DeviceTool.isConnected()) {
            new TyphoonConditionRequest(type, codeCondition, latitude, longitude).execute(new MJBaseHttpCallback<TyphoonCondition>() {
                @Override
                protected void onSuccess(TyphoonCondition typhoonDetail) {
                    mCallback.loadTyphoonConditionSuccess(type, typhoonDetail);
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadTyphoonConditionFailed(type);
                }
            });
        } else {
            mCallback.netWorkError(type);
        }
    }

    public void getTyphoonDetailInfo(double latitude, double longitude, String code, final String name) {
        if (DeviceTool.isConnected()) {
            // On success the parsed TyphoonDetail goes straight to the callback. Any failure
            // becomes loadTyphoonDetailFailed, and the exception is dropped.
            new TyphoonInfoRequest(1, latitude, longitude, code, name).execute(new MJBaseHttpCallback<TyphoonDetail>() {
                @Override
                protected void onSuccess(TyphoonDetail typhoonDetail) {
                    mCallback.loadTyphoonDetailSuccess(typhoonDetail);
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadTyphoonDetailFailed();
                }
            });
        } else {
            mCallback.netWorkError(100);
        }
    }

    public void getHistoryTyphoonDetailInfo(String typhoonKey) {
        if (DeviceTool.isConnected()) {
            // Looks up a past typhoon by its key alone, with no position or name.
            new TyphoonInfoRequest(2, typhoonKey).execute(new MJBaseHttpCallback<TyphoonDetail>() {
                @Override
                protected void onSuccess(TyphoonDetail typhoonDetail) {
                    mCallback.loadHistoryTyphoonSuccess(typhoonDetail);
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadHistoryTyphoonFailed();
                }
            });
        } else {
            mCallback.netWorkError(101);
        }
    }

    /**
     * 通过半径获取某点经纬度
     *
     * @param radiu 半径，单位为km
     * @param o     圆心的经纬度
     * @param angle 角度 0 为正北方
     * @return 指定角度划定的点的经纬度
     */
    private LatLng getLatlng(float radiu, LatLng o, double angle) {
        // Uses a flat approximation of 111 km per degree of latitude, with a degree of longitude
        // shrinking by cos(latitude). The angle runs clockwise from north, so 0 moves north and 90
        // moves east. For example, radius 111 at angle 0 adds 1° of latitude, and at latitude 60
        // with angle 90 it adds 111/(111·0.5) = 2° of longitude.
        double lat2, lon2, angle1, radiuM;
        angle1 = angle * Math.PI / 180;// 角度转弧度
        radiuM = radiu;
        lat2 = o.latitude + radiuM * Math.cos(angle1) / 111;
        lon2 = o.longitude + radiuM * Math.sin(angle1) / (111 * Math.cos(o.latitude * Math.PI / 180));
        LatLng marker = new LatLng(lat2, lon2);
        return marker;
    }

    public LatLngBounds getBitmapBounds(TyphoonTrack.WindCircles maxWindCircle, LatLng circleCenter) {
        LatLng topTemp, rightTemp, bottomTemp, leftTemp;
        // Either argument being null returns null instead of bounds, so callers must handle a
        // missing rectangle.
        if (maxWindCircle == null || circleCenter == null) {
            return null;
        }
        MJLogger.i("getBitmapBounds", "windCircle centerY:" + maxWindCircle.getCenterY() + ", centerX:" + maxWindCircle.getCenterX() + ", height:" + maxWindCircle.getHeight() + ", width:" + maxWindCircle.getWidth());
        // The circle's pixel sizes are used directly as kilometres, one bitmap pixel per km.
        // Bitmap y grows downward, so centerY is the distance to the top edge and height − centerY
        // the distance to the bottom; centerX and width − centerX work the same way for left and
        // right. Width 400, height 300, centerX 150 and centerY 100 give 100 km north, 200 km
        // south, 150 km west and 250 km east.
        topTemp = getLatlng(maxWindCircle.getCenterY(), circleCenter, 0);
        bottomTemp = getLatlng((maxWindCircle.getHeight() - maxWindCircle.getCenterY()), circleCenter, 180);
        leftTemp = getLatlng(maxWindCircle.getCenterX(), circleCenter, 270);
        rightTemp = getLatlng((maxWindCircle.getWidth() - maxWindCircle.getCenterX()), circleCenter, 90);

        MJLogger.i("getBitmapBounds", "Center:" + circleCenter.latitude + ":" + circleCenter.longitude + "," +
                "Top:" + topTemp.latitude + ":" + topTemp.longitude + "," +
                "Bottom:" + bottomTemp.latitude + ":" + bottomTemp.longitude + "," +
                "Left:" + leftTemp.latitude + ":" + leftTemp.longitude + "," +
                "Right:" + rightTemp.latitude + ":" + rightTemp.longitude);

        // The four corners pair the top and bottom latitudes with the left and right longitudes,
        // giving the rectangle the bitmap is stretched over.
        LatLngBounds bounds = LatLngBounds.builder()
                .include(new LatLng(topTemp.latitude, leftTemp.longitude))
                .include(new LatLng(topTemp.latitude, rightTemp.longitude))
                .include(new LatLng(bottomTemp.latitude, rightTemp.longitude))
                .include(new LatLng(bottomTemp.latitude, leftTemp.longitude))
                .build();
        return bounds;
    }

    /**
     * 根据 windCircles 画出台风图片
     * 原理：根据 mList 最后一个的宽高画出一个透明的 bitmap,然后根据半径画出宽度为 1dp 的边框
     * 用不同颜色填充不同的区域
     */
    public Bitmap getCanvasBit(List<TyphoonTrack.WindCircles> mList) {
        // A null or empty list gives null, and so does a null last entry below.
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        // 画图需要的配置信息
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The border paint strokes only arc outlines and axis segments. Its red is just a starting
        // value, replaced by each circle's border colour in the loop.
        Paint borderPaint = new Paint();
        //设置需要绘制的画布为抗锯齿
        borderPaint.setAntiAlias(true);
        //设置红色
        borderPaint.setColor(Color.RED);
        //设置空心效果
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DeviceTool.dp2px(1));
        // 根据位图的大小来绘制
        TyphoonTrack.WindCircles windCircle = mList.get(mList.size() - 1);
        if (windCircle == null) {
            return null;
        }
        //确定画布的大小，并创建相应的 bitmap
        Bitmap typhoonCircleBit = Bitmap.createBitmap(windCircle.getWidth(), windCircle.getHeight(), Bitmap.Config.ARGB_8888);
        //创建相应的画布
        Canvas canvasTyphoon = new Canvas(typhoonCircleBit);
        int cX = windCircle.getCenterX();
        int cY = windCircle.getCenterY();
        // 遍历每个扇形
        for (int j = mList.size() - 1; j >= 0; j--) {
            // Walking from last to first paints index 0 last, so earlier entries end up drawn over
            // later ones. Null entries are skipped.
            TyphoonTrack.WindCircles mWindCircle = mList.get(j);
            if (mWindCircle == null) {
                continue;
            }
            // Each quadrant uses its own radius. Android arc angles start at 3 o'clock and run
            // clockwise with y pointing down, so 0–90 is lower-right (se), 90–180 lower-left (sw),
            // 180–270 upper-left (nw) and 270–360 upper-right (ne). The filled pass draws a wedge
            // to the centre, and the border pass draws only the outer arc.
            mPaint.setColor(mWindCircle.getColor());
            borderPaint.setColor(mWindCircle.getBorderColor());
            // 第一象限
            final RectF rectF1 = new RectF(cX - mWindCircle.se, cY - mWindCircle.se, cX + mWindCircle.se, cY + mWindCircle.se);
            canvasTyphoon.drawArc(rectF1, 0, 90, true, mPaint);
            canvasTyphoon.drawArc(rectF1, 0, 90, false, borderPaint);
            // 第二象限
            final RectF rectF2 = new RectF(cX - mWindCircle.sw, cY - mWindCircle.sw, cX + mWindCircle.sw, cY + mWindCircle.sw);
            canvasTyphoon.drawArc(rectF2, 90, 90, true, mPaint);
            canvasTyphoon.drawArc(rectF2, 90, 90, false, borderPaint);
            // 第三象限
            final RectF rectF3 = new RectF(cX - mWindCircle.nw, cY - mWindCircle.nw, cX + mWindCircle.nw, cY + mWindCircle.nw);
            canvasTyphoon.drawArc(rectF3, 180, 90, true, mPaint);
            canvasTyphoon.drawArc(rectF3, 180, 90, false, borderPaint);
            // 第四象限
            final RectF rectF4 = new RectF(cX - mWindCircle.ne, cY - mWindCircle.ne, cX + mWindCircle.ne, cY + mWindCircle.ne);
            canvasTyphoon.drawArc(rectF4, 270, 90, true, mPaint);
            canvasTyphoon.drawArc(rectF4, 270, 90, false, borderPaint);
            //画线上下，左右
            canvasTyphoon.drawLine(cX, cY - mWindCircle.nw, cX, cY - mWindCircle.ne, borderPaint);
            canvasTyphoon.drawLine(cX + mWindCircle.ne, cY, cX + mWindCircle.se, cY, borderPaint);
            canvasTyphoon.drawLine(cX, cY + mWindCircle.se, cX, cY + mWindCircle.sw, borderPaint);
            canvasTyphoon.drawLine(cX - mWindCircle.sw, cY, cX - mWindCircle.nw, cY, borderPaint);
        }
        return typhoonCircleBit;
    }

}
