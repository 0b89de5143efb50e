package com.dradenix.appwidget.skin;

import com.dradenix.appwidget.core.EWidgetSize;

import org.xmlpull.v1.XmlPullParser;

/**
 * Skin parser for resource versions 3 up to 6. Pictures, texts and settings read as in version 6,
 * but the canvas size always comes from the version 5 buffer tables for the current screen type.
 */
public class SkinEngine30 extends SkinEngine60 {

	@Override
	protected SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> parseSetting(XmlPullParser parser, String resolution) {
		SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> setting = super.parseSetting(parser, resolution);
		if (setting != null) {
			setting.canvasWidth = getDrawBufferWidth(setting.skinType);
			setting.canvasHeight = getDrawBufferHeight(setting.skinType);
		}
		return setting;
	}

	private int getDrawBufferHeight(EWidgetSize skinType) {
		if (skinType == null) {
			return 0;
		}
		int type = new Resolution().getScreeType();
		switch (skinType) {
			case ST_4x2:
				return Resolution.DRAW_BUFFER_HEIGHT_42_VER5[type];
			case ST_4x1:
				return Resolution.DRAW_BUFFER_HEIGHT_41_VER5[type];
			case ST_5x2:
				return Resolution.DRAW_BUFFER_HEIGHT_52_VER5[type];
			case ST_5x1:
				return Resolution.DRAW_BUFFER_HEIGHT_51_VER5[type];
			default:
				return 0;
		}
	}

	private int getDrawBufferWidth(EWidgetSize skinType) {
		if (skinType == null) {
			return 0;
		}
		int type = new Resolution().getScreeType();
		switch (skinType) {
			case ST_4x2:
			case ST_4x1:
				return Resolution.DRAW_BUFFER_WIDTH_4[type];
			default:
				return Resolution.DRAW_BUFFER_WIDTH_5[type];
		}
	}
}
