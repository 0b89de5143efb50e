/*
 * A RelativeLayout that paints a scan image over its children and sweeps it down from above the
 * top edge. onSizeChanged works out the scale that stretches the bitmap to the view. An endlessly
 * repeating ObjectAnimator calls setScanProgress, which rebuilds the matrix for the current
 * offset, and dispatchDraw paints the bitmap clipped to the view. stopScan cancels the animation
 * and hides the image; detaching from the window calls it.
 */
package com.dradenix.mjweathercorrect.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dradenix.mjweathercorrect.R;

public class WcScanView extends RelativeLayout {
    private Bitmap scanBitmap;
    private Matrix matrix;
    private Paint paint;

    private ObjectAnimator scanAnimator;
    /**
     * The stretch factors that make the bitmap fill the view. They are 0 until the first size
     * change.
     */
    private float scaleX;//缩放倍率
    private float scaleY;
    private Rect clipRect;
    private boolean scanStopped = false;

    public WcScanView(Context context) {
        super(context);
        initViews();
    }

    public WcScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WcScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        this.scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wc_qr_scan);
        this.matrix = new Matrix();
        // A zero scale makes the bitmap invisible until setScanProgress gives it a size.
        this.matrix.setScale(0, 0);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clipRect = new Rect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the scan image on top of them.
        super.dispatchDraw(canvas);
        if (!scanStopped) {
            // 保存画布状态
            int saveState = canvas.save();
            // The image partly sits outside the view during the sweep, so it is clipped to the
            // view's rectangle.
            canvas.clipRect(clipRect);
            canvas.drawBitmap(scanBitmap, matrix, paint); // 绘制扫描图
            canvas.restoreToCount(saveState); // 切换回去
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleX = (float)w / scanBitmap.getWidth();
        scaleY = (float)h / scanBitmap.getHeight();
        clipRect.set(0, 0, w, h);
    }

    /**
     * The "scanProgress" animator reaches this setter through reflection, so its name must stay.
     */
    @Keep
    public void setScanProgress(@FloatRange(from = 0.0d, to = 1.0d) float progress) {
        matrix.reset();
        matrix.setScale(scaleX, scaleY);
        // The vertical offset runs from -h, fully above the view, to +0.1h. For h=400: progress 0
        // gives -400, 0.5 gives -180 and 1 gives 40, so the image overshoots slightly before each
        // restart.
        matrix.postTranslate(0, -getHeight() + getHeight() * progress * 1.1f);
        invalidate();
    }

    public void startScan() {
        // Returns immediately once stopScan has set scanStopped.
        if (scanStopped) {
            return;
        }
        scanStopped = false;
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        scanAnimator = ObjectAnimator.ofFloat(this, "scanProgress", 0f, 1.0f);
        // Each downward sweep lasts one second and then restarts from the top, repeating until
        // cancelled.
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimator.start();
    }

    public void stopScan() {
        // Setting the flag makes dispatchDraw skip the image; the invalidate call repaints without
        // it.
        scanStopped = true;
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        invalidate();
    }
}
