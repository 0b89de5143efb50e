/*
 * A ViewGroup that holds the one child view given by FancyCoverFlowAdapter, centres it
 * horizontally at the top and renders it through an offscreen bitmap. onLayout sizes the bitmap
 * and its canvas to the wrapper. dispatchDraw clears the bitmap, redraws the child into it and
 * draws it, then runs the normal child drawing. A static lock shared by all wrappers guards the
 * bitmap and canvas.
 */
package com.dradenix.fancycoverflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.log.MJLogger;

class FancyCoverFlowItemWrapper extends ViewGroup {

    private Bitmap      bitmap;
    private Canvas      canvas;
    /**
     * Static, so bitmap work in every wrapper instance is serialised on one monitor.
     */
    private static final Object lock = new Object();

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    private void drawChildToBitmap(View wrappedView) {
        synchronized (lock)
        {
            if (canvas != null) {
                // CLEAR mode wipes the bitmap to transparent so the previous frame does not show
                // through.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                wrappedView.draw(canvas);
            } else {
                MJLogger.e("FancyCoverFlowItemWrapp", "this.wrappedViewDrawingCanvas is null");
            }
        }
    }

    private void measureChild() {
        if (getChildAt(0) != null) {
            // Multiplying by 1.0f leaves the size unchanged; the child may be at most as large as
            // the wrapper.
            final int height = (int) (getMeasuredHeight() * 1.0f);
            final int width = (int) (getMeasuredWidth() * 1.0f);
            final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

            getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final View wrappedView = getChildAt(0);

        if (wrappedView != null) {
            drawChildToBitmap(wrappedView);
            synchronized (lock)
            {
                if (bitmap != null && !bitmap.isRecycled()) {
                    final int width = getWidth();
                    // The child draws at the bitmap's origin, so offsetting by half the spare
                    // width puts it where onLayout placed it: a 500 wrapper and a 300 child give
                    // 100.
                    final int left = (width - wrappedView.getWidth()) / 2;
                    canvas.drawBitmap(bitmap, left, 0, null);
                }
            }
        }

        super.dispatchDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            try {
                synchronized (lock)
                {
                    // The bitmap is reused unless it is missing, recycled or a different size.
                    boolean needNewBitmap = this.bitmap == null || this.bitmap.isRecycled() ||
                            this.bitmap.getWidth() != width || this.bitmap.getHeight() != height;

                    if (needNewBitmap) {
                        BitmapTool.recycledBitmap(this.bitmap);
                        this.bitmap = null;
                        this.canvas = null;
                        // ARGB_4444 uses 2 bytes per pixel. Failures such as a zero size or
                        // running out of memory are caught below and leave bitmap and canvas null,
                        // so drawing only logs.
                        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                        this.canvas = new Canvas(this.bitmap);
                    }
                }
            } catch (Throwable e) {
                MJLogger.e("FancyCoverFlowItemWrapper", e);
            }

            View wrappedView = getChildAt(0);
            final int childWidth = wrappedView.getMeasuredWidth();
            final int childHeight = wrappedView.getMeasuredHeight();
            final int childLeft = (width - childWidth) / 2;
            final int childTop = 0;
            // The right edge is width - childLeft, so an odd spare width makes the child one pixel
            // wider: 501 and 300 give left 100 and right 401.
            wrappedView.layout(childLeft, childTop, width - childLeft, childHeight);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes the wrapper from the specs alone, and the child is then fitted
        // inside it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild();
    }
}
