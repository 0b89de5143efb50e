/*
 * ImageView whose drawing is clipped to a rounded rectangle with a separate radius for each
 * corner. The radii are read once from XML in the constructor. onSizeChanged rebuilds the clip
 * path for the current bounds, and onDraw applies it around ImageView's normal drawing.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.widget.R;

/**
 * 自定义ImageView, 支持四个角分别设置弧度
 */
public class FourCornerImageView extends ImageView {

    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;

    private Path clipPath = new Path();

    public FourCornerImageView(Context context) {
        this(context, null);
    }

    public FourCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array =
                getContext().obtainStyledAttributes(attrs, R.styleable.FourCornerImageView, defStyleAttr, 0);

        // Each corner falls back from its own attribute to f_corner_radius, then to 10dp converted
        // to pixels. For example, f_corner_radius 8dp with left_top_radius 0 rounds three corners
        // by 8dp and leaves the top-left square.
        int defaultRadius = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());

        int radius = array.getDimensionPixelSize(R.styleable.FourCornerImageView_f_corner_radius, defaultRadius);
        leftTopRadius = array.getDimensionPixelSize(R.styleable.FourCornerImageView_left_top_radius, radius);
        rightTopRadius = array.getDimensionPixelSize(R.styleable.FourCornerImageView_right_top_radius, radius);
        rightBottomRadius = array.getDimensionPixelSize(R.styleable.FourCornerImageView_right_bottom_radius, radius);
        leftBottomRadius = array.getDimensionPixelSize(R.styleable.FourCornerImageView_left_bottom_radius, radius);

        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip to ImageView's drawing, so it does not affect anything
        // the view draws after onDraw.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // reset discards the outline built for the previous bounds. The radii array holds x and y
        // pairs in the order top-left, top-right, bottom-right, bottom-left, and each corner is
        // circular because both values match.
        clipPath.reset();
        // 弧度顺序：左上、右上、右下、左下
        clipPath.addRoundRect(new RectF(0, 0, w, h),
                new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                        rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius},
                Path.Direction.CCW);
    }
}
