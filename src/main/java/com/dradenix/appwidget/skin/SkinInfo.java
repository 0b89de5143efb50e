/*
 * Holds the parsed layout of one skin for one resolution and one widget size: the canvas size, the
 * mask and "use original" switches, the pictures sorted into background, time and other groups,
 * and the texts. The type parameters let a parser fill in subclasses of DrawPicture and DrawText.
 * addDrawPicture does the sorting: the parser passes in each picture, and its draw type decides
 * where it is filed.
 */
package com.dradenix.appwidget.skin;

import android.graphics.Paint;

import com.dradenix.appwidget.core.EWidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤一个分辨率、一个尺寸（SingleScreenSetting）的属性信息：画布大小、图片与文字的绘制配置。
 */
public class SkinInfo<P extends SkinInfo.DrawPicture, T extends SkinInfo.DrawText> {
    /** 最近解析的皮肤名称与皮肤引擎版本（SkinInformation） */
    public static String skinName;
    /**
     * These two fields are static, so every instance shares them and each parse overwrites them;
     * read them right after the parse they belong to.
     */
    public static String skinEngineVersion;

    public String resolution;
    public EWidgetSize skinType;
    /**
     * The drawing size in pixels. A parser may replace it after parsing, as the version 3 skin
     * parser does with values from the buffer tables.
     */
    public int canvasWidth;
    public int canvasHeight;
    public int defaultMaskAlpha;
    public int defaultMaskColor;
    public boolean useOrgNumberIcon;
    public boolean useOrgBackground;
    public boolean useOrgWeatherIcon;
    public boolean useColorMask;

    /** 背景图 */
    public P mBackgroundPicture;
    /** 时间相关图片：时、分的数字、冒号、上下午 */
    public List<P> mTimePictureArr = new ArrayList<>();
    /** 其余图片：刷新、定位、分割线、自定义图片和天气图标 */
    public List<P> mCustomPictureArr = new ArrayList<>();
    /**
     * Texts are kept in the order they were added. This list and both picture lists start empty,
     * so callers can append to them at once.
     */
    public List<T> mDrawTextArr = new ArrayList<>();

    /**
     * Files a picture by its draw type. A background mask, a picture without type and null are
     * not kept.
     */
    public void addDrawPicture(P picture) {
        // A picture with no draw type can't be filed, so it is dropped rather than treated as
        // custom.
        if (picture == null || picture.mDrawType == null) {
            return;
        }
        switch (picture.mDrawType) {
            case BACKGROUND:
                // Only one background is kept: a later BACKGROUND picture replaces the earlier
                // one.
                mBackgroundPicture = picture;
                break;
            // Mask pictures are not stored in any field or list.
            case BACKGROUND_MASK:
                break;
            case HOUR_TENS:
            case HOUR_UNITS:
            case MINUTE_TENS:
            case MINUTE_UNITS:
            case COLON:
            case COLON_AUTO:
            case AMPM:
                // Time pictures keep their input order. For example, HOUR_TENS, HOUR_UNITS and
                // COLON added in that order sit at indexes 0, 1 and 2.
                mTimePictureArr.add(picture);
                break;
            default:
                // Everything else goes here, including LOCATION, REFRESH, DIV_LINE, CUSTOM and
                // every ICON kind.
                mCustomPictureArr.add(picture);
                break;
        }
    }

    /**
     * 皮肤中的一张图片
     */
    public static class DrawPicture {
        public String mPictureName;
        public DrawPictureType mDrawType;
        public int mHeight;
        public int mWidth;
        public int mX;
        public int mY;
        public boolean mNeedScale;

        /**
         * The picture kinds are widget controls, the parts of the time, background and mask, and
         * three icon sets. Each icon set has the current weather, two half-day forecasts, and five
         * day and five night forecasts.
         */
        public enum DrawPictureType {
            LOCATION, REFRESH, DIV_LINE, CUSTOM,
            HOUR_TENS, HOUR_UNITS, MINUTE_TENS, MINUTE_UNITS, COLON, COLON_AUTO, AMPM,
            BACKGROUND, BACKGROUND_MASK,
            ICON_CURRENT, ICON_FORECAST_00_12, ICON_FORECAST_12_24,
            ICON_FORECAST_DAY_1, ICON_FORECAST_DAY_2, ICON_FORECAST_DAY_3, ICON_FORECAST_DAY_4, ICON_FORECAST_DAY_5,
            ICON_FORECAST_NIGHT_1, ICON_FORECAST_NIGHT_2, ICON_FORECAST_NIGHT_3, ICON_FORECAST_NIGHT_4, ICON_FORECAST_NIGHT_5,
            ICON1_CURRENT, ICON1_FORECAST_00_12, ICON1_FORECAST_12_24,
            ICON1_FORECAST_DAY_1, ICON1_FORECAST_DAY_2, ICON1_FORECAST_DAY_3, ICON1_FORECAST_DAY_4, ICON1_FORECAST_DAY_5,
            ICON1_FORECAST_NIGHT_1, ICON1_FORECAST_NIGHT_2, ICON1_FORECAST_NIGHT_3, ICON1_FORECAST_NIGHT_4, ICON1_FORECAST_NIGHT_5,
            ICON2_CURRENT, ICON2_FORECAST_00_12, ICON2_FORECAST_12_24,
            ICON2_FORECAST_DAY_1, ICON2_FORECAST_DAY_2, ICON2_FORECAST_DAY_3, ICON2_FORECAST_DAY_4, ICON2_FORECAST_DAY_5,
            ICON2_FORECAST_NIGHT_1, ICON2_FORECAST_NIGHT_2, ICON2_FORECAST_NIGHT_3, ICON2_FORECAST_NIGHT_4, ICON2_FORECAST_NIGHT_5
        }
    }

    /**
     * 皮肤中的一段文字
     */
    public static class DrawText {
        public String mPatternText;
        public int mColorHex;
        public String mFontName;
        public String mDirection;
        public Paint.Align mAlign;
        public int mShadowBlurSize;
        public int mShadowColor;
        public int mShadowOffsetX;
        public int mShadowOffsetY;
        public String mRotate;
        public int mSize;
        public boolean mUseShadow;
        public int mX;
        public int mY;
        public int mShadowSize;
        public boolean mIsTimeStr;
        public boolean mBold;
        public boolean mItalic;
        public boolean mUnderline;
    }
}
