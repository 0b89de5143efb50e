/*
 * Renders the 4X2 clock face as PNG files and binds them into the widget's RemoteViews. updateView
 * loads the mask and divider nine-patches and reads the previously shown time from preferences. It
 * then builds either a static face, with one image each for hour and minute, or a page-turning
 * face, with new and old top and bottom halves for each. Both paths reuse one 230×218 bitmap
 * through renderHalfFace, which draws the face and saves it, or one 109-pixel half of it, through
 * saveBitmap. The current time is stored afterwards so the next update can flip from it.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 4X2微件绘制工具
 * 4X2宽度必须230px, 高度必须218px
 *
 */
public class DAWFaceDrawer4X2 extends DAWFaceDrawer {
    /**
     * Shared drawer. getInstance creates it on the first call and afterwards only swaps in fresh
     * remote views.
     */
    private static DAWFaceDrawer4X2 instance;

    private DAWFaceDrawer4X2(Context context) {
        super(new DImageRemoteViews4X2(context));
    }


    /**
     * Returns the singleton. A later call keeps the existing drawer but gives it a new
     * DImageRemoteViews4X2 built from the given context, so each update starts from freshly built
     * views.
     */
    public static DAWFaceDrawer4X2 getInstance(Context context) {
        if (instance == null) {
            instance = new DAWFaceDrawer4X2(context);
        } else {
            instance.setRemoteViews(new DImageRemoteViews4X2(context));
        }
        return instance;
    }

    /**
     * Draws the nine-patch stretched to rect with bitmap filtering set, then installs a filter
     * that clears bitmap filtering. That filter stays on the canvas, so it replaces any filter the
     * caller set and applies to everything drawn on the canvas afterwards.
     */
    private void drawPatch(Canvas canvas, NinePatch ninePatch, Rect rect) {
        PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        PaintFlagsDrawFilter remfil = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0);

