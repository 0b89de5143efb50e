/*
 * Maps a numeric level to display resources for index cards. Levels 1 to 4 get distinct gradient
 * color pairs, gradeValid accepts exactly that range, and any other level gets a flat pair. The
 * running figure and label use threshold ranges, so out-of-range levels still map to the first or
 * last choice. getLevelDrawable wraps the colors in a top-left to bottom-right gradient as a plain
 * rectangle, an oval or a rounded rectangle.
 */
package com.dradenix.index.common;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.DrawableRes;

import com.dradenix.index.R;
import com.dradenix.tool.DeviceTool;

public class IndexUtils {
	public static final int GRADIENT_COMMON = 0;
	public static final int GRADIENT_CIRCLE = 1;
	public static final int GRADIENT_ROUND = 2;

	/**
	 * Shape 0 gives a rectangle with square corners and 1 gives an oval. Any other value, not just
	 * GRADIENT_ROUND, gives a 4dp corner radius.
	 */
	public static GradientDrawable getLevelDrawable(int shape, int level) {
		int[] levelColor = getLevelColor(level);
		GradientDrawable gradientDrawable;
		if (shape == GRADIENT_COMMON) {
			gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, levelColor);
		} else if (shape == GRADIENT_CIRCLE) {
			gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, levelColor);
			gradientDrawable.setShape(GradientDrawable.OVAL);
		} else {
			gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, levelColor);
			gradientDrawable.setCornerRadius(DeviceTool.dp2px(4.0F));
		}
		return gradientDrawable;
	}

	@DrawableRes
	public static int getLevelMan(int level) {
		if(level <= 1){
			return R.drawable.run_man1;
		}else if(level <= 3){
			return R.drawable.run_man2_3;
		}else {
			return R.drawable.run_man3;
		}
	}

	/**
	 * The thresholds are 1, 2 and 3. Level 7, for example, returns run_level4.
	 */
	public static String getRunLevel(int level) {
		if(level <= 1){
			return DeviceTool.getStringById(R.string.run_level1);
		}else if(level <= 2){
			return DeviceTool.getStringById(R.string.run_level2);
		}else if(level <= 3){
			return DeviceTool.getStringById(R.string.run_level3);
		}else {
			return DeviceTool.getStringById(R.string.run_level4);
		}
	}
	public static int[] getLevelColor(int level) {
		int[] gradientColors;
		if (level == 1) {
			gradientColors = new int[]{0XFF34BA21, 0XFF56D344};
		} else if (level == 2) {
			gradientColors = new int[]{0XFF83CD32, 0XFF92DC42};
		} else if (level == 3) {
			gradientColors = new int[]{0XFFFC6800, 0XFFFD933A};
		} else if (level == 4) {
			gradientColors = new int[]{0XFFF44540, 0XFFFF6B57};
		} else {
			// Both colors are the same, so the drawable shows no visible gradient.
			gradientColors = new int[]{0XFF999999, 0XFF999999};
		}
		return gradientColors;
	}

	/**
	 * True only for 1 to 4, the levels that getLevelColor gives distinct colors.
	 */
	public static boolean gradeValid(int grade) {
		return grade > 0 && grade < 5;
	}
}
