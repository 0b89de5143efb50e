/*
 * Draws an animated AQI gauge: a ring whose colored stroke sweeps upward, a soft radial shadow arc
 * that opens around it from the bottom, a fill that rises from the bottom to a level-dependent
 * height, centered value and description text, and an optional dashed line marking a city average.
 * onSizeChanged derives all geometry and shaders, while setAQIValue and setAqiAverageInfo feed
 * calculateProjection. start, called directly or through postStartDelayed, runs one 0-to-1
 * animator whose frames update the arc, fill clip and ring gradient before redrawing. Low-end
 * devices get no animator and jump straight to the final frame.
 */
package com.dradenix.mjweather.aqi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class CircleShadowAnimateView extends View
{
	/**
	 * Full fill height in pixels, progressRatio times the diameter, set by calculateProjection.
	 */
	private int maxClipOffset; //最大剪切偏移量
	/**
	 * Height in pixels of the fill band visible above the circle's bottom; stays 0 until progress
	 * passes 0.5.
	 */
	private int fillClipOffset;

	private Paint strokePaint;//白色描边画笔
	private Paint progressStrokePaint;//进度描边画笔
	private Paint fillPaint;//填充画笔
	private Paint shadowPaint;//阴影画笔
	private RectF circleBounds;
	/**
	 * Square of side viewHeight centered on the view, so the shadow arc reaches the view's top and
	 * bottom edges.
	 */
	private RectF arcBounds;
	private RadialGradient shadowGradient;//阴影颜色
	/**
	 * Shadow arc angles in canvas degrees (0 at 3 o'clock, clockwise), set by updateArc: the arc
	 * starts at the bottom and opens symmetrically.
	 */
	private float arcStartAngle;
	private float arcSweepAngle;
	/**
	 * Top y of the 20dp fade band, which tracks the height of the arc's open ends.
	 */
	private float gradientTop;
	private float outerStopRatio;      //5dp占比例（外环）
	private float midStopRatio;        //灰色至白色间的渐变位置
	/**
	 * innerStopRatio mirrors outerStopRatio around midStopRatio, so the shadow peaks at mid and
	 * fades over equal distances inward and outward.
	 */
	private float innerStopRatio;      //5dp占比例（内环）
	private int ringPadding;
	private float[] gradientStops;
	/**
	 * Ring radius, half the height minus ringPadding; the ring is sized by height alone and
	 * centered horizontally.
	 */
	private int radius;
	private int centerX;
	private int centerY;

	/**
	 * When true, animator stays null and every draw path jumps straight to progress 1.
	 */
	private boolean lowEndDevice;

	private ValueAnimator animator;
	/**
	 * DST_IN paint whose transparent-to-white vertical gradient fades whatever lies under the 20dp
	 * band.
	 */
	private Paint clipPaint;

	/**
	 * currentColor feeds the shadow and fill shaders; targetColor is the level color from
	 * setAQIValue and is copied into currentColor before drawing.
	 */
	private CircleColor currentColor = CircleColor.WHITE;
	private CircleColor targetColor = CircleColor.GREEN;

	//中间文字的画笔
	private TextPaint valuePaint;
	//底部描述文字的画笔
	private TextPaint descPaint;

	//中间文字与下方space
	private int valueTextOffset;
	private String aqiValueText;
	private String aqiDesc;
	private int descTextOffset;

	private String aqiLevelDesc;
	/**
	 * descPaint is shared by two text lines, so descColor and levelColor are applied to it before
	 * each one is drawn.
	 */
	private int descColor;
	private int levelColor;

	//绘制下降线的paint
	private Paint dashPaint;                 //虚线的画笔
	private Paint dotPaint;                  //实心点的画笔
	private Paint subTextPaint;              // 文本画笔
	private Path linePath;                   //下降线的path
	private int lineExtra;                   //多线部分
	private int dashGap;                     //虚线间距
	private int dashLength;                  //实践长度
	private int textPadding;                 //文本与线的间距
	private String averageInfo;              //平均值信息
	/**
	 * Set by calculateProjection; anchor for the dot and the two label lines.
	 */
	private float lineEndX;
	private float lineY;
	private float textGap;                   //文本分隔高度
	private int averageAqi;                  //全市平均数
	private boolean showProgressLine;        //是否显示进度线
	/**
	 * Fraction of the diameter the fill reaches, chosen by level in setAQIValue.
	 */
	private float progressRatio;             //进度百分比
	private int viewHeight;
	private int viewWidth;
	private int aqiValue;                    //数值
	private Paint borderPaint;               //画笔

	public CircleShadowAnimateView(Context context)
	{
		super(context);
		// Every constructor ends in initPaints, which runs before any size is known, so shaders
		// are only built later in onSizeChanged.
		initPaints(context);
	}

	public CircleShadowAnimateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints(context);
	}

	public CircleShadowAnimateView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	/**
	 * Sets currentColor to core before rebuilding shadow and fill, so those two use core; callers
	 * then overwrite currentColor and rebuild with the target color. Shader rebuilds do nothing
	 * until the view has a size.
	 */
	private void applyColors(CircleColor core, CircleColor progress)
	{
		updateCircleGradient(core, strokePaint);
		updateCircleGradient(progress, progressStrokePaint);
		currentColor = core;
		updateShadowGradient();
		updateFillGradient();
	}

	/**
	 * Rounds to the nearest pixel: 5dp at density 2.75 is 13.75, plus 0.5 is 14.25, cast to 14.
	 */
	private int dp2px(Context context, float dp)
	{
		Resources r = context.getResources();
		return (int) (dp * r.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 绘制空气质量相关的文案
	 */
	private void drawContent(Canvas canvas)
	{
		// aqiLevelDesc is measured here as well, so it must also be set by the time both of these
		// are.
		if (!TextUtils.isEmpty(aqiDesc) && !TextUtils.isEmpty(aqiValueText))
		{
			int valueLen = (int) valuePaint.measureText(aqiValueText);
			int descLen = (int) descPaint.measureText(aqiLevelDesc);
			int startX = ((getWidth() - valueLen) >> 1);
			int startX2 = ((getWidth() - descLen) >> 1);
			// The shift binds after the subtraction: (height - valueTextOffset)/2 is the baseline
			// that centers the value vertically, because valueTextOffset is negative. Subtracting
			// the negative descTextOffset then pushes it down by the description's height.
			canvas.drawText(aqiValueText, startX, (getHeight() - valueTextOffset >> 1) - descTextOffset, valuePaint);

			descPaint.setColor(levelColor);
			// Level description baseline sits below the center by the value font's ascent.
			canvas.drawText(aqiLevelDesc, startX2, getHeight() / 2 - valuePaint.ascent(), descPaint);

			float len = descPaint.measureText(aqiDesc);
			float descX = (getWidth() - len) / 2;
			// Baseline above the center by half the value height plus half the description height,
			// placing aqiDesc above the number.
			int descY = (getHeight() - Math.abs(valueTextOffset)) / 2 - Math.abs(descTextOffset) / 2;
			descPaint.setColor(descColor);
			canvas.drawText(aqiDesc, descX, descY, descPaint);
		}
		//绘制下降线
		if (showProgressLine && !TextUtils.isEmpty(averageInfo))
		{
			// linePath is built by calculateProjection only while showProgressLine is true, so the
			// flag must be set before the last value, average or size change.
			canvas.drawPath(linePath, dashPaint);
			ISettingAPI iSettingAPI = APIManager.getLocal(ISettingAPI.class);
			if(iSettingAPI != null && MJLogger.isDevelopMode() && iSettingAPI.isDevelopMod()){
				Path path = new Path();
				path.moveTo(centerX -radius,centerY);
				path.lineTo(centerX + radius,centerY);
				dashPaint.setAlpha(255);
				dashPaint.setColor(0xffff0000);
				canvas.drawPath(path,dashPaint);
			}
			//绘制白点
			float cx = lineEndX + dashLength;
			float cy = lineY;
			// The dot sits one dashLength past the line's end, with radius dashLength.
			canvas.drawCircle(cx, cy, dashLength, dotPaint);
			// setAqiAverageInfo joins label and value with '#', giving two parts; textGap is
			// negative, so the label lands above the line and the value below it.
			String[] strings = averageInfo.split("#");
			float x = lineEndX + dashLength + textPadding;
			canvas.drawText(strings[0], x, cy + textPadding + textGap, subTextPaint);
			canvas.drawText(strings[1], x, cy + dashLength - textGap, subTextPaint);
		}
	}

	private void initPaints(final Context context)
	{
		lowEndDevice = DeviceTool.isLowEndDevice();
		int strokeWidth = dp2px(context, 4);
		ringPadding = dp2px(context, 20);
		showProgressLine = false;
		dashGap = dp2px(context, 1);                                  //虚线间距
		dashLength = dp2px(context, 2);                               //虚线长度
		textPadding = dp2px(context, 4);
		lineExtra = dp2px(context, 16);

		circleBounds = new RectF();
		arcBounds = new RectF();

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		// Copies the stroke setup; the two ring paints differ only in the shaders assigned later.
		progressStrokePaint = new Paint(strokePaint);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setDither(true);
		fillPaint.setStyle(Paint.Style.FILL);
		shadowPaint = new Paint(fillPaint);

		//阴影颜色（标准色）
		shadowPaint.setAlpha((int) (255 * 0.3));

		//描述颜色（标准色）
		descColor = 0x80ffffff;
		//AQI等级颜色
		levelColor = 0xffffffff;

		dashPaint = new Paint();
		dashPaint.reset();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(1);
		dashPaint.setColor(0xCCFFFFFF);
		dashPaint.setAntiAlias(true);
		// Pattern of dashLength on and dashGap off, starting 1px into the pattern.
		PathEffect p = new DashPathEffect(new float[]{dashLength, dashGap}, 1);
		dashPaint.setPathEffect(p);

		//虚线下一个点的画笔和文本画笔
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(0x80ffffff);
		dotPaint.setStrokeWidth(dashLength);

		subTextPaint = new TextPaint();
		subTextPaint.setColor(Utils.getColor(R.color.white_50p));
		subTextPaint.setColor(Utils.getColor(R.color.white_50p));
		subTextPaint.setTextSize(dp2px(context, lowEndDevice ? 11 : 13));
		subTextPaint.setAntiAlias(true);
		// descent plus ascent is negative, roughly minus the font height; used to offset the two
		// label lines from the dashed line.
		textGap = subTextPaint.descent() + subTextPaint.ascent();

		//底部描述性文 “最差”，“一般”等等
		descPaint = new TextPaint();
		descPaint.setColor(descColor);
		descPaint.setTextSize(dp2px(context, 16));
		descPaint.setAntiAlias(true);
		float dOffset = descPaint.descent() + descPaint.ascent();
		descTextOffset = (int) dOffset;

		//中间文字
		valuePaint = new TextPaint();
		valuePaint.setColor(0xffffffff);
		valuePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.x58));
		valuePaint.setAntiAlias(true);
		// Like descTextOffset, negative because ascent is negative and larger than descent.
		float offset = valuePaint.descent() + valuePaint.ascent();
		valueTextOffset = (int) offset;

		// Low-end devices never create the animator; start checks the same flag before touching
		// it.
		if (!lowEndDevice)
		{
			// One pass from 0 to 1 over 1450ms after a 200ms delay, accelerating as it goes.
			animator = ValueAnimator.ofFloat(0, 1).setDuration(1450);
			animator.setStartDelay(200);
			animator.setInterpolator(new AccelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					// Arc, fill clip and ring gradient all advance from the same progress, then a
					// redraw is scheduled for the next display frame.
					float progress = (Float) animation.getAnimatedValue();
					updateArc(progress);
					updateClipOffset(progress);
					updateProgressGradient(progress);
					ViewCompat.postInvalidateOnAnimation(CircleShadowAnimateView.this);
				}
			});
		}

		//进度线部分
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(dashLength);

		gradientStops = new float[]{0.0f, 0.33f, 0.66f, 1.0f};
		int[] colors = new int[gradientStops.length];
		clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the pixels already drawn only in proportion to the source gradient's alpha.
		clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	private void updateCircleGradient(CircleColor color, Paint paint)
	{
		if (viewWidth > 0 && viewHeight > 0)
		{
			// Spans the circle from top to bottom; for WHITE both colors match, giving an even
			// translucent ring.
			LinearGradient empty = new LinearGradient(0, centerY - radius, 0, centerY + radius, color.getCircleColors(),
					                                         color.getCircleColorControls(), Shader.TileMode.CLAMP);
			paint.setShader(empty);
		}
	}

	private void updateFillGradient()
	{
		if (viewWidth > 0 && viewHeight > 0)
		{
			// Spans only the visible fill band, from its top edge to the circle's bottom, so it
			// must be rebuilt whenever fillClipOffset changes.
			LinearGradient fillGradient = new LinearGradient(0, centerY + radius - fillClipOffset, 0, centerY + radius,
					                                                currentColor.getFillColors(), currentColor.getFillColorControls(), Shader.TileMode.CLAMP);
			fillPaint.setShader(fillGradient);
		}
	}

	//更新阴影Shader
	private void updateShadowGradient()
	{
		if (viewWidth > 0 && viewHeight > 0)
		{
			int transparent = currentColor.getShadowColorTransparent();
			// Gradient radius is centerY; the inner color peaks at midStopRatio, 5dp inside the
			// ring, and is transparent at both other stops.
			shadowGradient = new RadialGradient(centerX, centerY, centerY, new int[]{transparent, transparent,
					                                                                        currentColor.getInnerColor(), transparent, transparent}, new float[]{0, innerStopRatio, midStopRatio,
					                                                                                                                                                    outerStopRatio, 1f}, Shader.TileMode.CLAMP);
			shadowPaint.setShader(shadowGradient);
		}
	}

	//更新弧
	private void updateArc(float progress)
	{
		// The arc opens from the bottom by 180*progress on each side, so the sweep works out to
		// 360*progress: progress 0.5 gives start 0° and sweep 180°, the lower half.
		float sweepAngle = 180 * progress;
		arcStartAngle = 90 - sweepAngle;
		arcSweepAngle = 90 + sweepAngle - arcStartAngle;
		double sin = -Math.sin(Math.toRadians(arcStartAngle));
		// ratio is how far the arc's ends have risen, 0 at the bottom to 1 at the top: at progress
		// 0.5 the start is 0°, sin 0, ratio 0.5, so boundTop lands on centerY.
		double ratio = (sin + 1) / 2;
		float boundTop = (float) (centerY + radius + ringPadding - (radius + ringPadding) * 2 * ratio);
		gradientTop = boundTop;
		// Transparent at boundTop and opaque 20dp below, so onDraw softens the arc's leading edge.
		LinearGradient clipGradient = new LinearGradient(centerX - radius - ringPadding, boundTop, centerX - radius - ringPadding, boundTop + dp2px(getContext(), 20),
				                                                new int[]{Color.TRANSPARENT, Color.WHITE}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
		clipPaint.setShader(clipGradient);
	}

	//更新进度颜色
	private void updateProgressGradient(float progress)
	{
		// The gradient is four radii tall and slides up by 4r*progress. At 0 it begins at the
		// circle's bottom, so CLAMP paints the whole ring in the first color; at 1 it spans
		// centerY-3r to centerY+r, so the ring shows stops 0.5 to 1.
		int offset = (int) (radius * 4 * progress);
		LinearGradient progressGradient = new LinearGradient(0, centerY + radius - offset, 0, centerY + radius + radius * 4 - offset,
				                                                    targetColor.getCircleColors(), targetColor.getCircleColorControls(), Shader.TileMode.CLAMP);
		progressStrokePaint.setShader(progressGradient);
	}

	//更新剪切偏移
	private void updateClipOffset(float progress)
	{
		// The fill stays hidden for the first half and then rises linearly: progress 0.75 gives p
		// 0.5, half of maxClipOffset.
		float p = progress < 0.5 ? 0 : progress * 2 - 1;
		fillClipOffset = (int) (maxClipOffset * p);
		updateFillGradient();
	}

	//计算下降线的位置
	public void calculateProjection()
	{
		//填充满圆比例
		maxClipOffset = (int) (progressRatio * radius * 2);
		//未显示全市平均时
		if (!showProgressLine)
		{
			// Without the line only maxClipOffset is needed; before layout radius is 0, so this is
			// recomputed in onSizeChanged.
			return;
		}
		//差值
		float distance = Math.abs(averageAqi - aqiValue);
		//当前得分：总得分
		float ratio = 0;

		// ratio is the line's height as a fraction of the diameter: an average above the value
		// adds half its share of the range up to 500, one below removes half its share of the
		// value. Value 100, average 300 gives 200/400, ratio 0.75; value 200, average 100 gives
		// 100/200, ratio 0.25.
		if (averageAqi > aqiValue)
		{
			//新增部分占原圆的比例
			float percent = distance / (500 - aqiValue);
			//最终偏移量
			float offset = radius + percent * radius;
			//总得分
			ratio = offset / (radius * 2);
		}
		else if (averageAqi == aqiValue)
		{
			//总得分等于半个圆
			ratio = radius / (float) (radius * 2);
		}
		else
		{
			//百分比
			float percent = distance / aqiValue;
			//补集偏移量
			float offset = percent * radius;
			//剩余偏移量
			float dis = radius - offset;
			//总得分
			ratio = dis / (radius * 2);
		}

		// Clamped to 0.1..0.9 so the line never shrinks to the circle's top or bottom point;
		// averages of exactly 0 or 500 pin to these limits.
		if (ratio <= 0.1f || averageAqi == 0)
		{
			ratio = 0.1f;
		}
		if (ratio >= 0.9f || averageAqi == 500)
		{
			ratio = 0.9f;
		}

		// v is the height above the circle's bottom, and the chord there has half-length
		// r*sin(acos((r-v)/r)). Ratio 0.75 gives v 1.5r, cos -0.5, angle 120°, sin about 0.866, so
		// the line spans ±0.866r around centerX at centerY-0.5r.
		float v = ratio * radius * 2;
		float cosValue = (radius - v) / radius;
		double circleAngle = (float) (Math.acos(cosValue) * 180 / Math.PI);
		double sinValue = Math.sin(circleAngle * Math.PI / 180);
		float lineStartX = (float) (centerX - radius * sinValue);
		linePath = new Path();
		// The line extends lineExtra past the chord's right edge, where the dot and text go.
		lineEndX = (float) (lineStartX + radius * sinValue * 2) + lineExtra;
		lineY = centerY + (radius - v);
		linePath.moveTo(lineStartX, lineY);
		linePath.lineTo(lineEndX, lineY);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing draws before the first size, because geometry and shaders are only built in
		// onSizeChanged.
		if (viewWidth > 0 && viewHeight > 0)
		{
			// Layer order: shadow arc, its fade band, the clipped fill, the base ring, the
			// progress ring, then the text on top.
			canvas.drawArc(arcBounds, arcStartAngle, arcSweepAngle, false, shadowPaint);
			canvas.save();
			canvas.clipRect(centerX - radius - ringPadding, gradientTop, centerX + radius + ringPadding, gradientTop + dp2px(getContext(), 20));
			canvas.drawRect(centerX - radius - ringPadding, gradientTop, centerX + radius + ringPadding, gradientTop + dp2px(getContext(), 20), clipPaint);
			canvas.restore();
			int layerId = canvas.save();
			// Limits the fill to the bottom fillClipOffset pixels of the circle, so it appears to
			// rise as the offset grows.
			canvas.clipRect(centerX - radius, centerY + radius - fillClipOffset, centerX + radius, centerY + radius);
			canvas.drawCircle(centerX, centerY, radius, fillPaint);
			canvas.restoreToCount(layerId);
			canvas.drawCircle(centerX, centerY, radius, strokePaint);
			canvas.drawCircle(centerX, centerY, radius, progressStrokePaint);
			drawContent(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		centerX = w >> 1;
		centerY = h >> 1;
		// Leaves ringPadding inside half the height for the shadow around the ring.
		radius = h / 2 - ringPadding;
		circleBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		arcBounds.set(centerX - centerY, 0, centerX + centerY, viewHeight);

		float offset = radius - dp2px(getContext(), 5);
		midStopRatio = offset / centerY;
		// radius + ringPadding equals centerY, so this is 1 and the shadow fades out at the view's
		// top and bottom.
		outerStopRatio = (float) (radius + ringPadding) / centerY;
		innerStopRatio = midStopRatio - (outerStopRatio - midStopRatio);
		// Low-end shows the target colors on the progress ring at once; otherwise both rings start
		// white for the animation to color.
		if (lowEndDevice)
		{
			applyColors(CircleColor.WHITE, targetColor);
		}
		else
		{
			applyColors(CircleColor.WHITE, CircleColor.WHITE);
		}
		// Shadow and fill use the target color from the start; only the rings begin white.
		currentColor = targetColor;

		calculateProjection();
		updateShadowGradient();
		updateFillGradient();
		if (lowEndDevice)
		{
			updateArc(1);
			updateClipOffset(1);
			updateProgressGradient(1);
			invalidate();
		}
	}

	//设置开始执行的时间
	public void postStartDelayed(long delay)
	{
		// Runs start after delay milliseconds through the view's message queue.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				start();
			}
		}, delay);
	}

	//设置AQI的描述
	public void setAQIDesc(String aqiDesc)
	{
		this.aqiDesc = aqiDesc;
	}

	//设置AQI描述（良优等）
	public void setAQILevelDesc(String aqiLevelDesc)
	{
		this.aqiLevelDesc = aqiLevelDesc;
	}

	//设置AQI数值
	public void setAQIValue(final int aqi, final int level)
	{
		aqiValue = aqi;
		if (aqi == 0)
		{
			// AQI 0 shows a placeholder string instead of the number.
			aqiValueText = getResources().getString(R.string.data_null_info);
		}
		else
		{
			aqiValueText = String.valueOf(aqi);
		}

		// Levels outside 1..6 keep these level-1 values.
		progressRatio = 0.3219512f;
		targetColor = CircleColor.GREEN;
		switch (level)
		{
		case 1:
			progressRatio = 0.3219512f;
			targetColor = CircleColor.GREEN;
			break;

		case 2:
			progressRatio = 0.42439026f;
			targetColor = CircleColor.YELLOW;
			break;

		case 3:
			progressRatio = 0.53170735f;
			targetColor = CircleColor.ORANGE;
			break;

		case 4:
			progressRatio = 0.66341466f;
			targetColor = CircleColor.PINK;
			break;

		case 5:
			progressRatio = 0.8292683f;
			targetColor = CircleColor.PURPLE;
			break;

		case 6:
			progressRatio = 1f;
			targetColor = CircleColor.RED;
			break;
		}

		// Recomputes the fill height; targetColor only shows after the next start or size change.
		calculateProjection();
	}

	//下降线对应的文字
	public void setAqiAverageInfo(int average, String aqiLevelName)
	{
		averageAqi = average;
		averageInfo = "全市平均" + "#" + average + aqiLevelName;
		calculateProjection();
	}

	//设置是否显示进度
	public void setShowProgressLine(boolean showProgressLine)
	{
		// The line is not recomputed here, so call this before setAQIValue or setAqiAverageInfo.
		this.showProgressLine = showProgressLine;
	}

	//开始绘制
	public void start()
	{
		if (!lowEndDevice)
		{
			// Restarts from scratch: any running pass is canceled, the rings go back to white, and
			// shadow and fill switch to the target color before the animator starts.
			animator.cancel();
			applyColors(CircleColor.WHITE, CircleColor.WHITE);
			currentColor = targetColor;
			updateShadowGradient();
			updateFillGradient();
			animator.start();
		}
		else
		{
			updateArc(1);
			updateClipOffset(1);
			updateProgressGradient(1);
			invalidate();
		}
	}

	/**
	 * Each level's palette holds ring gradient colors and stops, fill colors and stops, the
	 * shadow's peak color and its transparent counterpart. Colored rings begin with WHITE's
	 * translucent white and hold color from stop 0.5, the part updateProgressGradient slides over
	 * the ring.
	 */
	private enum CircleColor
	{
		WHITE(new int[]{0x32ffffff, 0x32ffffff}, new float[]{0, 1f}, new int[]{0x00000000, 0x00000000}, new float[]{0, 1f}, 0x00000000, 0x00000000),
		GREEN(new int[]{0x32ffffff, 0xCC0AC188, 0xCC1CC69E, 0xCC65CCE8, 0xCC97FFAE}, new float[]{0, 0.5f, 2 / 3f, 5 / 6f, 1f},
				      new int[]{0x0057C694, 0x8000C881}, new float[]{0f, 1}, 0x80217862, 0x00217862),
		YELLOW(new int[]{0x32ffffff, 0xFFDC7F15, 0xFFE3A20E, 0xFFE9AE2C, 0xFFE9D650}, new float[]{0, 0.5f, 2 / 3f, 5 / 6f, 1f}, new int[]{0x00F0BD41, 0x80CBA24F}, new float[]{0f, 1}, 0x47AB7903, 0x00AB7903),
		ORANGE(new int[]{0x32ffffff, 0xFFD76E23, 0xFFD66E0C, 0xFFF08F23, 0xFFF8C346}, new float[]{0, 0.5f, 2 / 3f, 5 / 6f, 1f}, new int[]{0x00F7B867, 0x80D0711D}, new float[]{0f, 1}, 0x80762500, 0x00762500),
		PINK(new int[]{0x32ffffff, 0xFFDA4C33, 0xFFD45755, 0xFFD45858, 0xFFEAA26A}, new float[]{0, 0.5f, 2 / 3f, 5 / 6f, 1f}, new int[]{0x00AE1952, 0x80B44933}, new float[]{0f, 1}, 0x80B6245B, 0x00B6245B),
		PURPLE(new int[]{0x32ffffff, 0xFF795BA3, 0xFFA14DC7, 0xFF874EC2, 0xFF8978D6}, new float[]{0, 0.5f, 2 / 3f, 5 / 6f, 1f}, new int[]{0x006B348F, 0x80644EC5}, new float[]{0f, 1}, 0x80AC33A9, 0x00AC33A9),
		RED(new int[]{0x32ffffff, 0xFF7E0F4F, 0xFFA41968, 0xFFA12953, 0xFFCE4C4C}, new float[]{0, 0.5f, 2 / 3f, 5 / 6f, 1f}, new int[]{0x008F344A, 0x80BB3B3B}, new float[]{0f, 1}, 0x80AC33A9, 0x00AC33A9);

		private int[] mCircleColors;                 //圆环渐变颜色
		private float[] mCircleColorControls;        //圆环渐变位置
		private int[] mFillColors;                   //内容渐变色
		private float[] mFillColorControls;          //内容渐变位置
		private int mShadowColor;                    //内部阴影色板
		private int mShadowColorTransparent;         //最透色（外部阴影色板）

		CircleColor(int[] circleColors, float[] circleColorControls, int[] fillColors, float[] fillColorControls,
				           int shadowColor, int shadowColorTransparent)
		{
			mCircleColors = circleColors;
			mCircleColorControls = circleColorControls;
			mFillColors = fillColors;
			mFillColorControls = fillColorControls;
			mShadowColor = shadowColor;
			mShadowColorTransparent = shadowColorTransparent;
		}

		float[] getCircleColorControls()
		{
			return mCircleColorControls;
		}

		int[] getCircleColors()
		{
			return mCircleColors;
		}

		float[] getFillColorControls()
		{
			return mFillColorControls;
		}

		int[] getFillColors()
		{
			return mFillColors;
		}

		int getInnerColor()
		{
			return mShadowColor;
		}

		int getShadowColorTransparent()
		{
			return mShadowColorTransparent;
		}
	}
}