        canvas.setDrawFilter(setfil);
        ninePatch.draw(canvas, rect);
        canvas.setDrawFilter(remfil);
    }


    /**
     * Builds the flip layout from eight images: current and previous time, top and bottom half,
     * for both hour and minute. The shared bmp is erased to fully transparent between renders
     * because renderHalfFace paints over whatever pixels are already there. Every call passes
     * clockAnimationLoader true, so each file holds only half of the 218-pixel face.
     */
    private void setupPageTurningViews(Context context, TimeInfo current, TimeInfo pre, NinePatch nineIcon, NinePatch nineDivideLine) throws IOException {

        //1.初始化画板bitmap
        Bitmap bmp = Bitmap.createBitmap(230, 218, Bitmap.Config.ARGB_8888);


        //2.初始化小时的几个半边的图片Uri
        Uri topHourUri, bottomHourUri, topPreHourUri, bottomPreHourUri;

        //3.渲染出4个小时的Uri
        {
            //获取小时的10位数字bmp和1位数字bmp
            Bitmap hourTensBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS).getBitmap(context, current, true);
            Bitmap hourUnitsBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS).getBitmap(context, current, true);

            //hour当前的上下两组图片的Uri
            /**
             * 渲染当前小时
             */
            topHourUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, hourTensBmp, hourUnitsBmp, true, true,
                    false, true);
            // Clear before reuse; otherwise pixels from the previous render would show through the
            // transparent parts of the next face.
            bmp.eraseColor(Color.argb(0, 0, 0, 0));
            bottomHourUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, hourTensBmp, hourUnitsBmp, true, true,
                    false, false);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));

            /**
             * 渲染上次的小时
             */
            Bitmap preTensBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS).getBitmap(context, pre, true);
            Bitmap preUnitsBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS).getBitmap(context, pre, true);

            // The previous faces take their digit bitmaps and AM/PM from pre.
            topPreHourUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, pre, preTensBmp, preUnitsBmp, true, true, true, true);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));
            bottomPreHourUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, pre, preTensBmp, preUnitsBmp, true, true, true, false);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));
        }


        //4.初始化分钟的几个半边的图片Uri
        Uri topMinuteUri, bottomMinuteUri, topPreMinuteUri, bottomPreMinuteUri;
        //5.渲染出4个分钟的Uri
        {
            //获取分钟的10位数字bmp和1位数字bmp
            Bitmap minuteTensBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS).getBitmap(context, current, true);
            Bitmap minuteUnitsBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS).getBitmap(context, current, true);

            //minute当前的上下两组图片的Uri
            /**
             * 渲染当前分钟
             */
            topMinuteUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, minuteTensBmp, minuteUnitsBmp, true, false, false, true);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));


            bottomMinuteUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, minuteTensBmp, minuteUnitsBmp, true, false, false, false);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));


            /**
             * 渲染上次的分钟
             */
            Bitmap preMinuteTensBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS).getBitmap(context, pre, true);
            Bitmap preMinuteUnitsBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS).getBitmap(context, pre, true);

            topPreMinuteUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, preMinuteTensBmp, preMinuteUnitsBmp, true, false, true, true);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));
            bottomPreMinuteUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, preMinuteTensBmp, preMinuteUnitsBmp, true, false, true, false);
            // This is the last render in the method, so bmp is recycled here and must not be drawn
            // on afterwards.
            bmp.recycle();
        }
        //6.替换view
        {
            //6.1删除现有view
            mRemoteViews.removeAllViews(R.id.widget_hour);
            mRemoteViews.removeAllViews(R.id.widget_minute);
            //6.2添加图层
            RemoteViews allRemoteViews = new RemoteViews(context.getPackageName(), R.layout.pageturning_h);
            mRemoteViews.addView(R.id.widget_hour, allRemoteViews);

            //6.3小时替换
            allRemoteViews.setImageViewUri(R.id.topnewhalf_h, topHourUri);
            allRemoteViews.setImageViewUri(R.id.topoldhalf_h, topPreHourUri);
            allRemoteViews.setImageViewUri(R.id.bottomnewhalf_h, bottomHourUri);
            allRemoteViews.setImageViewUri(R.id.bottomoldhalf_h, bottomPreHourUri);


            //6.4分钟替换
            RemoteViews minuteRemoteViews = new RemoteViews(context.getPackageName(), R.layout.pageturning_m);
            mRemoteViews.addView(R.id.widget_minute, minuteRemoteViews);

            minuteRemoteViews.setImageViewUri(R.id.topnewhalf_m, topMinuteUri);
            minuteRemoteViews.setImageViewUri(R.id.topoldhalf_m, topPreMinuteUri);
            minuteRemoteViews.setImageViewUri(R.id.bottomnewhalf_m, bottomMinuteUri);
            minuteRemoteViews.setImageViewUri(R.id.bottomoldhalf_m, bottomPreMinuteUri);
        }
    }

    /**
     * Builds the non-animated face: one full 230×218 image for the hour and one for the minute.
     * clockAnimationLoader is false, so renderHalfFace saves the whole bitmap as hour_now_top.png
     * and minutee_now_top.png, the same names the flip path uses for its current top halves.
     */
    private void setupStaticViews(Context context, TimeInfo current, NinePatch nineIcon, NinePatch nineDivideLine) throws IOException {

        //1.初始化画板bitmap
        Bitmap bmp = Bitmap.createBitmap(230, 218, Bitmap.Config.ARGB_8888);

        //2.小时图片Uri
        Uri hourUri;

        //3.分钟图片Uri
        Uri minuteUri;


        //4.渲染出小时和分钟的Uri
        {
            //获取小时的10位数字bmp和1位数字bmp
            Bitmap hourTensBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS).getBitmap(context, current, true);
            Bitmap hourUnitsBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS).getBitmap(context, current, true);
            /**
             * 渲染当前小时
             */
            hourUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, hourTensBmp, hourUnitsBmp, false, true,
                    false, true);
            bmp.eraseColor(Color.argb(0, 0, 0, 0));

            //获取分钟的10位数字bmp和1位数字bmp
            Bitmap minuteTensBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS).getBitmap(context, current, true);
            Bitmap minuteUnitsBmp = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS).getBitmap(context, current, true);
            minuteUri = renderHalfFace(context, bmp, nineIcon, nineDivideLine, current, minuteTensBmp, minuteUnitsBmp, false, false, false, true);
            bmp.recycle();
        }

        //5.删除现有view
        mRemoteViews.removeAllViews(R.id.widget_hour);
        // Old children are removed first, so the static layouts replace any flip layouts added by
        // an earlier update instead of being added next to them.
        mRemoteViews.removeAllViews(R.id.widget_minute);

        //5.1添加小时图层
        RemoteViews allRemoteViews = new RemoteViews(context.getPackageName(), R.layout.pt_h_static);
        mRemoteViews.addView(R.id.widget_hour, allRemoteViews);
        allRemoteViews.setImageViewUri(R.id.widget_hour_h, hourUri);

        //6.添加分钟图层
        RemoteViews minuteRemoteViews = new RemoteViews(context.getPackageName(), R.layout.pt_m_static);
        mRemoteViews.addView(R.id.widget_minute, minuteRemoteViews);
        minuteRemoteViews.setImageViewUri(R.id.widget_minute_m, minuteUri);
    }


    /*
    1.渲染出一整个的View
        (1).背景
        (2).分割线
        (3).时间数字图片
        (4).AMPM
    2.存入目录（翻页时只保存上半或下半）
    3.返回uri
     */
    private Uri renderHalfFace(Context context, Bitmap bmp, NinePatch nineIcon, NinePatch nineDivideLine, TimeInfo current, Bitmap tensBmp, Bitmap unitsBmp, boolean clockAnimationLoader, boolean isHour,
                               boolean isPre, boolean isTopFace) {
        /**
         * 1.画整个的view
         */
        Canvas canvas = new Canvas(bmp);
        //画背景
        //第一步，创造PaintFlagsDrawFilter对象
        final PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Anti-aliasing and bitmap filtering are requested here, but drawPatch replaces this
        // filter, so the digits below are drawn with bitmap filtering cleared.
        canvas.setDrawFilter(setfil);

        // The mask fills the whole face; the divider is inset 4 pixels on each side, spanning x
        // 4..226.
        drawPatch(canvas, nineIcon, new Rect(0, 0, 230, 218));
        drawPatch(canvas, nineDivideLine, new Rect(4, 0, 226, 218));

        //画小时和分钟的数字
        canvas.drawBitmap(tensBmp, null, new Rect(42, 58, 116, 166), null);
        // The tens digit occupies x 42..116 and the units digit x 116..190, both at y 58..166.
        // Each digit is scaled into a 74×108 box, and both boxes cross the fold at y 109.
        canvas.drawBitmap(unitsBmp, null, new Rect(116, 58, 190, 166), null);

        // AM/PM appears only on hour faces in 12-hour mode, as 30-pixel text with its baseline at
        // (16, 38). That point lies in the top half, so a bottom-half crop never shows it.
        if (isHour && !current.is24HourFormat) {
            drawAMPM(canvas, 30, 16, 38, 0xffa9a6a6, current);
        }


        /**
         * 2.保存view的uri
         */
        String fileName = "";
        // The three flags select the file name; for example, isHour true, isPre true and isTopFace
        // false give hour_pre_bottom.png. The same flags always produce the same name, so the file
        // is overwritten on each update.
        if (!isHour) {
            //分钟
            fileName += "minutee_";
        } else {
            //小时
            fileName += "hour_";
        }

        if (isPre) {
            //翻牌的
            fileName += "pre_";
        } else {
            //正常的
            fileName += "now_";
        }

        if (isTopFace) {
            fileName += "top.png";
        } else {
            fileName += "bottom.png";
        }

        Bitmap _bmp = bmp;
        // Flip faces are split at row 109: the top half copies rows 0..108 and the bottom half
        // rows 109..217, each 230×109.
        if (clockAnimationLoader) {
            if (isTopFace) {
                _bmp = Bitmap.createBitmap(bmp, 0, 0, 230, 109);
            } else {
                _bmp = Bitmap.createBitmap(bmp, 0, 109, 230, 109);
            }
        }
        File file = saveBitmap(context, _bmp, fileName);

        // Only the cropped copy is recycled here; the shared bmp belongs to the caller, which
        // erases or recycles it.
        if (_bmp != null && _bmp != bmp) {
            _bmp.recycle();
        }
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Reads the flip animation setting; false forces the static face.
     */
    private boolean isClockAnimationEnable(Context context) {
        return new AWPrefer(context).getClockAnimationEnable();
    }


    /**
     * Writes bmp as PNG into the app's files directory under fileName and returns that File. It
     * returns null when bmp is null, compression fails or an exception is thrown. The quality
     * value 80 has no effect because PNG is lossless. The stream is closed in finally on every
     * path.
     */
    private File saveBitmap(Context context, Bitmap bmp, String fileName) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            if (bmp != null && bmp.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                out.flush();

                return new File(context.getFilesDir(), fileName);
            }
        } catch (final Exception e) {
            MJLogger.e("DAWFaceDrawer4X2", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException ignore) {
                }
            }
        }
        return null;
    }


    /**
     * 非24小时制时画AM/PM文本
     */
    protected void drawAMPM(Canvas canvas, int size, int x, int y, int color, TimeInfo current) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        // Checked again here, so a 24-hour time draws nothing even if the caller skipped the
        // check.
        if (!current.is24HourFormat) {
            String s = current.isPM ? "PM" : "AM";
            canvas.drawText(s, x, y, paint);
        }

    }


    /**
     * Runs super.updateView first, then loads both nine-patches through Picasso's blocking get(),
     * which throws IOException on failure and cannot run on the main thread. The stored previous
     * time is replaced only after a face has been drawn; an IOException skips both drawing and
     * saving.
     */
    @Override
    protected void updateView(Context context) {
        super.updateView(context);
        try {
            BaseProcessSafePreference awPrefe = new AWPrefer(context);
            Gson gson = new Gson();

            // 读取上次保存的时间
            String lastTime = awPrefe.getString(AWPrefer.AWKey.PRE_TIME, "");
            // Gson returns null for the empty default string, so the first update, before any
            // PRE_TIME is stored, takes the static path.
            TimeInfo preTimeInfo = gson.fromJson(lastTime, TimeInfo.class);

            // 当前时间
            TimeInfo currentTimeInfo = new TimeInfo();

            //获取时间遮罩
            Bitmap icon = Picasso.get().load(R.drawable.org3_time_mask_pt).get();

            NinePatch nineIcon = new NinePatch(icon, icon.getNinePatchChunk(), null);

            //获取分割线
            Bitmap dividerline = Picasso.get().load(R.drawable.org3_widget_divideline).get();

            NinePatch nineDivideLine = new NinePatch(dividerline, dividerline.getNinePatchChunk(), null);


            //关闭翻页效果或没有上次时间的时候，只做静态设置
            if (!isClockAnimationEnable(context) || preTimeInfo == null) {
                //画静态的图片包装成RemoteViews
                setupStaticViews(context, currentTimeInfo, nineIcon, nineDivideLine);
            } else {
                //画动态翻牌的图片包装成RemoteViews
                setupPageTurningViews(context, currentTimeInfo, preTimeInfo, nineIcon, nineDivideLine);
            }
            // 保存当前时间
            awPrefe.setString(AWPrefer.AWKey.PRE_TIME, new Gson().toJson(currentTimeInfo));
        } catch (IOException e) {
            // On failure PRE_TIME keeps its older value, so the next successful update flips from
            // that time.
            MJLogger.e("DAWFaceDrawer4X2", e);
        }
    }

}
