/*
 * ImageView that, after showShadeAndVideoPlayerSign receives a bitmap, draws that bitmap in its
 * bottom-right corner, 10dp from the right and bottom edges, over the normal image. Until then,
 * and while the stored bitmap is null, onDraw only draws the image.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class ShadeImageView extends ImageView {
    private boolean showShade;
    private Paint paint;
    private Bitmap playerSign;

    public ShadeImageView(Context context) {
        super(context);
    }

    public ShadeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showShade && playerSign != null) {
            int margin = DeviceTool.dp2px(10);
            // The size is scaled to the canvas density, so the offsets use the drawn pixel size.
            // For example, a 60×60 sign in a 300×200 view with a 30px margin is drawn at (210,
            // 110).
            int widthSing = playerSign.getScaledWidth(canvas);
            int heightSing = playerSign.getScaledHeight(canvas);
            canvas.drawBitmap(playerSign,
                    getWidth() - widthSing - margin,
                    getHeight() - heightSing - margin,
                    paint);
        }
    }

    public void showShadeAndVideoPlayerSign(Bitmap playerSign) {
        this.playerSign = playerSign;
        showShade = true;
        // Each call creates a new filtering, anti-aliased paint. The sign appears from the next
        // draw onward.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }
}
