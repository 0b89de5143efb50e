/*
 * Draws a network image in one of two modes: a circle-cropped avatar, or the parent view's normal
 * image with an optional shared frame drawable and a rounded-corner ring painted on top. In circle
 * mode, the image setters only store the bitmap in circleBitmap and invalidate, and onDraw crops
 * that bitmap through getCircleBitmap on every pass. In normal mode, the setters pass through to
 * the parent. Touch handling dims the current drawable while it is pressed and restores full
 * opacity on release, on cancel or when the finger leaves the view. A 60dp square at the
 * bottom-right corner never dims.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.collection.ArrayMap;

import com.dradenix.widget.R;

public class RemoteImageView extends AsyncImageView {
    protected final int praiseMarginBottom = 10; //赞的view底部的和相对布局的距离

    public boolean isPraised;
    protected boolean border = false;//是否画背景
    protected boolean circle = false;//是否画成圆形
    protected boolean needDrawCorner = false; // 是否画圆角边框
    /**
     * Frame drawables are cached by resource ID and shared by every instance, so each frame
     * resource is loaded once per process. init and setBkgFrameResID fill the cache, and
     * drawBorder reads it.
     */
    final protected static ArrayMap<Integer, Drawable> NinePatchMap = new ArrayMap<Integer, Drawable>();
    protected int bkgFrameResID = R.drawable.personal_message_frame; //边框的drawable资源
    protected Paint textPaint; //文字画笔
    protected Paint cornerPaint;
    protected float textSize;
    protected float density;

    protected RectF bkgRect = new RectF(); //底部浮景背景的矩形;
    protected RectF boaderRect = new RectF(); //边界矩形;
    protected String pictureID; //自己照片的pictureID;
    protected float textY; //字体基准线的y坐标;
    protected boolean isNeedBlackBKG = false; //是否需要黑底
    protected String time; //照片拍照的时间;
    protected Path clipPath = new Path();  //路径剪切
    protected boolean isTouchClickable = true;
    private Context context2;

    /**
     * Source bitmap for circle mode. The setters store the caller's bitmap here, and drawCircle
     * replaces it with the square that getCircleBitmap returns.
     */
    Bitmap circleBitmap;

    public RemoteImageView(Context context) {
        super(context);
        // This must be assigned before init runs, because init reads context2 to load the frame
        // drawable into the cache.
        this.context2 = context;
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
        init();
    }


    private void drawBorder(Canvas canvas) {
        Drawable bkg = NinePatchMap.get(bkgFrameResID);
        if (bkg != null) {
            bkg.setBounds(0, 0, getWidth(), getHeight());
            bkg.draw(canvas);
        }
    }

    private void drawCircle(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        RectF oval = new RectF(0, 0, getWidth(), getHeight());
        // The oval is drawn with the paint's default color, so it shows behind any transparent
        // edge of the bitmap drawn over it.
        canvas.drawOval(oval, paint2);

        //画圆形的图片
        circleBitmap= getCircleBitmap();
        // circleBitmap now holds the cropped square, so later passes crop a square to itself. The
        // whole bitmap is then scaled to fill the view.
        Rect srcRect = new Rect(0,0, circleBitmap.getWidth(), circleBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(circleBitmap, srcRect, dstRect, paint2);
    }

    private void drawCorner(Canvas canvas) {
        // Ring thickness and corner radius are both 3dp, which is 6 px at density 2.
        int r = Math.round(density * 3);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RectF inset = new RectF(r, r, r, r);
        // Outer radii r, an inset of r on every side and inner radii r make a frame r wide with
        // rounded corners on both edges. The inside stays unpainted, so the image shows through.
        RoundRectShape rectShape = new RoundRectShape(outerR, inset, outerR);

        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.setBounds(0, 0, viewWidth, viewHeight);
        shapeDrawable.getPaint().setColor(0xffd8dce4);

        shapeDrawable.draw(canvas);
    }


    private boolean isOutsideView(MotionEvent event) {
        return event.getX() < 0 || event.getY() < 0 || event.getX() > viewWidth || event.getY() > viewHeight;
    }

    public Bitmap getCircleBitmap() {
    	// With no bitmap set, the default face is decoded, stored and returned without the circle
    	// mask. The next call masks it.
    	if ( circleBitmap == null ) {
    		circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_face_male);
    		return circleBitmap;
    	}
        int x = circleBitmap.getWidth();
        int y = circleBitmap.getHeight();

        int min = 0;
        float radius = 0;
        float l;
        float r;

        float b;

        // Takes a square of the shorter side. For a 200x300 portrait image the top 200x200 is used
        // (l=0, r=200, b=200). For a 300x200 landscape image, tmp=50 gives the centered source
        // 50..250 by 0..200.
        if (x <= y) {
            min = x;
            radius = min / 2;
            l = 0;
            r = x;
            b = x;
        } else {
            min = y;
            radius = min / 2;
            int tmp = (x - y) / 2;
            l = tmp;
            r = x - tmp;
            b = y;
        }

        Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final Paint paint = new Paint();
        final Rect rect1 = new Rect((int) l, 0, (int) r, (int) b);
        final Rect rect = new Rect(0, 0, (int) b, (int) b);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rectangle whose radius is half its side is a full circle. The SRC_IN bitmap
        // drawn next keeps only the pixels inside it and leaves the outside transparent.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(circleBitmap, rect1, rect, paint);

        return output;
    }

    @Override
    public Drawable getDrawable() {
        if (circle) {
            // Wraps circleBitmap in a new BitmapDrawable on every call instead of returning the
            // drawable the parent holds.
            return new BitmapDrawable(circleBitmap);
        } else {
            return super.getDrawable();
        }
    }

    public boolean getIsNeedBlackBkg() {
        return isNeedBlackBKG;
    }

    public String getPictureID() {
        return pictureID;
    }

    public String getTime() {
        return time;
    }


    protected void init() {
        Resources res = getContext().getResources();
        density = res.getDisplayMetrics().density;  //获取设备像素密度;
        textSize = 11 * density;   //字号为11dp;


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        // Only the first instance that uses a frame ID loads it; later instances reuse the cached
        // drawable.
        if (NinePatchMap.get(bkgFrameResID) == null) {
            NinePatchMap.put(bkgFrameResID, context2.getResources().getDrawable(bkgFrameResID));
        }
    }

    @Override
    protected void initRect() {
        // At density 2 on a 200 px tall view: textSize is 22, so height = 200 - 22 - 5 = 173. The
        // strip then runs from 163 to the bottom, and the baseline sits at 180.
        float height = viewHeight - textSize - density * 2.5f;
        bkgRect = new RectF(0, height - density * 5, this.viewWidth, this.viewHeight);
        textY = this.viewHeight - density * 10;
        boaderRect = new RectF(0, 0, viewWidth, viewHeight);
    }

    protected boolean isPraiseArea(MotionEvent event) {
        // At density 2, a 300x300 view gives a praise area where x > 180 and y > 180.
        float width2 = this.viewWidth - 60 * density;
        float height2 = this.viewHeight - 60 * density;

        return event.getX() > width2 && event.getY() > height2;

    }
    public boolean isTouchClickable() {
        return this.isTouchClickable;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception thrown while drawing is caught and ignored, leaving the frame as far as it
        // got.
        try {
            // Circle mode skips the parent's drawing, and the frame and corner ring are skipped
            // with it.
            if (circle) {
                drawCircle(canvas);
            } else {
                super.onDraw(canvas);

                if (border) {
                    drawBorder(canvas);
                }
                if (needDrawCorner) {
                    drawCorner(canvas);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Outside the praise area, a press dims the drawable to alpha 100, and release or cancel
        // restores 255. Inside it, only the restore runs.
        if ((!isPraiseArea(event)) && isClickable() && getDrawable() != null && isTouchClickable() == true) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                getDrawable().setAlpha(255);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                getDrawable().setAlpha(100);
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                getDrawable().setAlpha(255);
            }


        } else {
            if (this.isClickable() && (getDrawable() != null) && (isTouchClickable() == true)) {
                if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                    getDrawable().setAlpha(255);
                }

            }
        }

        // Dragging out of the view restores full opacity even before any up or cancel event
        // arrives.
        if (isOutsideView(event) && getDrawable() != null) {
            getDrawable().setAlpha(255);
        }

        return super.onTouchEvent(event);
    }
    public void setBkgFrameResID(int bkgFrameResID) {
        this.bkgFrameResID = bkgFrameResID;
        // The view is not invalidated here, so a new frame appears on the next draw.
        if (NinePatchMap.get(bkgFrameResID) == null) {
            NinePatchMap.put(bkgFrameResID, context2.getResources().getDrawable(bkgFrameResID));
        }

    }

    public void setBorder(boolean border) {
        this.border = border;
    }


    /**
     * 是否是圆形图片
     *
     * @param circle
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if ( circle ) {
            this.circleBitmap = bm;
            invalidate();
        } else {
	        // The black background is set before the null check, so it applies even when the
	        // bitmap is then ignored.
	        if (getIsNeedBlackBkg() ) {
	            this.setBackgroundColor(0xFF000000);
	        }
	
	    	// A null or recycled bitmap leaves the current image in place. In circle mode this
	    	// check does not run.
	    	if (  bm == null || bm.isRecycled() ) {
				return;
			}
	    	
	        super.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (circle) {
        	// For a TransitionDrawable, the bitmap of layer 1 is taken, and that layer must be a
        	// BitmapDrawable. Any other drawable type leaves circleBitmap unchanged but still
        	// triggers a redraw.
        	if ( drawable instanceof BitmapDrawable) {
        		circleBitmap = ((BitmapDrawable)drawable).getBitmap();
	        }else if (drawable instanceof TransitionDrawable){
	        	circleBitmap = ((BitmapDrawable)((TransitionDrawable)drawable).getDrawable(1)).getBitmap();
	        }
            invalidate();
        } else {
            super.setImageDrawable(drawable);
        }
    }

    public void setIsNeedBlackBkg(boolean isNeedBlackBkg) {
        this.isNeedBlackBKG = isNeedBlackBkg;
    }


    /**
     * 设置是否响应touch点击效果
     *
     * @param isTouchClickable
     */
    public void setIsTouchClickable(boolean isTouchClickable) {
        this.isTouchClickable = isTouchClickable;
    }

    public void setPictureID(String pictureID) {
        this.pictureID = pictureID;
    }


    public void setTime(String time) {
        this.time = time;
    }


}
