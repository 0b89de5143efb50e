/*
 * Reads one skin layout description from an XML pull parser into SkinInfo objects, for the older
 * attribute layout of skin files. The overridden parseSetting, parseDrawPicture and parseDrawText
 * each read attributes of the parser's current element and never advance the parser, so the caller
 * must place it on the matching start tag before each call. parseSetting accepts an element only
 * when its Resolution attribute equals the requested resolution, and it sizes the drawing canvas
 * from the widget type through the two private buffer-size lookups. Many attributes are required:
 * a missing one ends in a NullPointerException or NumberFormatException rather than a default.
 */
package com.dradenix.appwidget.skin;

import android.graphics.Paint;
import android.text.TextUtils;

import com.dradenix.appwidget.core.EWidgetSize;

import org.xmlpull.v1.XmlPullParser;

/**
 * Subclass of SkinEngine that supplies the parse steps for the old skin format; it holds no
 * fields, so each call works only from the parser and its arguments.
 */
public class SkinEngineOld extends SkinEngine {

    /**
     * Looks up the canvas height for a WidgetType string. The one-row sizes 4x1 and 5x1 share the
     * _1_old table, and the two-row sizes 4x2 and 5x2 share the _2_old table; both tables are
     * indexed by the screen type that a fresh Resolution reports. Any other type string yields 0,
     * and a null type throws NullPointerException because a switch on a String dereferences it.
     */
    private int getDrawBufferHeight(String type) {
        Resolution resolution = new Resolution();
        switch (type) {
            case "4x1":
                return Resolution.DRAW_BUFFER_HEIGHT_1_old[resolution.getScreeType()];
            case "5x1":
                return Resolution.DRAW_BUFFER_HEIGHT_1_old[resolution.getScreeType()];
            case "4x2":
                return Resolution.DRAW_BUFFER_HEIGHT_2_old[resolution.getScreeType()];
            case "5x2":
                return Resolution.DRAW_BUFFER_HEIGHT_2_old[resolution.getScreeType()];
            default:
                return 0;
        }
    }

