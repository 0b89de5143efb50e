/*
 * An ImageView that draws a sun bitmap centred in its bounds and spins it while animating.
 * startAnimation and clearAnimation are overridden to toggle a flag and ignore the Animation
 * passed in; each animating onDraw advances the angle by 4 degrees and invalidates again, which
 * keeps the spin going. The bitmap is the blue drawable by default and the white one after
 * setWhitePicture; it is reloaded lazily whenever it is null or recycled.
 */
package com.dradenix.pulltorefresh;

import com.dradenix.tool.BitmapTool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.widget.R;

/**
 *下拉刷新控件-太阳
 */

public class SunLoadImageView extends ImageView {
	private boolean animating = false;
	private float rotateAngle = 0;
	private Bitmap bitmap = null;
	private boolean whitePicture = false;
	private final Matrix matrix = new Matrix();
	private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint paint;

	public SunLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SunLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SunLoadImageView(Context context) {
		super(context);
		init();
	}

	private void loadBitmap() {
		if (whitePicture) {// 判断是白色还是蓝色
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_loading);
			}
		} else {
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_loading_blue);
			}
		}
	}

	private void init() {
		loadBitmap();
		paint = new Paint();
		paint.setAntiAlias(true);
		// Sizes the view to the bitmap using RelativeLayout params, so the first bitmap must load
		// here.
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				bitmap.getWidth(),
				bitmap.getHeight()));
	}

	@Override
	public void clearAnimation() {
		animating = false;
		invalidate();
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		BitmapTool.recycledBitmap(bitmap);
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reloads the bitmap if destroyDrawingCache recycled it.
		loadBitmap();
		canvas.setDrawFilter(drawFilter);
		canvas.translate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2);

		if (animating) {
			if (rotateAngle >= 360.0F) {
				rotateAngle %= 360.0F;
			}
			matrix.setRotate(rotateAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
			rotateAngle += 4.0F;
			invalidate();
		} else {
			// The matrix keeps its last rotation, so a stopped sun stays at the angle it reached.
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	/**
	 * 设置透明度
	 */
	public void setPaintAlpha(float paintAlpha, boolean invalite) {
		// Values above 1 are clamped, so 0.5 gives alpha 127 and 2 gives 255.
		paintAlpha = Math.min(paintAlpha, 1f);
		paint.setAlpha((int) (paintAlpha * 255));
		if (invalite) {
			invalidate();
		}
	}

	public void setWhitePicture() {
		whitePicture = true;
		// Recycles the blue bitmap so loadBitmap decodes the white drawable in its place.
		BitmapTool.recycledBitmap(bitmap);
		bitmap = null;
		loadBitmap();
	}

	@Override
	public void startAnimation(Animation animation) {
		animating = true;
		invalidate();
	}

}
