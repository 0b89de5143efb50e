/*
 * Builds a label view for a type and position: LABEL yields a Label and BIG_LABEL a BigLabel, each
 * given the same context and position.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;

public class LabelFactory
{
	public static enum LABEL_TYPE
	{
		LABEL, 
		BIG_LABEL
	}
	
	public static ILabel getLabel(Context context, LABEL_TYPE type, LabelWindow.LABEL_POSITION labelPosition)
	{
		switch (type)
		{
			case LABEL:
				return new Label(context, labelPosition);
			case BIG_LABEL:
				return new BigLabel(context, labelPosition);
		}
		
		throw new IllegalArgumentException("label type error");
	}
}
