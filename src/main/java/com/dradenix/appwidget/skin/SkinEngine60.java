/*
 * Builds skin model objects from the attributes of the XML element the parser currently sits on:
 * one setting record, picture draw items and text draw items. No method here calls next() or moves
 * the parser, so the caller must position it on the right element before each call. parseSetting
 * also acts as a filter, returning null for setting elements whose Resolution differs from the
 * given string, so the caller can skip them. Canvas size comes from a CanvasSize attribute, or
 * else from per-size draw buffer tables indexed by the screen type that Resolution reports.
 */
package com.dradenix.appwidget.skin;

import android.graphics.Paint;
import android.text.TextUtils;

import com.dradenix.appwidget.core.EWidgetSize;

import org.xmlpull.v1.XmlPullParser;

/**
 * Supplies the three parse hooks that SkinEngine overrides; it keeps no fields, so one instance
 * can parse any number of elements.
 */
public class SkinEngine60 extends SkinEngine {

	/**
	 * Returns null unless the Resolution attribute equals the language argument exactly
	 * (case-sensitive); because equals is called on language, a null argument throws
	 * NullPointerException, while a missing attribute simply returns null.
	 */
	@Override
	protected SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> parseSetting(XmlPullParser parser, String language) {
		String resolution = parser.getAttributeValue(null, "Resolution");
		if (!language.equals(resolution)) {
			return null;
		}
		SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> setting = new SkinInfo<>();
		setting.resolution = resolution;
		setting.resolution = parser.getAttributeValue(null, "Resolution");
		String defaultMaskAlpha = parser.getAttributeValue(null, "DefaultMaskAlpha");
		// Mask alpha and colour are read as hexadecimal, e.g. "80" gives 128 and "FF" gives 255;
		// the value must fit a signed int, so an eight-digit value starting above 7 (such as
		// "FF000000") throws NumberFormatException, and a missing attribute throws too.
		setting.defaultMaskAlpha = Integer.parseInt(defaultMaskAlpha, 16);
		String defaultMaskColor = parser.getAttributeValue(null, "DefaultMaskColor");
		setting.defaultMaskColor = Integer.parseInt(defaultMaskColor, 16);
		// Each flag is true only for the text "true" in any letter case; any other text gives
		// false, and a missing attribute throws NullPointerException at toLowerCase.
		setting.useOrgNumberIcon = Boolean.parseBoolean(parser.getAttributeValue(null, "useOrgNumberIcon").toLowerCase());
		setting.useOrgBackground = Boolean.parseBoolean(parser.getAttributeValue(null, "useOrgBackground").toLowerCase());
		setting.useOrgWeatherIcon = Boolean.parseBoolean(parser.getAttributeValue(null, "useOrgWeahterIcon").toLowerCase());
		setting.useColorMask = Boolean.parseBoolean(parser.getAttributeValue(null, "UseColorMask").toLowerCase());

		// Only the four exact strings are recognised; any other WidgetType leaves skinType
		// unassigned by this method.
		String skinType = parser.getAttributeValue(null, "WidgetType");
		if ("4x2".equals(skinType)) {
			setting.skinType = EWidgetSize.ST_4x2;
		} else if ("4x1".equals(skinType)) {
			setting.skinType = EWidgetSize.ST_4x1;
		} else if ("5x2".equals(skinType)) {
			setting.skinType = EWidgetSize.ST_5x2;
		} else if ("5x1".equals(skinType)) {
			setting.skinType = EWidgetSize.ST_5x1;
		}
		// CanvasSize has the form width*height; the asterisk is escaped because split takes a
		// regular expression, so "480*240" gives width 480 and height 240, and a value without a
		// second part throws ArrayIndexOutOfBoundsException.
		String canvasSize = parser.getAttributeValue(null, "CanvasSize");
		if (!TextUtils.isEmpty(canvasSize)) {
			String[] size = canvasSize.split("\\*");
			setting.canvasWidth = Integer.parseInt(size[0]);
			setting.canvasHeight = Integer.parseInt(size[1]);
		} else {
			// The fallback passes the raw WidgetType string: null throws NullPointerException in
			// the string switch, and an unrecognised size yields 0 for both dimensions.
			setting.canvasWidth = getDrawBufferWidth(skinType);
			setting.canvasHeight = getDrawBufferHeight(skinType);
		}
		return setting;
	}

	/**
	 * Picks one height table per widget size and indexes it by the screen type from a fresh
	 * Resolution; an unmatched size returns 0, and the index must lie within the chosen table.
	 */
	private int getDrawBufferHeight(String skinType) {
		Resolution resolution = new Resolution();
		int drawBuffHeight = 0;
		switch (skinType) {
			case "4x2":
				drawBuffHeight = Resolution.DRAW_BUFFER_HEIGHT_42_VER6[resolution.getScreeType()];
				break;
			case "4x1":
				drawBuffHeight = Resolution.DRAW_BUFFER_HEIGHT_41_VER6[resolution.getScreeType()];
				break;
			case "5x2":
				drawBuffHeight = Resolution.DRAW_BUFFER_HEIGHT_52_VER6[resolution.getScreeType()];
				break;
			case "5x1":
				drawBuffHeight = Resolution.DRAW_BUFFER_HEIGHT_51_VER6[resolution.getScreeType()];
				break;
		}
		return drawBuffHeight;
	}

