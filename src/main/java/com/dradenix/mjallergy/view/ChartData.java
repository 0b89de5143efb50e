/*
 * Holds one chart segment: its fill color, its fraction as progress, its text color and an isFloat
 * flag. The class only stores these values through getters and setters and prints them in
 * toString.
 */
package com.dradenix.mjallergy.view;

public class ChartData {
	/** 区域颜色 */
	private int color;
	/** 扇形百分比，0-1.0f */
	private float progress;
    private boolean isFloat;
	/** 百分比，字体颜色 */
	private int textColor;
	
	/**
	 * The argument order is color, progress, textColor, isFloat, which differs from the order in
	 * which the fields are declared.
	 */
	public ChartData(int color, float progress, int textColor,boolean isFloat) {
		this.color = color;
		this.progress = progress;
		this.textColor = textColor;
		this.isFloat = isFloat;
	}

	public int getColor() {
		return color;
	}

	public float getProgress() {
		return progress;
	}

	public int getTextColor() {
		return textColor;
	}

    public boolean isFloat() {
        return isFloat;
    }

    public void setColor(int color) {
		this.color = color;
	}

    public void setFloat(boolean isFloat) {
        this.isFloat = isFloat;
    }

    public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public String toString() {
		return "ChartData [color=" + color + ", progress=" + progress
				+ ", textColor=" + textColor + ", isFloat=" + isFloat + "]";
	}
	
}
