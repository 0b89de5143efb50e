/*
 * Renders a blurred moon-phase shape on a GL texture view. A filled outline, built from a radius
 * ratio and a phase angle, is drawn into a fixed square bitmap. That bitmap is handed to GPUImage,
 * which draws it through a blur filter. Both updateData and size changes redraw the bitmap.
 * Activity pause and resume are forwarded to the GL view only when the context is a
 * FragmentActivity.
 */
package com.dradenix.mjlunarphase.phase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dradenix.MJMoonBlurFilter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import jp.co.cyberagent.android.gpuimage.GLTextureView;
import jp.co.cyberagent.android.gpuimage.GPUImage;

public class LunarPhaseBlurView extends GLTextureView implements LifecycleObserver {
    private float ratio;
    private float angle;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath;
    private final RectF maskRect;

    private GPUImage gpuImage;
    @Nullable
    private Bitmap maskBitmap;
    @Nullable
    private Canvas maskCanvas;

    public LunarPhaseBlurView(Context context) {
        this(context, null);
    }

    public LunarPhaseBlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        maskPaint.setStyle(Paint.Style.FILL);
        // This color value carries zero alpha, so setAlpha must come after setColor to give the
        // paint its 220 alpha.
        maskPaint.setColor(0x4D4D4D);
        maskPaint.setAlpha(220);

        maskPath = new Path();
        maskRect = new RectF();

        // Asks to keep the EGL context across the forwarded onPause, so GL state can survive a
        // pause.
        setPreserveEGLContextOnPause(true);

        gpuImage = new GPUImage(getContext());
        gpuImage.setGLTextureView(this);

        MJMoonBlurFilter filter = new MJMoonBlurFilter(2F);
        gpuImage.setFilter(filter);

        // The mask is always drawn at this fixed size, whatever size the view is measured at.
        int size = DeviceTool.dp2px(100F);

        maskBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        // The blur size scales with the bitmap. For example, a 300 px bitmap gives 1.2.
        filter.setBlurSize(size * 0.004f);

        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Builds the shape from two arcs, and each addArc starts its own contour. The outer
     * half-circle of radius lightSize lies on the left for angles 0 to 180 and on the right
     * otherwise. The inner half-ellipse has a horizontal radius of lightSize times the absolute
     * cosine of the angle. Under the default winding fill, an inner arc swept opposite to the
     * outer one cancels their overlap and leaves a crescent. A same-direction arc adds to the
     * outer one and gives a gibbous shape.
     */
    private Path buildMaskPath(float ratio, float angle, int width, int height) {
        float halfWidth = width / 2F;
        float halfHeight = height / 2F;

        float lightSize = width * ratio;
        // At 60° darkSize is half of lightSize. At 90° and 270° it is zero, giving an exact half
        // disk. At 0° and 180° it equals lightSize.
        float darkSize = (float) (lightSize * Math.abs(Math.cos(Math.toRadians(angle))));

        maskPath.reset();
        if (angle >= 0 && angle <= 180) {
            maskRect.set(halfWidth - lightSize, halfHeight - lightSize, halfWidth + lightSize, halfHeight + lightSize);
            maskPath.addArc(maskRect, 90, 180);
            // At 0° the ellipse matches the circle, so the crescent is empty. It widens to a half
            // disk at 90°, after which the gibbous branch grows to the full disk at 180°.
            if (angle <= 90) {
                maskRect.set(halfWidth - darkSize, halfHeight - lightSize, halfWidth + darkSize, halfHeight + lightSize);
                maskPath.addArc(maskRect, 270, -180);
            } else {
                maskRect.set(halfWidth - darkSize, halfHeight - lightSize, halfWidth + darkSize, halfHeight + lightSize);
                maskPath.addArc(maskRect, 270, 180);
            }
        } else {
            maskRect.set(halfWidth - lightSize, halfHeight - lightSize, halfWidth + lightSize, halfHeight + lightSize);
            maskPath.addArc(maskRect, 270, 180);
            // This mirrors the branch above on the right side: near the full disk just past 180°,
            // a half disk at 270°, and empty again at 360°.
            if (angle <= 270) {
                maskRect.set(halfWidth - darkSize, halfHeight - lightSize, halfWidth + darkSize, halfHeight + lightSize);
                maskPath.addArc(maskRect, 90, 180);
            } else {
                maskRect.set(halfWidth - darkSize, halfHeight - lightSize, halfWidth + darkSize, halfHeight + lightSize);
                maskPath.addArc(maskRect, 90, -180);
            }
        }
        maskPath.close();

        return maskPath;
    }

    /**
     * One bitmap is reused for every redraw. Erasing it first keeps the previous shape from
     * showing under the new one.
     */
    private void updateBlurImage() {
        // Both are created in the constructor.
        if (maskBitmap == null || maskCanvas == null) {
            return;
        }

        final Path path = buildMaskPath(ratio, angle, maskBitmap.getWidth(), maskBitmap.getHeight());
        maskBitmap.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawPath(path, maskPaint);
        gpuImage.setImage(maskBitmap);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        super.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResumed() {
        super.onResume();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap size does not follow the view, so this only redraws and re-uploads the
        // current mask.
        updateBlurImage();
    }

    public void updateData(float ratio, float angle) {
        // An exact comparison with the last values skips redundant redraws. Both fields start at
        // 0, so a first call with (0, 0) draws nothing.
        if (this.ratio == ratio && this.angle == angle) {
            return;
        }

        MJLogger.d("moon", "angle: " + angle);

        this.ratio = ratio;
        this.angle = angle;
        updateBlurImage();
    }
}
