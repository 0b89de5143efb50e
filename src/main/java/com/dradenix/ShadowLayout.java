/*
 * Draws a soft drop shadow behind a LinearLayout's children. A transparent rectangle carrying a
 * shadow layer is painted in onDraw. After each layout, the rectangle and the right and bottom
 * padding are recomputed from the view size, so the children sit inside the rectangle and the
 * shadow falls into the padded strip. Blur radius, insets and offsets are fixed fields.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.tool.DeviceTool;

public class ShadowLayout extends LinearLayout {


	private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF shadowBounds = new RectF();

	private int shadowColor = Color.argb(25, 0, 0, 0);
	private float shadowRadius = 8f;
	private float horizontalInset = DeviceTool.dp2px(2);
	private float shadowDx = 0;
	private float shadowDy = DeviceTool.dp2px(4);

	public ShadowLayout(Context context) {
		this(context, null);
	}

	public ShadowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(attrs);
	}

	private void initPaint(AttributeSet attrs) {
		//关闭硬件加速，出发阴影效果
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//绘制内容
		setWillNotDraw(false);
		shadowPaint.setAntiAlias(true);
		// A transparent fill leaves only the shadow layer visible when the rectangle is drawn.
		shadowPaint.setColor(Color.TRANSPARENT);
		shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
	}

	/**
	 * Example, at a density where 2dp is 4px and 4dp is 8px, on a 300x200 view: the bounds become
	 * 0,0 to 296,188 and the padding becomes right 4, bottom 12. The 8px downward shadow then
	 * lands in the padded area.
	 */
	private void updateBounds() {
		float w = getWidth();
		float viewWidth = w - horizontalInset - shadowDx;
		float viewHeight = getHeight() - horizontalInset - shadowDy;
		shadowBounds.left = 0f;
		shadowBounds.top = 0f;
		shadowBounds.right = viewWidth;
		shadowBounds.bottom = viewHeight;
		// Each float inset is cast to int separately, so fractional pixel values round down in the
		// padding.
		setPadding(0, 0, (int) horizontalInset + (int) shadowDx, (int) horizontalInset + (int) shadowDy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(shadowBounds, shadowPaint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The bounds depend on the final size, so they are refreshed after layout, when getWidth
		// and getHeight hold real values.
		updateBounds();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	public void setShadowColor(int color) {
		// Only the shadow color changes here; the radius and offsets keep their field values.
		// invalidate schedules a redraw with the updated paint.
		shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
		invalidate();
	}
}
