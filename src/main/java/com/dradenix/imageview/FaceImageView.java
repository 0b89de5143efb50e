/*
 * Avatar view that replaces ImageView's normal drawing with its own layers: a circular crop of the
 * current bitmap, an optional ring border, an optional VIP badge at the top-left and an optional
 * certificate badge near the bottom-right. onMeasure fits a 38:46 content box into the measured
 * size, anchored at the top-left, and derives every size and the avatar centre from the box width;
 * the draw methods only read those fields. Setters change the border, badge visibility or
 * certificate type and then invalidate. Border thickness also forces a new measure, because the
 * geometry depends on it.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.widget.R;

/**
 * 注意，该类只支持固定宽高比的图片，否则绘制不理想
 */
public class FaceImageView extends ImageView {
    private float contentWidth;
    private float contentHeight;
    private float avatarSize;
    private float avatarRadius;
    private float certificateSize;
    private float vipSize;
    private float centerX;
    private float centerY;

    private int borderThickness = 0;
    private int borderColor = Color.WHITE;

    private int vipResId = R.drawable.ic_comment_vip_sign;
    /**
     * R.drawable.transparent means no certificate: onDraw skips drawCertificate while this id
     * holds.
     */
    private int certificateResId = R.drawable.transparent;

    private boolean showVip = false;

    private Paint avatarPaint;
    private Paint borderPaint;

    private Path borderPath;

    private Matrix avatarMatrix;
    private Matrix vipMatrix;
    private Matrix certificateMatrix;

    public FaceImageView(Context context) {
        this(context, null);
    }

    public FaceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The ring's path radius sits half a thickness outside the avatar, so a stroke of
     * borderThickness covers exactly avatarRadius to avatarRadius + borderThickness. With
     * thickness 4 and avatarRadius 32, the stroke spans 32 to 36.
     */
    private void drawBorder(Canvas canvas) {
        // Path and Paint are created once and reused; only stroke width and colour are reapplied
        // on each draw, so setter changes take effect.
        if (borderPath == null) {
            borderPath = new Path();
        }
        borderPath.reset();
        borderPath.addCircle(centerX, centerY, avatarRadius + borderThickness * 0.5f, Path.Direction.CW);

        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setFilterBitmap(true);
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setColor(borderColor);
        canvas.drawPath(borderPath, borderPaint);
    }

    /**
     * Only a BitmapDrawable resource is drawn; any other kind is skipped. The bitmap's shorter
     * side is scaled to certificateSize, and its top-left sits 1.15 badge sizes in from the box's
     * right and bottom edges. With a 76 by 92 box, the size is 19 and the badge starts near
     * (54.15, 70.15).
     */
    private void drawCertificate(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(certificateResId);
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            return;
        }

