/*
 * RecyclerView that caps fling speed on each axis.
 */
package com.dradenix.newliveview.base.view.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {


    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    /**
     * Keeps a velocity within -8000 to 8000: 12000 becomes 8000, -9500 becomes -8000, and 0 stays
     * 0.
     */
    private int clampVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, 8000);
        } else {
            return Math.max(velocity, -8000);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        //限制了fling的速度
        return super.fling(clampVelocity(velocityX), clampVelocity(velocityY));
    }
}
