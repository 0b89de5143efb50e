/*
 * Draws a page indicator: a bar across the bottom third of the view and a cursor rectangle over
 * the full height whose offset and width mark the current page. Callers either set the page count
 * and current page, which moves the cursor to page times width divided by page count, or place the
 * cursor directly with setPosition. Colors and corner radius come from XML attributes or from
 * setters.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.dradenix.widget.R;

public class ScrollerControl extends View {

    /**
     * Must stay positive: setNumPages rejects zero or less, and getPageWidth divides by it.
     */
    private int numPages = 1; // 总页数
    private int currentPage; // 当前页
    private int barColor = 0xff000000; // 背景色
    private int highlightColor = 0xffffffff; // 滑块颜色
    private final Paint barPaint; // 背景画笔
    private final Paint cursorPaint; // 滑块画笔
    /**
     * Set only by setPosition(int, int), so it stays 0 until then and the cursor draws with no
     * width.
     */
    private int cursorWidth; // 滑块宽度
    private int cursorOffset; // 偏移
    private final RectF barRect = new RectF(); // 背景矩形
    private final RectF cursorRect = new RectF(); // 滑块矩形
    private final Animation fadeAnimation; // 渐变
    private final int fadeDuration; // 渐变时间
    private float roundRectRadius; //圆角矩形半径

    public ScrollerControl(Context context) {
        super(context);
        // The code-only constructor uses a zero-length fade and the field defaults of a black bar
        // and a white cursor.
        fadeDuration = 0;
        roundRectRadius = 0.0f;

        barPaint = new Paint();
        barPaint.setColor(barColor);

        cursorPaint = new Paint();
        cursorPaint.setColor(highlightColor);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);
    }

    public ScrollerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes, both colors fall back to 0xff33b5e5, the fade lasts 500 ms and
        // corners are not rounded.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScrollerControl);
        int bColor = a.getColor(R.styleable.ScrollerControl_barColor,
                0xff33b5e5);
        int hColor = a.getColor(
                R.styleable.ScrollerControl_scrollerControlHighlightColor,
                0xff33b5e5);
        a.getInteger(R.styleable.ScrollerControl_fadeDelay, 2000);
        fadeDuration = a
                .getInteger(R.styleable.ScrollerControl_fadeDuration, 500);
        roundRectRadius = a.getDimension(R.styleable.ScrollerControl_roundRectRadius, 0);
        a.recycle();

        // Determine bar and cursor colors
        barPaint = new Paint();
        barPaint.setColor(bColor);
        cursorPaint = new Paint();
        cursorPaint.setColor(hColor);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNumPages() {
        return numPages;
    }

    public int getPageWidth() {
        // Integer division: a 1000 px view with 3 pages gives 333 px per page, leaving 1 px at the
        // right.
        return getWidth() / numPages;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic: in a 30 px tall view the bar top is 20, so the bar fills the bottom
        // 10 px.
        barRect.set(0, getHeight() * 2 / 3, getWidth(), getHeight());
        canvas.drawRoundRect(barRect, roundRectRadius, roundRectRadius, barPaint);
        // The cursor spans the full height and is drawn after the bar, so it covers the bar where
        // they overlap.
        cursorRect.set(cursorOffset, 0, cursorOffset + cursorWidth, getHeight());
        canvas.drawRoundRect(cursorRect, roundRectRadius, roundRectRadius, cursorPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCurrentPage(int currentPage) {
        // Valid pages are 0 to numPages - 1; with 4 pages, 4 throws.
        if (currentPage < 0 || currentPage >= numPages) {
            throw new IllegalArgumentException("currentPage parameter out of bounds");
        }
        // An unchanged page skips the redraw, and the offset uses the width at call time, so a
        // call before layout gives offset 0.
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
            cursorOffset = currentPage * getPageWidth();
            invalidate();
        }
    }

    /**
     * The paints change at once, but no redraw is requested; the next invalidate shows the new
     * colors.
     */
    public void setCursorColor(int barColor, int highlightColor) {
        this.barColor = barColor;
        this.highlightColor = highlightColor;
        this.barPaint.setColor(barColor);
        this.cursorPaint.setColor(highlightColor);
    }

    public void setNumPages(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("numPages must be positive");
        }
        // Changing the page count neither moves the cursor nor rechecks currentPage against the
        // new count.
        numPages = n;
        invalidate();
    }

    /**
     * No redraw is requested; the radius takes effect on the next draw.
     */
    public void setOvalRadius(float radius) {
        this.roundRectRadius = radius;
    }

    public void setPosition(int offset, int width) {
        this.cursorOffset = offset;
        this.cursorWidth = width;
        invalidate();
    }

    /**
     * Keeps the current cursor width and redraws only when the offset changes.
     */
    public void setPosition(int offset) {
        if (this.cursorOffset != offset) {
            this.cursorOffset = offset;
            invalidate();
        }
    }
}