        if (certificateMatrix == null) {
            certificateMatrix = new Matrix();
        }
        float scale = certificateSize / Math.min(bitmap.getWidth(), bitmap.getHeight());
        certificateMatrix.setScale(scale, scale);
        certificateMatrix.postTranslate(contentWidth - certificateSize * 1.15f, contentHeight - certificateSize * 1.15f);
        canvas.drawBitmap(bitmap, certificateMatrix, null);
    }

    /**
     * Draws nothing unless the drawable is a BitmapDrawable. Scaling the shorter side to
     * avatarSize and moving the bitmap to the avatar square's top-left lets the shader cover that
     * square, and drawCircle cuts it to a circle. Any excess on the longer side runs past the
     * square's right or bottom edge and falls outside the circle.
     */
    private void drawAvatar(Canvas canvas) {
        Drawable lastBitmapDrawable = getDrawable();
        Bitmap lastBitmap = null;
        if (lastBitmapDrawable instanceof BitmapDrawable) {
            lastBitmap = ((BitmapDrawable) lastBitmapDrawable).getBitmap();
        }
        if (lastBitmap == null) {
            return;
        }

        if (avatarPaint == null) {
            avatarPaint = new Paint();
            avatarPaint.setAntiAlias(true);
        }

        if (avatarMatrix == null) {
            avatarMatrix = new Matrix();
        }
        float scale = avatarSize / Math.min(lastBitmap.getWidth(), lastBitmap.getHeight());
        avatarMatrix.setScale(scale, scale);
        avatarMatrix.postTranslate(contentWidth - borderThickness - avatarSize, contentHeight - borderThickness - avatarSize);
        BitmapShader bitmapShader = new BitmapShader(lastBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(avatarMatrix);
        avatarPaint.setShader(bitmapShader);
        canvas.drawCircle(centerX, centerY, avatarRadius, avatarPaint);
    }

    /**
     * The VIP bitmap is scaled by its width alone to vipSize and drawn at the view origin without
     * translation, so it overlaps the avatar's top-left.
     */
    private void drawVip(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(vipResId);
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            return;
        }

        if (vipMatrix == null) {
            vipMatrix = new Matrix();
        }
        float scale = vipSize / bitmap.getWidth();
        vipMatrix.setScale(scale, scale);
        canvas.drawBitmap(bitmap, vipMatrix, null);
    }

    /**
     * Only border thickness, border colour and the VIP image come from XML; the certificate is set
     * only through the setters.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.face);
        borderThickness = array.getDimensionPixelSize(R.styleable.face_border_thickness, 0);
        borderColor = array.getColor(R.styleable.face_border_color, Color.WHITE);
        vipResId = array.getResourceId(R.styleable.face_vip_res, R.drawable.ic_comment_vip_sign);
        array.recycle();
    }

    /**
     * 图层从下到上：头像、边框、VIP、江湖地位
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the avatar from drawAvatar is the only image shown. A
        // non-bitmap drawable leaves the avatar area blank.
        drawAvatar(canvas);
        if (borderThickness > 0) {
            drawBorder(canvas);
        }
        if (showVip) {
            drawVip(canvas);
        }
        if (certificateResId != R.drawable.transparent) {
            drawCertificate(canvas);
        }
    }

    /**
     * Keeps the measured size ImageView chose and only updates the layout fields. If the view is
     * relatively wider than 38:46, the height bounds the box; otherwise the width does. For
     * example, 76 by 100 gives a 76 by 92 box, and with no border that yields avatarSize 72,
     * radius 36, centre (40, 56), VIP size 36 and certificate size 19. Any leftover space to the
     * right or below stays empty.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();

        // 内容区域宽高比固定为 38:46
        float whRatio = w / h;
        float originWHRatio = 38f / 46f;
        if (whRatio > originWHRatio) {
            contentHeight = h;
            contentWidth = contentHeight / 46f * 38;
        } else {
            contentWidth = w;
            contentHeight = contentWidth / 38f * 46;
        }

        // Both sides of the border are subtracted, so avatar plus ring still span 36/38 of the box
        // width. The centre then puts the ring's outer edge on the box's right and bottom edges:
        // thickness 4 in a 76-wide box gives avatarSize 64 and centerX 40, with the outer edge at
        // 76.
        avatarSize = contentWidth / 38f * 36 - 2 * borderThickness;
        avatarRadius = avatarSize / 2.0f;

        certificateSize = contentWidth / 38f * 9.5f;
        vipSize = contentWidth / 38f * 18f;

        // 如果设置了大于0的border thickness，实际显示布局为：头像占满格子，边框框住头像，认证图标切边框，VIP切边框
        // 如果设置了等于0的border thickness，实际显示布局为：头像占格子，认证切头像，VIP切头像
        centerX = contentWidth - borderThickness - avatarRadius;
        centerY = contentHeight - borderThickness - avatarRadius;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /**
     * requestLayout is needed because onMeasure derives avatarSize and the centre from the
     * thickness; invalidate alone would redraw with stale geometry.
     */
    public void setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
        requestLayout();
        invalidate();
    }

    /**
     * Types 1 and 2 select the two certificate icons; any other value clears the certificate.
     */
    public void setCertificateType(int type) {
        if (type == 1) {
            certificateResId = R.drawable.icon_persion_certificate;
        } else if (type == 2) {
            certificateResId = R.drawable.iocn_offical_certificate;
        } else {
            certificateResId = R.drawable.transparent;
        }
        invalidate();
    }

    public void showVip(boolean show) {
        showVip = show;
        invalidate();
    }

    /**
     * Applies the same mapping as setCertificateType together with the VIP flag, using a single
     * invalidate.
     */
    public void showVipAndCertificate(boolean showVip, int type) {
        this.showVip = showVip;
        if (type == 1) {
            certificateResId = R.drawable.icon_persion_certificate;
        } else if (type == 2) {
            certificateResId = R.drawable.iocn_offical_certificate;
        } else {
            certificateResId = R.drawable.transparent;
        }
        invalidate();
    }
}
