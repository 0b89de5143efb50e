/*
 * Measures a RecyclerView with its height capped at the screen height, whatever height limit the
 * parent passed in.
 */
package com.dradenix.mjweathercorrect.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class NearMomentRecyclerView extends RecyclerView {
    public NearMomentRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NearMomentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's heightSpec is discarded, even an UNSPECIFIED one. With AT_MOST screen
        // height, the list wraps its content up to one screen and scrolls inside itself beyond
        // that.
        int expandSpec = MeasureSpec.makeMeasureSpec(DeviceTool.getScreenHeight(),
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
