/*
 * Image view that forwards taps to an OnImageClickListener and can overlay a praise strip with an
 * icon and a count, a deleted notice and a hot icon. Normal taps go through the platform click
 * path, are gated by Utils.canClick, and call onImageClick. When the praise area is shown, a press
 * and release that both land inside its bottom-right 120x60 pixel box call onImagePraise instead.
 * showPraiseArea(true) creates the paints and icons that the strip needs, and onDraw draws the
 * strip only once they exist.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

public class PraiseImageView extends ImageView {

    /**
     * Also gates touch handling: only when this is true does onTouchEvent test the praise box.
     */
    private boolean praiseAreaShown = false;
    private boolean showDelete;
    private int praiseNum = 100;
    private boolean praised;
    private Bitmap praiseIcon;
    private Bitmap praisedIcon;
    private Paint areaPaint;
    private Paint countPaint;
    private Paint deletePaint;
    /**
     * Cached baseline of the count text; 0 means it has not been computed yet.
     */
    private int countBaseline;
    private OnImageClickListener clickListener;
    /**
     * True between an ACTION_DOWN inside the praise box and the matching ACTION_UP; every new
     * press clears it first.
     */
    private boolean praisePressed;
    private boolean showHotIcon;
    private Bitmap hotIcon;

    public PraiseImageView(Context context) {
        this(context, null);
    }

    public PraiseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.canClick is checked before the listener; when it returns false, the tap is
                // dropped.
                if (Utils.canClick() && clickListener != null) {
                    clickListener.onImageClick(PraiseImageView.this);
                }
            }
        });
    }

    public void showPraiseArea() {
        showPraiseArea(true);
    }

    /**
     * false only clears the flag and keeps the paints and icons; true builds fresh paints, decodes
     * any icon that is missing or recycled, then redraws.
     */
    public void showPraiseArea(boolean show) {
        this.praiseAreaShown = show;
        if (show) {
            areaPaint = new Paint();
            areaPaint.setAntiAlias(true);
            areaPaint.setColor(Color.parseColor("#2a000000"));
            areaPaint.setStyle(Paint.Style.FILL);

            countPaint = new Paint();
            countPaint.setAntiAlias(true);
            countPaint.setTextSize(DeviceTool.dp2px(12));
            countPaint.setColor(Color.WHITE);
            if (praiseIcon == null || praiseIcon.isRecycled()) {
                praiseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_normal);
            }
            if (praisedIcon == null || praisedIcon.isRecycled()) {
                praisedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_live_view);
            }
            invalidate();
        }
    }

    private void drawDeleted(Canvas canvas) {
        if (deletePaint == null) {
            deletePaint = new Paint();
            deletePaint.setColor(Color.parseColor("#ffffff"));
            deletePaint.setShadowLayer(1f, 0f, 1f, Color.parseColor("#80000000"));
            deletePaint.setTextSize(DeviceTool.dp2px(12));
            deletePaint.setAntiAlias(true);
        }
        canvas.drawText("已删除", getWidth() - DeviceTool.dp2px(40), getHeight() - DeviceTool.dp2px(5), deletePaint);
    }

    private void drawHotIcon(Canvas canvas) {
        if (hotIcon == null) {
            hotIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hot);
        }
        canvas.drawBitmap(hotIcon, 0, DeviceTool.dp2px(10), null);
    }

    private void drawPraise(Canvas canvas) {
        if (praised) {
            if (praiseIcon == null || praiseIcon.isRecycled()) {
                praiseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_normal);
            }
        } else {
            if (praiseIcon == null || praiseIcon.isRecycled()) {
                praiseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_normal);
            }
        }
        int iconHeight = (praised ? praisedIcon : praiseIcon).getHeight();
        int iconWidth = (praised ? praisedIcon : praiseIcon).getWidth();
        // The icon sits 20px into the 120px strip and is centered in its 60px height; e.g. a
        // 300px-tall view and a 36px icon give yy = 240 + 12 = 252. These offsets are raw pixels,
        // not dp.
        int xx = getWidth() - 120 + 20;
        int yy = getHeight() - 60 + (60 - iconHeight) / 2;
        canvas.drawBitmap(praised ? praisedIcon : praiseIcon, xx, yy, null);
        // The baseline is computed once and cached until the view's size changes.
        if (countBaseline == 0) {
            Paint.FontMetrics fm = countPaint.getFontMetrics();
            countBaseline = (int) (getHeight() - 30 - fm.top / 2 - fm.bottom / 2);
        }
        // The count starts 8px to the right of whichever icon was drawn.
        canvas.drawText("" + praiseNum, xx + iconWidth + 8, countBaseline, countPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next drawPraise then recomputes the count baseline against the new height.
        countBaseline = 0;
    }

    private void drawPraiseArea(Canvas canvas) {
        // The same 120x60 pixel box that isInPraiseArea tests, anchored to the bottom-right
        // corner.
        canvas.drawRect(new Rect(getWidth() - 120, getHeight() - 60, getWidth(), getHeight()), areaPaint);
    }

    /**
     * hotIcon is recycled and cleared, so drawHotIcon decodes it again if the view is drawn after
     * it is reattached.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hotIcon != null) {
            hotIcon.recycle();
            hotIcon = null;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw order puts the strip first, then the deleted text, then the hot icon, all over the
        // image.
        if (praiseAreaShown && areaPaint != null && countPaint != null) {
            drawPraiseArea(canvas);
            drawPraise(canvas);
        }

        if (showDelete) {
            drawDeleted(canvas);
        }

        if (showHotIcon) {
            drawHotIcon(canvas);
        }
    }


    private boolean isInPraiseArea(MotionEvent event) {
        float xx = event.getX();
        float yy = event.getY();
        // Strict comparisons exclude the box edges; e.g. on a 300x300 view the box covers x from
        // 180 to 300 and y from 240 to 300.
        return xx > getWidth() - 120 && xx < getWidth() && yy > getHeight() - 60 && yy < getHeight();
    }

    private void firePraise() {
        if (clickListener != null) {
            clickListener.onImagePraise(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_DOWN inside the box is consumed without reaching super, so the platform click
        // does not start for it; a release inside after such a press fires praise. Touches outside
        // the box, and all touches while the area is hidden, go to normal click handling.
        if (praiseAreaShown) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                praisePressed = false;
            }
            if (isInPraiseArea(event)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    praisePressed = true;
                    return true;
                } else if (action == MotionEvent.ACTION_UP && praisePressed) {
                    praisePressed = false;
                    firePraise();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        clickListener = l;
    }

    /**
     * Takes effect on the next draw; this setter, like the ones below it, does not request one.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public void showDeleteState(boolean show) {
        showDelete = show;
    }

    public void showHotPicIcon(boolean show) {
        showHotIcon = show;
    }

    public interface OnImageClickListener {
        void onImageClick(View v);

        void onImagePraise(View v);
    }
}
