/*
 * Image view that center-crops its image, dims it with a translucent black overlay and draws on
 * top up to three white text lines, an optional ad tag bitmap and an optional colored label in the
 * bottom-left corner. setText stores all display state and requests a redraw. onDraw then paints
 * the image, the overlay and everything drawLabels derives from that state. Paints and pixel sizes
 * are prepared once in the constructor, and drawLabels changes and restores the size and color of
 * the shared textPaint.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

@SuppressLint("AppCompatCustomView")
public class ImageTextView extends ImageView {
    private Context context;
    /**
     * Used for the top line and for the label background and text; drawLabels changes its size and
     * color, so each pass resets them.
     */
    private Paint textPaint;
    private Paint subTextPaint;
    /**
     * Width of "..." at the top text size, reserved when the top line must be cut.
     */
    private int ellipsisWidth;
    private String topText;
    private String middleText;
    private String bottomText;
    /**
     * These sizes are converted from dp once, when the class is initialized.
     */
    private static final int ellipsisPadding = DeviceTool.dp2px(6);
    private static final int horizontalPadding = DeviceTool.dp2px(5);
    private static final int topTextSize = DeviceTool.dp2px(18);
    private static final int subTextSize = DeviceTool.dp2px(11);
    // sizes and margins of the label drawn at the bottom left
    private int radius;
    private int rectLeft;
    private int rectTopMargin;
    private int rectBottomMargin;
    private int rectRight;
    private int iconMargin;
    private int iconBottomMargin;
    private int labelTextSize;
    private int labelBottomMargin;
    private int labelTextX;
    private boolean showAdTag = false;
    private int adTagRight;
    private int labelType;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(topTextSize);
        textPaint.setSubpixelText(true);
        ellipsisWidth = (int) textPaint.measureText("...");

        subTextPaint = new Paint();
        subTextPaint.setColor(Color.WHITE);
        subTextPaint.setAntiAlias(true);
        subTextPaint.setTextSize(subTextSize);
        subTextPaint.setSubpixelText(true);
        int subElWidth = (int) subTextPaint.measureText("...");
        setScaleType(ScaleType.CENTER_CROP);

        radius = DeviceTool.dp2px(2);
        rectLeft = DeviceTool.dp2px(5);
        rectTopMargin = DeviceTool.dp2px(24.5f);
        rectBottomMargin = DeviceTool.dp2px(9);
        rectRight = DeviceTool.dp2px(48);
        iconMargin = DeviceTool.dp2px(10);
        iconBottomMargin = DeviceTool.dp2px(22);
        labelTextSize = DeviceTool.dp2px(11);
        labelTextX = DeviceTool.dp2px(21);
        labelBottomMargin = DeviceTool.dp2px(23);
    }

    private void drawLabels(Canvas canvas) {
        // Restores the top size, because the label branches below leave textPaint at labelTextSize
        // after an earlier draw.
        textPaint.setTextSize(topTextSize);
        float topFm = textPaint.getFontMetrics().top;
        float topFmBom = textPaint.getFontMetrics().bottom;

        if (!TextUtils.isEmpty(topText)) {
            String topDraw;
            // The top line must fit the width minus padding on both sides; otherwise breakText
            // counts the leading characters that fit in that room less the ellipsis width. E.g. a
            // width of 300px and padding of 15px leave 270px, so a 320px title is cut to what fits
            // in 270px minus the ellipsis, and "..." is appended.
            if (textPaint.measureText(topText) <= getWidth() - horizontalPadding * 2) {
                topDraw = topText;
            } else {
                int index = textPaint.breakText(topText, 0, topText.length(), true, getWidth() - horizontalPadding * 2 - ellipsisWidth, null);
                topDraw = topText.substring(0, index) + "...";
            }
            int tX = horizontalPadding;
            // Together with the offset added below, the baseline works out to iconMargin minus the
            // font's top metric (top is negative), so the line's top edge sits iconMargin below
            // the view's top.
            int tY = (int) ((iconMargin - topFm / 2 - topFmBom / 2));
            canvas.drawText(topDraw, tX, tY + (topFmBom - topFm) / 2, textPaint);
        }

        float middleFm = subTextPaint.getFontMetrics().top;
        float middleFmBom = subTextPaint.getFontMetrics().bottom;

        if (!TextUtils.isEmpty(middleText)) {
            int mX = horizontalPadding;
            // The middle line is centered on a point one full top-line font height below
            // iconMargin, then pushed down by ellipsisPadding plus 2px.
            int mY = (int) (iconMargin + (topFmBom - topFm) - middleFm / 2 - middleFmBom / 2);
            canvas.drawText(middleText, mX, mY + ellipsisPadding + 2, subTextPaint);
        }

        // Label types 1 and 2 draw in the bottom-left corner, so the bottom line is skipped for
        // them; its baseline keeps the font's bottom metric iconMargin above the view's bottom
        // edge.
        if (!TextUtils.isEmpty(bottomText) && labelType != 1 && labelType != 2) {
            String bottomDraw = bottomText;
            int bX = horizontalPadding;
            int bY = getHeight() - iconMargin - (int) subTextPaint.getFontMetrics().bottom;
            canvas.drawText(bottomDraw, bX, bY, subTextPaint);
        }

        if (showAdTag && adTagRight > 0) {
            // Decoded on each draw and recycled right after, so no bitmap is kept between frames;
            // it is scaled into a square of the tag-size dimension whose right edge is adTagRight,
            // at the top. An adTagRight of 0 or less hides it.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_new_ad_tag);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(adTagRight - (int) getResources().getDimension(R.dimen.mj_ad_new_live_tag_size), 0, adTagRight, (int) getResources().getDimension(R.dimen.mj_ad_new_live_tag_size)), null);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (labelType == 1) {
            // draw the label background
            int h = getHeight();
            textPaint.setColor(DeviceTool.getColorById(R.color.c_ff5c5c));
            RectF r2 = new RectF(rectLeft, h - rectTopMargin, rectRight, h - rectBottomMargin);
            canvas.drawRoundRect(r2, radius, radius, textPaint);
            //画位置图标
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_loaction_home_city_item), iconMargin, h - iconBottomMargin, textPaint);

            // draw the label text
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(labelTextSize);
            // Subtracting the negative ascent puts the text's ascent line labelBottomMargin above
            // the bottom; the text starts at labelTextX, after the icon.
            canvas.drawText(DeviceTool.getStringById(R.string.local), labelTextX, h - labelBottomMargin - textPaint.ascent(), textPaint);
        } else if (labelType == 2) {
            // draw the label background
            int h = getHeight();
            textPaint.setColor(DeviceTool.getColorById(R.color.c_ff5c5c));
            RectF r2 = new RectF(rectLeft, h - rectTopMargin, rectRight, h - rectBottomMargin);
            canvas.drawRoundRect(r2, radius, radius, textPaint);

            // draw the label text
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(labelTextSize);
            // Type 2 has no icon, so its text starts at iconMargin instead of labelTextX.
            canvas.drawText(DeviceTool.getStringById(R.string.has_added), iconMargin, h - labelBottomMargin - textPaint.ascent(), textPaint);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image but before the text, so only the picture is dimmed; alpha 0x4c on
        // black gives a light shade.
        canvas.drawColor(0x4c000000);
        drawLabels(canvas);
    }

    /**
     * labelType 1 draws the label with the icon and the local text, and 2 draws the label without
     * the icon; any other value draws no label and lets the bottom line show.
     */
    public void setText(String topText, String middleText, String bottomText, boolean showAdTag, int adTagRight, int labelType) {
        this.topText = topText;
        this.middleText = middleText;
        this.bottomText = bottomText;
        this.showAdTag = showAdTag;
        this.adTagRight = adTagRight;
        this.labelType = labelType;
        invalidate();
    }
}
