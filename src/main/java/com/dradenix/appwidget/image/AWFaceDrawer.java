/*
 * Renders a skinned widget face into one offscreen bitmap and hands it to the remote views.
 * setSkinInfo sizes the buffer. updateView then fetches the current area's weather and validates
 * it, showing a message if validation fails. Otherwise it draws pictures and then text onto the
 * buffer, writes the buffer as a PNG to the app file named by the remote views, clears it and
 * calls showFace. Subclasses supply the background, refresh, location, divider and AM/PM drawing.
 * The skin info and buffer are shared state, guarded by one lock in setSkinInfo and updateView.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinInfo.DrawPicture;
import com.dradenix.appwidget.skin.SkinInfo.DrawText;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class AWFaceDrawer {
	/**
	 * Held by both setSkinInfo and updateView, so the skin and buffer cannot be swapped while a
	 * face is being drawn.
	 */
	private final Object lock =new Object();

	protected SkinInfo mSkinInfo;
	protected ImageRemoteViews mRemoteViews;
	protected Bitmap mDrawBuffer;
	protected AWFaceDrawer(ImageRemoteViews remoteViews) {
		mRemoteViews = remoteViews;
	}

	public void setRemoteViews(ImageRemoteViews remoteViews) {
		mRemoteViews = remoteViews;
	}
	
	/**
	 * Checks in a fixed order (area, then weather, then skin) and shows the message for the first
	 * missing one; true only when all three are present.
	 */
	protected boolean checkData(Context context, Weather widgetWeather) {
		boolean result = false;
		AreaInfo areaInfo = MJAreaManager.getCurrentArea();
		if (null == areaInfo) {
			mRemoteViews.showMessage(context.getString(R.string.widget_add_city));
		}
		else if (null == widgetWeather) {
			mRemoteViews.showMessage(context.getString(R.string.loading_skin_firsttime));
		}
		else if (null == mSkinInfo) {
			mRemoteViews.showMessage(context.getString(R.string.skin_not_support));
		}
		else {
			result = true;
		}

		return result;
	}

	protected abstract void drawDivLine(Context context, Canvas canvas, DrawPicture drawPicture);

	/**
	 * A null skin leaves the existing buffer untouched; a non-null one reuses or rebuilds it to
	 * the new canvas size.
	 */
	public void setSkinInfo(SkinInfo skinInfo) {
		synchronized (lock) {
			mSkinInfo = skinInfo;
			if (null != mSkinInfo) {
				mDrawBuffer = obtainDrawBuffer();
			}
		}
	}

	/**
	 * Needs mSkinInfo non-null. A live buffer of matching size is cleared to transparent and
	 * reused. Otherwise any live buffer is recycled and a new ARGB_8888 one is allocated at 4
	 * bytes per pixel, e.g. a 400×200 canvas takes 320,000 bytes.
	 */
	private Bitmap obtainDrawBuffer() {
		if (mDrawBuffer != null && !mDrawBuffer.isRecycled() && mDrawBuffer.getWidth() == mSkinInfo.canvasWidth
		        && mDrawBuffer.getHeight() == mSkinInfo.canvasHeight) {
			mDrawBuffer.eraseColor(Color.argb(0, 0, 0, 0));
		}
		else {
			if (mDrawBuffer != null && !mDrawBuffer.isRecycled()) {
				mDrawBuffer.recycle();
				mDrawBuffer = null;
			}
			mDrawBuffer = Bitmap.createBitmap(mSkinInfo.canvasWidth,
			                                  mSkinInfo.canvasHeight,
	                                          Config.ARGB_8888);
		}
		return mDrawBuffer;
	}
	
	/**
	 * Draws in layer order: background, then custom pictures in list order, then time pictures, so
	 * later items paint over earlier ones. A failing item is logged and skipped, so the rest still
	 * draw.
	 */
	protected void drawPicture(SkinInfo skinInfo, Context context, Canvas canvas, Weather weather, int dateOffset) {
		// draw background
		try {
			drawBackground(context, canvas, skinInfo.mBackgroundPicture, skinInfo.useOrgBackground, weather);
		} catch (Exception e) {
			MJLogger.e("AWFaceDrawer", e);
		}
		// draw general picture
		List<DrawPicture> listGeneralPicture = skinInfo.mCustomPictureArr;
		if (null != listGeneralPicture && !listGeneralPicture.isEmpty()) {
			for (int i = 0; i < listGeneralPicture.size(); ++i) {
				DrawPicture drawPicture = listGeneralPicture.get(i);
				if (drawPicture != null) {
					switch (drawPicture.mDrawType) {
					case REFRESH:
						drawRefresh(context, canvas, drawPicture);
						break;
					case LOCATION:
						drawLocation(context, canvas, drawPicture);
						break;
					case DIV_LINE:
						drawDivLine(context, canvas, drawPicture);
						break;
					case CUSTOM:
						try {
							Bitmap bitmap = loadCustomPicture(context, drawPicture.mPictureName);
							drawBitmap(canvas, bitmap, drawPicture, null);
						} catch (Exception e) {
							MJLogger.e("AWFaceDrawer", e);
						}
						break;
					// Any type not matched above is treated as a weather icon; useOrgWeatherIcon
					// chooses the built-in icons over the skin's own.
					default: {
						if (skinInfo.useOrgWeatherIcon) {
							AWWeatherPicDrawable drawBitmap = new AWWeatherPicDrawable(drawPicture, dateOffset);
							try {
								Bitmap bitmap = drawBitmap.getBitmap(context, weather);
								
								drawBitmap(canvas, bitmap, drawPicture, null);
							} catch (Exception e) {
								MJLogger.e("AWFaceDrawer", e);
							}
						}
						else {
							AWWeatherCustomPicture drawBitmap = new AWWeatherCustomPicture(drawPicture, dateOffset);
							try {
								Bitmap bitmap = drawBitmap.getBitmap(context, weather);
								
								drawBitmap(canvas, bitmap, drawPicture, null);
							} catch (Exception e) {
								MJLogger.e("AWFaceDrawer", e);
							}
						}
					}
						break;
					}
				}
			}
		}

		// draw time picture
		TimeInfo timeInfo = new TimeInfo();
		List<DrawPicture> listTimePicture = skinInfo.mTimePictureArr;
		if (null != listTimePicture && !listTimePicture.isEmpty()) {
			for (int j = 0; j < listTimePicture.size(); ++j) {
				DrawPicture drawPicture = listTimePicture.get(j);
				if (drawPicture != null) {
					switch (drawPicture.mDrawType) {
					case COLON:
					case COLON_AUTO:
						drawColon(context, canvas, drawPicture, skinInfo.useOrgNumberIcon);
						break;
					case HOUR_TENS:
					case HOUR_UNITS:
					case MINUTE_TENS:
					case MINUTE_UNITS: {
						AWTimePicDrawable drawBitmap = new AWTimePicDrawable(drawPicture.mDrawType);
						try {
							drawBitmap(canvas, drawBitmap.getBitmap(context, timeInfo, skinInfo.useOrgNumberIcon), drawPicture, null);
						} catch (Throwable e) {
							MJLogger.e("AWFaceDrawer", e);
						}
						break;
					}
					case AMPM: {
						// The AM/PM marker is drawn only in 12-hour format.
						if (!timeInfo.is24HourFormat) {
							drawAMPM(context, canvas, drawPicture, timeInfo);
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	protected abstract void drawRefresh(Context context, Canvas canvas, DrawPicture drawPicture);

	protected abstract void drawLocation(Context context, Canvas canvas, DrawPicture drawPicture);

	/**
	 * The name is lowercased and every ".png" is removed, e.g. "Sun.PNG" becomes "sun". A leftover
	 * "sun.png" is then moved to "sun". The unsuffixed file is always the one loaded.
	 */
	private Bitmap loadCustomPicture(Context context, String picName) throws IOException {
		picName = picName.toLowerCase();
		picName = picName.replace(".png", "");
		File customFile = new File(SkinFolder.getCurrentSkinFolder(context), picName);
		if (!customFile.exists()) {
			File pngFile = new File(SkinFolder.getCurrentSkinFolder(context), picName + ".png");
			if (pngFile.exists()) {
				String oldName = pngFile.getAbsolutePath();
				String newName = customFile.getAbsolutePath();
				if (FileTool.copyFile(oldName, newName)) {
					FileTool.deleteFile(oldName);
				}
			}
		}
		return Picasso.get().load(customFile)
        .get();
	}

	protected abstract void drawBackground(Context context, Canvas canvas, DrawPicture drawPicture, boolean useOrgBackground,
	                                       Weather widgetWeather) throws Exception;

	/**
	 * Items with empty text are skipped. When a shadow is enabled, a blurred pass in the shadow
	 * colour is drawn first and the main text over it. Both colours force alpha to 255, so any
	 * alpha in the skin value is ignored.
	 */
	protected void drawText(SkinInfo skinInfo, Context context, Canvas canvas, Weather widgetWeather, int dateOffset) {
		List<DrawText> listDrawText = skinInfo.mDrawTextArr;
		if (null == listDrawText) {
			return;
		}

		for (DrawText drawText : listDrawText) {
			AWTextDrawable drawTextProcess = new AWTextDrawable(context, widgetWeather, drawText, dateOffset);

			String text = drawTextProcess.getText();
			if (TextUtils.isEmpty(text)) {
				continue;
			}

			if (drawText.mUseShadow) {
				// The shadow paint has no anti-aliasing; its softness comes only from the blur
				// radius mShadowBlurSize.
				Paint shadowPaint = new Paint();
				shadowPaint.setTextSkewX(0);
				shadowPaint.setFakeBoldText(false);
				shadowPaint.setColor(
				Color.argb(255, 
				Color.red(drawText.mShadowColor),
				Color.green(drawText.mShadowColor),
				Color.blue(drawText.mShadowColor)));
				
				shadowPaint.setTextSize(drawText.mSize);
				shadowPaint.setTextAlign(drawText.mAlign);
				shadowPaint.setMaskFilter(new BlurMaskFilter(drawText.mShadowBlurSize, BlurMaskFilter.Blur.NORMAL));
				dispatchText(canvas, shadowPaint, drawText, text);
				}

			Paint textPaint = new Paint();
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setAntiAlias(true);
			textPaint.setFakeBoldText(false);
			textPaint.setUnderlineText(false);
			textPaint.setTextSkewX(0);
			textPaint.setTextSize(drawText.mSize);
			textPaint.setTextAlign(drawText.mAlign);
			textPaint.setFakeBoldText(drawText.mBold);
			if (drawText.mItalic) {
				// emulate italic by skewing the text
				textPaint.setTextSkewX(-0.25f);
			}
			textPaint.setUnderlineText(drawText.mUnderline);
			textPaint.setColor(
			Color.argb(255, 
					Color.red(drawText.mColorHex),
					Color.green(drawText.mColorHex),
					Color.blue(drawText.mColorHex)));
			dispatchText(canvas, textPaint, drawText, text);
		}
	}
	private void dispatchText(Canvas canvas, Paint textPaint, DrawText drawText, String text) {
		// Vertical direction takes precedence, so a rotation is ignored on vertical text; rotation
		// applies only when mRotate is non-empty.
		if ("Vertical".equals(drawText.mDirection)) {
			drawVerticalText(canvas, textPaint, drawText, text);
		}
		else if (!TextUtils.isEmpty(drawText.mRotate)) {
			drawRotatedText(canvas, textPaint, drawText, text);
		}
		else {
			drawPlainText(canvas, textPaint, drawText, text);
		}
	}

	private void drawPlainText(Canvas canvas, Paint textPaint, DrawText drawText, String text) {
		canvas.drawText(text,
				drawText.mX + drawText.mShadowOffsetX,
				drawText.mY + drawText.mShadowOffsetY, textPaint);
	}
	
	/**
	 * The canvas is rotated about (mX, mY), the text is drawn and the rotation is undone, so later
	 * items are unaffected. A non-numeric value such as "abc" is logged and treated as 0 degrees.
	 */
	private void drawRotatedText(Canvas canvas, Paint textPaint, DrawText drawText, String text) {
		int degree = 0;
		try {
			degree = Integer.parseInt(drawText.mRotate);
		}
		catch (Exception e) {
			MJLogger.e("AWFaceDrawer", "rotate to int error");
		}
		canvas.rotate(degree, drawText.mX, drawText.mY);

		canvas.drawText(text,
		                drawText.mX + drawText.mShadowOffsetX,
		                drawText.mY + drawText.mShadowOffsetY, textPaint);

		canvas.rotate(-degree, drawText.mX, drawText.mY);
	}
	/**
	 * The layout width is the width of a single "1", so StaticLayout wraps after about each
	 * character, stacking them top to bottom. mAlign maps CENTER to centre, RIGHT to opposite and
	 * anything else to normal. The translation is undone after drawing.
	 */
	private void drawVerticalText(Canvas canvas, Paint textPaint, DrawText drawText, String text) {
		TextPaint verticalTextPaint = new TextPaint(textPaint);
		verticalTextPaint.setTextAlign(Align.CENTER);
		int textWidth = getTextWidth(verticalTextPaint, "1");
		Alignment align = Alignment.ALIGN_NORMAL;
		switch (drawText.mAlign) {
			case CENTER:
			align = Alignment.ALIGN_CENTER;
			break;

			case RIGHT:
			align = Alignment.ALIGN_OPPOSITE;
			break;
		default:
			break;
		}
	    StaticLayout layout = new StaticLayout(text, verticalTextPaint, textWidth, 
			align, 1, 0, true);

		canvas.translate(drawText.mX + drawText.mShadowOffsetX, drawText.mY + drawText.mShadowOffsetY);   
		layout.draw(canvas);
		canvas.translate(-(drawText.mX + drawText.mShadowOffsetX), -(drawText.mY + drawText.mShadowOffsetY));
	}
	 /**
	  * Sums each character's width rounded up, e.g. widths 5.2 and 6.1 give 6 + 7 = 13; null or
	  * empty text gives 0.
	  */
	 public int getTextWidth(Paint paint, String str) {
    int iRet = 0;
    if (str != null && str.length() > 0) {
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, widths);
        for (int j = 0; j < len; j++) {
            iRet += (int) Math.ceil(widths[j]);
        }
	    }
	    return iRet;
	 }
	protected abstract void drawAMPM(Context context, Canvas canvas, DrawPicture drawPicture, TimeInfo timeInfo);

	private void drawColon(Context context, Canvas canvas, DrawPicture drawPicture, boolean useOrgNumberIcon) {
		AWColonDrawable drawColon = new AWColonDrawable();
		try {
			Bitmap bitmap = drawColon.getBitmap(context, useOrgNumberIcon);
			
			drawBitmap(canvas, bitmap, drawPicture, null);
		} catch (Exception e) {
			MJLogger.e("AWFaceDrawer", e);
		}
	}

	/**
	 * A bitmap already matching the slot size is drawn as is. Otherwise it is scaled to the slot
	 * and then moved to (mX, mY), e.g. a 50×50 bitmap in a 100×25 slot scales by 2.0 and 0.5.
	 * Filtering is switched on for the scaled draw and cleared afterwards.
	 */
	protected void drawBitmap(Canvas canvas, Bitmap bitmap, DrawPicture drawPicture, Paint paint) {
		if (bitmap.getWidth() == drawPicture.mWidth && bitmap.getHeight() == drawPicture.mHeight) {
			canvas.drawBitmap(bitmap, drawPicture.mX, drawPicture.mY, paint);
		}
		else {
			Matrix matrix = new Matrix();
			matrix.postScale((float) drawPicture.mWidth / bitmap.getWidth(),
			                 (float) drawPicture.mHeight / bitmap.getHeight());
			matrix.postTranslate(drawPicture.mX, drawPicture.mY);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmap, matrix, paint);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0));
		}
	}

	public MJRemoteViews getRemoteViews() {
		return mRemoteViews;
	}

	/**
	 * The buffer is recreated if it was never built or has been recycled. After saving, it is
	 * erased so the next update starts from a transparent canvas.
	 */
	protected void updateView(Context context) {
		synchronized (lock) {
			WeatherRepeater repeater = new WeatherRepeater();
			Weather widgetWeather = repeater.getCurrAreaWeather();
			if (checkData(context, widgetWeather)) {
				MJLogger.i("AWFaceDrawer", "updateView:");
				if (null == mDrawBuffer || mDrawBuffer.isRecycled()) {
					mDrawBuffer = obtainDrawBuffer();
				}
				Canvas canvas = new Canvas(mDrawBuffer);
				// The same day index is passed to pictures and text, so both show the same day's
				// weather.
				int dateOffset = WeatherProvider.getInstance().getTodayIndex(widgetWeather);
				drawPicture(mSkinInfo, context, canvas, widgetWeather, dateOffset);
				drawText(mSkinInfo, context, canvas, widgetWeather, dateOffset);
				saveBitmapToFile(context, mDrawBuffer);
				mDrawBuffer.eraseColor(Color.argb(0, 0, 0, 0));
				mRemoteViews.showFace(context, false);
			}
		}
	}
	/**
	 * Moves a leftover "<name>.png" to the unsuffixed name only when the unsuffixed file is
	 * missing; the .png is deleted only if the copy succeeds.
	 */
	protected void renameCustomPng(File iconFile) {
		if (!iconFile.exists()) {
			File icon2File = new File(iconFile.getAbsolutePath() + ".png");
			if (icon2File.exists()) {
				String oldName = icon2File.getAbsolutePath();
				String newName = iconFile.getAbsolutePath();
				if (FileTool.copyFile(oldName, newName)) {
					FileTool.deleteFile(oldName);
				}
			}
		}
	}
	/**
	 * Below API 24 the file is opened world-readable; from API 24 it is private. The quality
	 * argument has no effect on PNG output. The stream is flushed only if compression succeeds.
	 * Any error is logged, and a failure on close is ignored.
	 */
	protected void saveBitmapToFile(Context context, Bitmap drawBuffer) {
		FileOutputStream out = null;
		try {
			if (Build.VERSION.SDK_INT < 24) {
					MJLogger.d("AWFaceDrawer", "blow Android 7.0 using MODE_WORLD_READABLE");
					out = context.openFileOutput(mRemoteViews.facePictureName(),
					                             Context.MODE_WORLD_READABLE);
				} else {
					MJLogger.d("AWFaceDrawer", "above Android 7.0 using FileProvider");
					out = context.openFileOutput(mRemoteViews.facePictureName(),
					                             Context.MODE_PRIVATE);
				}
				if (drawBuffer != null && drawBuffer.compress(Bitmap.CompressFormat.PNG, 80, out)) {
					out.flush();
				}
			}catch (Exception e) {
					MJLogger.e("AWFaceDrawer", e);
			}finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
	}
}