	/**
	 * Width depends only on the column count: 4x2 and 4x1 share one table and 5x2 and 5x1 share
	 * another, while heights use a separate table for each size.
	 */
	private int getDrawBufferWidth(String skinType) {
		int drawBuffWidth  = 0;
		Resolution resolution = new Resolution();

		switch (skinType){
			case "4x2":
				drawBuffWidth = Resolution.DRAW_BUFFER_WIDTH_4[resolution.getScreeType()];
				break;
			case "4x1":
				drawBuffWidth = Resolution.DRAW_BUFFER_WIDTH_4[resolution.getScreeType()];
				break;
			case "5x2":
				drawBuffWidth = Resolution.DRAW_BUFFER_WIDTH_5[resolution.getScreeType()];
				break;
			case "5x1":
				drawBuffWidth = Resolution.DRAW_BUFFER_WIDTH_5[resolution.getScreeType()];
				break;
		}
		return drawBuffWidth;
	}

	/**
	 * Turns a picture element into a DrawPicture, mapping the Type attribute to a draw type and
	 * then reading geometry and the scale flag.
	 */
	@Override
	protected SkinInfo.DrawPicture parseDrawPicture(XmlPullParser parser) {
		SkinInfo.DrawPicture drawPicture = new SkinInfo.DrawPicture();
		drawPicture.mPictureName = parser.getAttributeValue(null, "FileName");
		// Type is compared case-sensitively, and a missing Type throws NullPointerException
		// because equals is called on it; an unrecognised value leaves mDrawType unassigned by
		// this method.
		String typeStr = parser.getAttributeValue(null, "Type");
		if (typeStr.equals("CT_LOCATION")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.LOCATION;
		} else if (typeStr.equals("CT_REFRESH")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.REFRESH;
		} else if (typeStr.equals("CT_DIV_LINE")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.DIV_LINE;
		} else if (typeStr.equals("CT_CUSTOM")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.CUSTOM;
		} else if (typeStr.equals("CT_TIME_HOUR_TENS")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS;
		} else if (typeStr.equals("CT_TIME_HOUR_UNITS")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS;
		} else if (typeStr.equals("CT_TIME_MINUTE_TENS")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS;
		} else if (typeStr.equals("CT_TIME_MINUTE_UNITS")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS;
		} else if (typeStr.equals("CT_TIME_COLON")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.COLON;
		} else if (typeStr.equals("CT_TIME_COLON_AUTO")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.COLON_AUTO;
		} else if (typeStr.equals("CT_TIME_AMPM")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.AMPM;
		} else if (typeStr.equals("CT_BACKGROUND")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.BACKGROUND;
		} else if (typeStr.equals("CT_BACKGROUND_MASK")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.BACKGROUND_MASK;
		} else if (typeStr.equals("CT_WEATHER_ICON_CURRENT")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_CURRENT;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_00_12")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_00_12;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_12_24")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_12_24;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_DAY_1")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_1;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_DAY_2")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_2;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_DAY_3")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_3;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_DAY_4")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_4;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_DAY_5")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_DAY_5;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_NIGHT_1")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_1;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_NIGHT_2")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_2;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_NIGHT_3")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_3;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_NIGHT_4")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_4;
		} else if (typeStr.equals("CT_WEATHER_ICON_FORECAST_NIGHT_5")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON_FORECAST_NIGHT_5;
		} else if (typeStr.equals("CT_WEATHER_ICON1_CURRENT")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_CURRENT;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_00_12")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_00_12;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_12_24")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_12_24;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_DAY_1")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_1;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_DAY_2")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_2;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_DAY_3")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_3;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_DAY_4")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_4;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_DAY_5")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_DAY_5;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_1")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_1;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_2")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_2;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_3")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_3;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_4")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_4;
		} else if (typeStr.equals("CT_WEATHER_ICON1_FORECAST_NIGHT_5")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON1_FORECAST_NIGHT_5;
		} else if (typeStr.equals("CT_WEATHER_ICON2_CURRENT")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_CURRENT;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_00_12")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_00_12;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_12_24")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_12_24;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_DAY_1")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_1;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_DAY_2")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_2;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_DAY_3")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_3;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_DAY_4")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_4;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_DAY_5")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_DAY_5;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_1")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_1;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_2")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_2;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_3")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_3;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_4")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_4;
		} else if (typeStr.equals("CT_WEATHER_ICON2_FORECAST_NIGHT_5")) {
			drawPicture.mDrawType = SkinInfo.DrawPicture.DrawPictureType.ICON2_FORECAST_NIGHT_5;
		}
		// Height, Width, X and Y are required decimal integers; a missing or non-numeric value
		// throws NumberFormatException.
		drawPicture.mHeight = Integer.parseInt(parser.getAttributeValue(null, "Height"));
		drawPicture.mWidth = Integer.parseInt(parser.getAttributeValue(null, "Width"));
		drawPicture.mX = Integer.parseInt(parser.getAttributeValue(null, "X"));
		drawPicture.mY = Integer.parseInt(parser.getAttributeValue(null, "Y"));
		String needScale = parser.getAttributeValue(null, "NeedScale");
		// NeedScale is required, since a missing attribute throws NullPointerException at
		// toLowerCase; it is true only for "true" in any case.
		drawPicture.mNeedScale = Boolean.parseBoolean(needScale.toLowerCase());
		return drawPicture;
	}

	/**
	 * Turns a text element into a DrawText; every attribute except Bold, Italic and Underline is
	 * required, and a missing one throws an exception.
	 */
	@Override
	protected SkinInfo.DrawText parseDrawText(XmlPullParser parser) {
		SkinInfo.DrawText drawText = new SkinInfo.DrawText();
		drawText.mPatternText = parser.getAttributeValue(null, "TextKey");
		// Colour is hexadecimal, e.g. "FFFFFF" gives 16777215; as with the mask colour, values
		// above 7FFFFFFF throw NumberFormatException.
		drawText.mColorHex = Integer.parseInt(parser.getAttributeValue(null, "Color"), 16);
		drawText.mFontName = parser.getAttributeValue(null, "Font");
		drawText.mDirection = parser.getAttributeValue(null, "Direction");
		String alignment = parser.getAttributeValue(null, "Align");
		// Matching is case-sensitive, and any value other than "left" or "center", including a
		// missing one, falls through to RIGHT.
		if ("left".equals(alignment)) {
			drawText.mAlign = Paint.Align.LEFT;
		} else if ("center".equals(alignment)) {
			drawText.mAlign = Paint.Align.CENTER;
		} else {
			drawText.mAlign = Paint.Align.RIGHT;
		}
		String shadowBlurSize = parser.getAttributeValue(null, "ShadowBlurSize");
		drawText.mShadowBlurSize = Integer.parseInt(shadowBlurSize);
		String shadowColor = parser.getAttributeValue(null, "ShadowColor");
		// Shadow colour is hexadecimal like Color, while blur size, offsets, size and position are
		// parsed as decimal.
		drawText.mShadowColor = Integer.parseInt(shadowColor, 16);
		String shadowOffsetX = parser.getAttributeValue(null, "ShadowOffsetX");
		drawText.mShadowOffsetX = Integer.parseInt(shadowOffsetX);
		String shadowOffsetY = parser.getAttributeValue(null, "ShadowOffsetY");
		drawText.mShadowOffsetY = Integer.parseInt(shadowOffsetY);
		// Rotate and Direction are stored as raw strings with no checks, leaving their
		// interpretation to the code that draws the text.
		drawText.mRotate = parser.getAttributeValue(null, "Rotate");
		String size = parser.getAttributeValue(null, "Size");
		drawText.mSize = Integer.parseInt(size);
		String shadow = parser.getAttributeValue(null, "UseShadow");
		// Equality after lowercasing makes "TRUE" and "True" count as true; a missing UseShadow
		// throws NullPointerException.
		drawText.mUseShadow = shadow.toLowerCase().equals("true");
		String x = parser.getAttributeValue(null, "X");
		drawText.mX = Integer.parseInt(x);
		String y = parser.getAttributeValue(null, "Y");
		drawText.mY = Integer.parseInt(y);
		String shadowSize = parser.getAttributeValue(null, "ShadowSize");
		drawText.mShadowSize = Integer.parseInt(shadowSize);
		String type = parser.getAttributeValue(null, "Type");
		// Only the exact Type "CT_TIME" marks the text as a time string; a missing Type throws
		// NullPointerException.
		drawText.mIsTimeStr = type.equals("CT_TIME");

		// These three style flags are optional: when absent or empty, the fields keep whatever
		// value a new DrawText starts with.
		String bold = parser.getAttributeValue(null, "Bold");
		if (!TextUtils.isEmpty(bold)) {
			drawText.mBold = Boolean.parseBoolean(bold.toLowerCase());
		}
		String italic = parser.getAttributeValue(null, "Italic");
		if (!TextUtils.isEmpty(italic)) {
			drawText.mItalic = Boolean.parseBoolean(italic.toLowerCase());
		}
		String underline = parser.getAttributeValue(null, "Underline");
		if (!TextUtils.isEmpty(underline)) {
			drawText.mUnderline = Boolean.parseBoolean(underline.toLowerCase());
		}
		return drawText;
	}
}