    /**
     * Builds a DrawPicture from the current element's attributes. The Type attribute is matched
     * case-sensitively against the fixed CT_ names. An unrecognised name leaves mDrawType as the
     * new DrawPicture set it, while a missing Type throws NullPointerException at the first equals
     * call.
     */
    @Override
    protected SkinInfo.DrawPicture parseDrawPicture(final XmlPullParser parser) {
        SkinInfo.DrawPicture drawPicture = new SkinInfo.DrawPicture();
        // FileName is stored as read, so an element without it gives a null picture name instead
        // of failing here.
        drawPicture.mPictureName = parser.getAttributeValue(null, "FileName");
        String sType = parser.getAttributeValue(null, "Type");
        if (sType.equals("CT_LOCATION")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.LOCATION;
        } else if (sType.equals("CT_REFRESH")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.REFRESH;
        } else if (sType.equals("CT_DIV_LINE")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.DIV_LINE;
        } else if (sType.equals("CT_CUSTOM")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.CUSTOM;
        } else if (sType.equals("CT_TIME_HOUR_TENS")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS;
        } else if (sType.equals("CT_TIME_HOUR_UNITS")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS;
        } else if (sType.equals("CT_TIME_MINUTE_TENS")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS;
        } else if (sType.equals("CT_TIME_MINUTE_UNITS")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS;
        } else if (sType.equals("CT_TIME_COLON")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.COLON;
        } else if (sType.equals("CT_TIME_COLON_AUTO")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.COLON_AUTO;
        } else if (sType.equals("CT_TIME_AMPM")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.AMPM;
        } else if (sType.equals("CT_BACKGROUND")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.BACKGROUND;
        } else if (sType.equals("CT_BACKGROUND_MASK")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.BACKGROUND_MASK;
        } else if (sType.equals("CT_WEATHER_ICON_CURRENT")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_CURRENT;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_00_12")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_00_12;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_12_24")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_12_24;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_DAY_1")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_1;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_DAY_2")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_2;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_DAY_3")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_3;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_DAY_4")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_4;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_DAY_5")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_5;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_NIGHT_1")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_1;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_NIGHT_2")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_2;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_NIGHT_3")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_3;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_NIGHT_4")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_4;
        } else if (sType.equals("CT_WEATHER_ICON_FORECAST_NIGHT_5")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_5;
        } else if (sType.equals("CT_WEATHER_ICON1_CURRENT")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_CURRENT;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_00_12")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_00_12;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_12_24")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_12_24;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_DAY_1")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_1;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_DAY_2")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_2;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_DAY_3")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_3;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_DAY_4")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_4;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_DAY_5")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_5;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_1")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_1;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_2")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_2;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_3")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_3;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_4")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_4;
        } else if (sType.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_5")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_5;
        } else if (sType.equals("CT_WEATHER_ICON2_CURRENT")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_CURRENT;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_00_12")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_00_12;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_12_24")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_12_24;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_DAY_1")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_1;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_DAY_2")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_2;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_DAY_3")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_3;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_DAY_4")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_4;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_DAY_5")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_5;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_1")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_1;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_2")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_2;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_3")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_3;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_4")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_4;
        } else if (sType.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_5")) {
            drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_5;
        }
        // Geometry values must be base-10 integers: for example, Width="120" gives 120, while an
        // absent or non-numeric value throws NumberFormatException.
        drawPicture.mHeight = Integer.parseInt(parser.getAttributeValue(null, "Height"));
        drawPicture.mWidth = Integer.parseInt(parser.getAttributeValue(null, "Width"));
        drawPicture.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
        drawPicture.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));
        // Any NeedScale text other than true, in any letter case, gives false, but the attribute
        // must exist, since toLowerCase on a missing value throws.
        drawPicture.mNeedScale = Boolean.parseBoolean(parser.getAttributeValue(null, "NeedScale").toLowerCase());
        return drawPicture;
    }

    /**
     * Builds a DrawText from the current element. The colour values are hexadecimal, while sizes,
     * offsets and positions are decimal, so the two kinds of attribute must not be written in the
     * same notation.
     */
    @Override
    protected SkinInfo.DrawText parseDrawText(final XmlPullParser parser) {
        SkinInfo.DrawText drawText = new SkinInfo.DrawText();
        drawText.mPatternText = parser.getAttributeValue(null, "TextKey");
        // Color is read as base 16 without a prefix: for example, "FF0000" gives 16711680. The
        // result must fit a signed int, so eight-digit values whose first digit is 8 to F, such as
        // "80FFFFFF", throw NumberFormatException.
        drawText.mColorHex = Integer.parseInt(parser.getAttributeValue(null, "Color"), 16);
        drawText.mFontName = parser.getAttributeValue(null, "Font");
        drawText.mDirection = parser.getAttributeValue(null, "Direction");
        // Only the exact lowercase strings left and center are recognised; any other value,
        // including a missing attribute, falls through to right alignment.
        String sAlign = parser.getAttributeValue(null, "Align");
        if ("left".equals(sAlign)) {
            drawText.mAlign = Paint.Align.LEFT;
        } else if ("center".equals(sAlign)) {
            drawText.mAlign = Paint.Align.CENTER;
        } else {
            drawText.mAlign = Paint.Align.RIGHT;
        }
        drawText.mShadowBlurSize = Integer.parseInt(parser.getAttributeValue(null, "ShadowBlurSize"));
        drawText.mShadowColor = Integer.parseInt(parser.getAttributeValue(null, "ShadowColor"), 16);
        drawText.mShadowOffsetX = Integer.parseInt(parser.getAttributeValue(null, "ShadowOffsetX"));
        drawText.mShadowOffsetY = Integer.parseInt(parser.getAttributeValue(null, "ShadowOffsetY"));
        drawText.mRotate = parser.getAttributeValue(null, "Rotate");
        drawText.mSize = Integer.parseInt(parser.getAttributeValue(null, "Size"));
        // UseShadow is compared after lowercasing, so True and TRUE both switch the shadow on; the
        // attribute must be present.
        drawText.mUseShadow = parser.getAttributeValue(null, "UseShadow").toLowerCase().equals("true");
        drawText.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
        drawText.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));
        drawText.mShadowSize = Integer.parseInt(parser.getAttributeValue(null, "ShadowSize"));
        // Only an element whose Type is exactly CT_TIME is marked as a time string, and Type must
        // be present for this comparison.
        drawText.mIsTimeStr = parser.getAttributeValue(null, "Type").equals("CT_TIME");
        // Bold, Italic and Underline are optional: when one is absent or empty, its field keeps
        // the value the new DrawText gave it instead of being forced to false.
        String sBold = parser.getAttributeValue(null, "Bold");
        if (!TextUtils.isEmpty(sBold)) {
            drawText.mBold = Boolean.parseBoolean(sBold.toLowerCase());
        }
        String sItalic = parser.getAttributeValue(null, "Italic");
        if (!TextUtils.isEmpty(sItalic)) {
            drawText.mItalic = Boolean.parseBoolean(sItalic.toLowerCase());
        }
        String sUnderline = parser.getAttributeValue(null, "Underline");
        if (!TextUtils.isEmpty(sUnderline)) {
            drawText.mUnderline = Boolean.parseBoolean(sUnderline.toLowerCase());
        }
        return drawText;
    }

    /**
     * Looks up the canvas width for a WidgetType string. All four known sizes, 4x1, 5x1, 4x2 and
     * 5x2, read the same _4_old table indexed by the current screen type, so the width varies only
     * with the screen and not with the widget size. Unknown strings give 0.
     */
    private int getDrawBufferWidth(String type) {
        Resolution resolution = new Resolution();

        switch (type) {
            case "4x1":
                return Resolution.DRAW_BUFFER_WIDTH_4_old[resolution.getScreeType()];
            case "5x1":
                return Resolution.DRAW_BUFFER_WIDTH_4_old[resolution.getScreeType()];
            case "4x2":
                return Resolution.DRAW_BUFFER_WIDTH_4_old[resolution.getScreeType()];
            case "5x2":
                return Resolution.DRAW_BUFFER_WIDTH_4_old[resolution.getScreeType()];
            default:
                return 0;
        }
    }

    /**
     * Returns null without reading anything else when the element's Resolution differs from the
     * requested one, including when the attribute is missing, so a non-matching entry yields no
     * SkinInfo.
     */
    @Override
    protected SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> parseSetting(final XmlPullParser parser, final String resolution) {
        final String ele_res = parser.getAttributeValue(null, "Resolution");
        if (!resolution.equals(ele_res)) return null;
        SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> skinInfo = new SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>();
        skinInfo.resolution = ele_res;
        skinInfo.resolution = parser.getAttributeValue(null, "Resolution");

        // Mask alpha and colour are hexadecimal: for example, DefaultMaskAlpha="80" gives 128.
        skinInfo.defaultMaskAlpha = Integer.parseInt(parser.getAttributeValue(null, "DefaultMaskAlpha"), 16);
        skinInfo.defaultMaskColor = Integer.parseInt(parser.getAttributeValue(null, "DefaultMaskColor"), 16);
        // These flags are true only for the text true in any letter case. Each attribute name is
        // looked up exactly as written and must be present, or toLowerCase throws.
        skinInfo.useOrgNumberIcon = parser.getAttributeValue(null, "useOrgNumberIcon").toLowerCase().equals("true");
        skinInfo.useOrgBackground = parser.getAttributeValue(null, "useOrgBackground").toLowerCase().equals("true");
        skinInfo.useOrgWeatherIcon = parser.getAttributeValue(null, "useOrgWeahterIcon").toLowerCase().equals("true");
        skinInfo.useColorMask = parser.getAttributeValue(null, "UseColorMask").toLowerCase().equals("true");

        // WidgetType sets both the size enum and the canvas size. A value outside the four known
        // sizes leaves skinType unset and gives a 0 by 0 canvas. A missing value passes the
        // null-safe equals chain but throws in getDrawBufferWidth, whose switch cannot take null.
        final String sType = parser.getAttributeValue(null, "WidgetType");
        if ("4x2".equals(sType)) skinInfo.skinType = EWidgetSize.ST_4x2;
        else if ("4x1".equals(sType)) skinInfo.skinType = EWidgetSize.ST_4x1;
        else if ("5x2".equals(sType)) skinInfo.skinType = EWidgetSize.ST_5x2;
        else if ("5x1".equals(sType)) skinInfo.skinType = EWidgetSize.ST_5x1;
        skinInfo.canvasWidth = this.getDrawBufferWidth(sType);
        skinInfo.canvasHeight = this.getDrawBufferHeight(sType);
        return skinInfo;
    }
}
