/*
 * A vertical widget with an icon above a label, inflated from a layout. Pressed state is passed on
 * to both children so the icon and label show press feedback along with the container.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

public class IconWithTextVerticalView extends LinearLayout {

    private ImageView icon;
    private TextView label;

    public IconWithTextVerticalView(Context context) {
        // Both shorter constructors chain to the three-argument one, so orientation and inflation
        // happen in one place.
        this(context, null);
    }

    public IconWithTextVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconWithTextVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        View.inflate(context, R.layout.view_icon_with_text_vertical, this);
        icon = (ImageView) findViewById(R.id.iv);
        label = (TextView) findViewById(R.id.tv);
    }

    public void setImageResource(@DrawableRes int resId) {
        // The resource is wrapped in MJStateDrawable rather than set directly; setPressed below
        // passes press state on to the ImageView.
        icon.setImageDrawable(new MJStateDrawable(resId));
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The children do not inherit press state from this layout, so it is copied to each.
        icon.setPressed(pressed);
        label.setPressed(pressed);
    }

    public void setText(@StringRes int resId) {
        label.setText(resId);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(@ColorRes int colorRes) {
        // Takes a color resource id, resolved through DeviceTool, not a color value.
        label.setTextColor(DeviceTool.getColorById(colorRes));
    }
}
