/*
 * An ImageView that can paint a translucent dark wash over its image and a play icon centred on
 * top of it. Both overlays stay off until showShadeAndVideoPlayerSign sets the two flags and
 * builds the paint and icon bitmap. onDraw then adds them after the normal image on every draw
 * pass.
 */
package com.dradenix.user.message.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class ShadeImageView extends ImageView {

  private boolean shade;
  private boolean videoPlayerSign;

  private Paint paint;
  private Bitmap videoPlayerIcon;

  public ShadeImageView(Context context) {
    super(context);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The overlays come after super.onDraw so they sit above the image, and the wash fills the
    // whole canvas.
    if (shade) {
      canvas.drawColor(DeviceTool.getColorById(R.color.black_30p));
    }
    // The icon is drawn only once both the flag and the decoded bitmap exist. Centring subtracts
    // its scaled size from the view size and halves the rest with integer division, so a 40-pixel
    // icon in a 200-pixel view lands at (200 - 40) / 2 = 80.
    if (videoPlayerSign && null != videoPlayerIcon) {
      DeviceTool.dp2px(10f);
      int width = videoPlayerIcon.getScaledWidth(canvas);
      int height = videoPlayerIcon.getScaledHeight(canvas);
      canvas.drawBitmap(videoPlayerIcon, (getWidth() - width) / 2, (getHeight() - height) / 2,
          paint);
    }
  }

  public void showShadeAndVideoPlayerSign() {
    shade = true;
    videoPlayerSign = true;
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    videoPlayerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_category_video_player);
  }

  public ShadeImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
}
