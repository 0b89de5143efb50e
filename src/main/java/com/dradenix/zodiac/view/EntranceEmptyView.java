/*
 * Blank spacer whose width is half the screen width left over after a dp2px(186) item, so one
 * spacer on each side of such an item fills the screen; height is always 20 px and the parent's
 * specs are ignored.
 */
package com.dradenix.zodiac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class EntranceEmptyView extends View {
    public EntranceEmptyView(Context context) {
        super(context);
    }

    public EntranceEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EntranceEmptyView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = DeviceTool.getScreenWidth();
        int itemWidth = DeviceTool.dp2px(186);

        // With a 1080-px screen and dp2px(186) of 558, the width is (1080 - 558) / 2 = 261.
        int w = (screenWidth - itemWidth)/2;

        setMeasuredDimension(w,20);
    }
}
